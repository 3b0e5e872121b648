package com.jaltetor.ejuicemixer.util;

import com.prefs.store.PrefsStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Facade over one shared PrefsStore held in a static field. setPrefs must run before any other
 * method, or the calls hit a null store and throw NullPointerException.
 */
public final class Preferences {

    public final static Preferences INSTANCE = new Preferences();

    private static PrefsStore prefs;

    private Preferences() {}

    public final boolean getBoolean(@NotNull String key) {
        return prefs.getBoolean(key);
    }

    public final boolean getBooleanOrDefault(@NotNull String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public final int getInt(@NotNull String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @NotNull
    public final String getString(@NotNull String key, @NotNull String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public final void setPrefs(@NotNull PrefsStore prefs) {
        // Assigns the static field, so the last store passed replaces any earlier one for all
        // callers.
        INSTANCE.prefs = prefs;
    }

    public final boolean contains(@NotNull String key) {
        return prefs.contains(key);
    }

    public final void registerListener(@NotNull Function1<? super String, Unit> listener) {
        prefs.registerListener(listener);
    }

    public final void putBoolean(@NotNull String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public final void putInt(@NotNull String key, int value) {
        prefs.putInt(key, value);
    }

    public final void putString(@NotNull String key, @NotNull String value) {
        prefs.putString(key, value);
    }

    public final void clear() {
        prefs.clear();
    }
}
