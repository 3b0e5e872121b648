/*
 * Adapts Android's animation listener to optional Kotlin functions. Each framework callback passes
 * the animation to its stored function and does nothing while that function is null. Functions are
 * stored through setters such as onEnd, usually inside the init block of animListener.
 */
package com.jaltetor.ejuicemixer.util2;

import android.view.animation.Animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AnimationCallbacks implements Animation.AnimationListener {

    private Function1<? super Animation, Unit> repeatListener;
    private Function1<? super Animation, Unit> endListener;
    private Function1<? super Animation, Unit> startListener;

    public final void onEnd(Function1<? super Animation, Unit> listener) {
        endListener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Read into a local once, so the null check and the call use the same function even if
        // onEnd replaces it in between.
        Function1<? super Animation, Unit> listener = endListener;
        if (listener != null) {
            listener.invoke(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Function1<? super Animation, Unit> listener = repeatListener;
        if (listener != null) {
            listener.invoke(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Function1<? super Animation, Unit> listener = startListener;
        if (listener != null) {
            listener.invoke(animation);
        }
    }
}
