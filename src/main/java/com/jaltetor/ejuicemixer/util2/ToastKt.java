/*
 * Shows short or long toasts from a string resource or a plain string, building and showing each
 * one in a single call; like any toast, these belong on a thread with a looper.
 */
package com.jaltetor.ejuicemixer.util2;

import android.content.Context;
import android.widget.Toast;

public final class ToastKt {
    public static final void showToastRes(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public static final void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static final void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
