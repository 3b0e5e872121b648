/*
 * Exposes a PrefsStore held in a static field through static read, write, listener and clear
 * methods that forward to it unchanged. setPrefs must run before any other call, since every
 * method reads that field, and release unregisters the store's listener. The overloads without a
 * default argument pass false, 0 or an empty string as the default.
 */
package com.jaltetor.ejuicemixer.util;

import com.prefs.store.PrefsStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class Preferences {

    public final static Preferences INSTANCE = new Preferences();

    private static PrefsStore prefs;

    private Preferences() {}

    public static boolean getBoolean(@NotNull String key) {
        return prefs.getBoolean(key);
    }

    public static boolean getBooleanOrDefault(@NotNull String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getInt(@NotNull String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @NotNull
    public static String getString(@NotNull String key, @NotNull String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * An instance method, reached through INSTANCE, that replaces the store used by all later
     * static calls.
     */
    public final void setPrefs(@NotNull PrefsStore prefs) {
        Preferences.prefs = prefs;
    }

    public static boolean contains(@NotNull String key) {
        return prefs.contains(key);
    }

    /**
     * Hands the callback to the store; release later unregisters it through the same store.
     */
    public static void registerListener(@NotNull Function1<? super String, Unit> listener) {
        prefs.registerListener(listener);
    }

    public static void putBoolean(@NotNull String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public static void putInt(@NotNull String key, int value) {
        prefs.putInt(key, value);
    }

    public static void putString(@NotNull String key, @NotNull String value) {
        prefs.putString(key, value);
    }

    public static void clear() {
        prefs.clear();
    }

    public static boolean getBooleanOrDefault(@NotNull String key) {
        return getBooleanOrDefault(key, false);
    }

    public static int getInt(@NotNull String key) {
        return getInt(key, 0);
    }

    @NotNull
    public static String getString(@NotNull String key) {
        return getString(key, "");
    }

    // Default-argument bridges: the default value falls back when bit 2 of the mask is set
    public static boolean getBoolean$default(Preferences preferences, String key, boolean defaultValue, int mask, Object marker) {
        // getBoolean$default also routes to getBooleanOrDefault: mask 0 with true passes true,
        // while mask 2 passes false whatever defaultValue holds.
        return getBooleanOrDefault(key, (mask & 2) != 0 ? false : defaultValue);
    }

    public static boolean getBooleanOrDefault$default(Preferences preferences, String key, boolean defaultValue, int mask, Object marker) {
        return getBooleanOrDefault(key, (mask & 2) != 0 ? false : defaultValue);
    }

    public static String getString$default(Preferences preferences, String key, String defaultValue, int mask, Object marker) {
        return getString(key, (mask & 2) != 0 ? "" : defaultValue);
    }

    public static void release() {
        prefs.unregisterListener();
    }
}
