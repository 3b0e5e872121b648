/*
 * Builds a new PrefsStore on each call, so a listener registered through one store is unknown to
 * another, although all of them read and write the same default preferences.
 */
package core.data.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.prefs.store.PrefsStore;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the store over the default SharedPreferences, the ones PreferenceManager.setDefaultValues
 * fills from xml/preferences.
 */
public final class PreferenceSource {

    private PreferenceSource() {}

    @NotNull
    public static PrefsStore from(@NotNull Context context) {
        return new PrefsStore(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
