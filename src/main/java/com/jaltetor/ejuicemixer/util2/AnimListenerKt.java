/*
 * Creates an AnimationCallbacks, lets the caller's init block set its functions, and only then
 * attaches it to the animation, so the handlers are in place before any event can arrive.
 */
package com.jaltetor.ejuicemixer.util2;

import android.view.animation.Animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AnimListenerKt {
    public static final void animListener(Animation animation, Function1<? super AnimationCallbacks, Unit> init) {
        AnimationCallbacks callback = new AnimationCallbacks();
        init.invoke(callback);
        animation.setAnimationListener(callback);
    }
}
