/*
 * Wraps a Kotlin no-argument function as a Runnable so that threads and handlers can run it; the
 * function's result is discarded.
 */
package com.jaltetor.ejuicemixer.util2;

import kotlin.jvm.functions.Function0;

final class ActionRunnable implements Runnable {
    private final Function0<?> action;

    ActionRunnable(Function0<?> action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
