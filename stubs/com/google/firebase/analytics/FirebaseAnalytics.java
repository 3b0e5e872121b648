/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics). The analytics service
 * is not served by any registry this build can reach, so this class keeps the members the app
 * calls (through util/Analytics) and only writes what it is given to the log.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only writes the event to the log, whereas Firebase Analytics records it for its service.
     */
    public final void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public final void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i(TAG, "setCurrentScreen " + activity + " " + screenName + " " + screenClassOverride);
    }
}
