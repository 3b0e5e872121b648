package com.jaltetor.ejuicemixer.util2;

import android.os.Build;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SdkVersionKt {
    /**
     * Runs action when the device SDK is above versionCode, or equal to it if and is true. For
     * example, 23 with and true runs on 23 and up.
     */
    public static final void runIfSdkAbove(int versionCode, boolean and, Function0<Unit> action) {
        if (getSdkVersion() > versionCode || and && getSdkVersion() == versionCode) {
            action.invoke();
        }
    }

    // Default-argument bridge: "and" falls back to true when bit 2 of the mask is set
    public static void runIfSdkAbove$default(int versionCode, boolean and, Function0<Unit> action, int mask, Object marker) {
        runIfSdkAbove(versionCode, (mask & 2) != 0 ? true : and, action);
    }

    public static final int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Mirror of runIfSdkAbove: runs below versionCode, or at it when and is true.
     */
    public static final void runIfSdkBelow(int versionCode, boolean and, Function0<Unit> action) {
        if (getSdkVersion() < versionCode || and && getSdkVersion() == versionCode) {
            action.invoke();
        }
    }

    // Default-argument bridge: "and" falls back to false when bit 2 of the mask is set
    public static void runIfSdkBelow$default(int versionCode, boolean and, Function0<Unit> action, int mask, Object marker) {
        runIfSdkBelow(versionCode, (mask & 2) != 0 ? false : and, action);
    }
}
