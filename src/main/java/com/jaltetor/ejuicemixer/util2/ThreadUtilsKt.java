/*
 * Runs Kotlin functions on other threads: a new thread for each background call, a delayed post on
 * the caller's looper, or the main thread, either at once or through a post. Each path wraps the
 * function in ActionRunnable.
 */
package com.jaltetor.ejuicemixer.util2;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadUtilsKt {
    private static final boolean isMainThread() {
        // myLooper is null on a thread without a looper, and the null-safe comparison then returns
        // false.
        return Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper());
    }

    public static final void runInBackground(Function0<Unit> action) {
        new Thread(new ActionRunnable(action)).start();
    }

    public static final boolean runDelayed(long delay, Function0<Unit> action) {
        // new Handler() binds to the calling thread's looper, so this needs a looper thread; it
        // returns true when the post was queued.
        return new Handler().postDelayed(new ActionRunnable(action), delay);
    }

    public static final void runOnMainThread(Function0<Unit> action) {
        // On the main thread the action runs before this method returns; from any other thread it
        // runs later, after the caller has moved on.
        if (isMainThread()) {
            action.invoke();
        } else {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(action));
        }
    }
}
