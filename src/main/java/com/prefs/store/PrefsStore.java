/*
 * Wraps a SharedPreferences with typed getters, one-line setters and a single change listener.
 * Each put opens its own editor and applies it, so two puts are two separate commits. The new
 * value is readable in this process as soon as the put returns. The store keeps at most one
 * listener: registerListener first drops the previous one, and unregisterListener does nothing on
 * a second call.
 */
package com.prefs.store;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes one SharedPreferences. Writes use apply(), so they reach memory at once and
 * disk later. SharedPreferences holds change listeners weakly, so the registered one is kept in a
 * field until unregisterListener.
 */
public final class PrefsStore {

    private final SharedPreferences prefs;

    private SharedPreferences.OnSharedPreferenceChangeListener changeListener;

    public PrefsStore(@NotNull SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A missing key reads as false.
     */
    public final boolean getBoolean(@NotNull String key) {
        return prefs.getBoolean(key, false);
    }

    public final boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type, and
     * this call passes that exception on.
     */
    public final int getInt(@NotNull String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Returns defaultValue, which may be null, when the key is absent.
     */
    public final String getString(@NotNull String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public final boolean contains(@NotNull String key) {
        return prefs.contains(key);
    }

    /**
     * Replaces the listener registered before, if any. The key passed on is null when the whole
     * store was cleared.
     */
    public final void registerListener(@NotNull final Function1<? super String, Unit> listener) {
        // Dropping the old listener first keeps it from staying registered with no field left to
        // reach it.
        unregisterListener();
        // The anonymous class adapts the framework callback to the Kotlin function and drops the
        // SharedPreferences argument.
        changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                listener.invoke(key);
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    public final void unregisterListener() {
        if (changeListener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(changeListener);
            // Clearing the field makes any later call skip the framework call.
            changeListener = null;
        }
    }

    public final void putBoolean(@NotNull String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final void putInt(@NotNull String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * In SharedPreferences, putString with a null value removes the key.
     */
    public final void putString(@NotNull String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final void clear() {
        prefs.edit().clear().apply();
    }
}
