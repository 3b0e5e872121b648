/*
 * Wraps one FirebaseAnalytics handle held in a static field: init fetches it from a Context, and
 * the static logEvent and setCurrentScreen forward to it, so init must run before either of them.
 */
package com.jaltetor.ejuicemixer.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.jetbrains.annotations.NotNull;

public final class Analytics {

    public final static Analytics INSTANCE = new Analytics();

    private static FirebaseAnalytics firebaseAnalytics;

    private Analytics() {
    }

    public final void init(@NotNull Context context) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics = instance;
    }

    public static void logEvent(@NotNull String event) {
        // The bundle carries one parameter whose key and value are both the event name, e.g.
        // logEvent("open") sends "open" with {"open": "open"}.
        Bundle bundle = new Bundle(1);
        bundle.putString(event, event);
        firebaseAnalytics.logEvent(event, bundle);
    }

    public static void setCurrentScreen(@NotNull String name, @NotNull Activity activity) {
        firebaseAnalytics.setCurrentScreen(activity, name, null);
    }
}
