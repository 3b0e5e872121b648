/*
 * Builds MainActivity under Robolectric with a chosen external storage state, opens the Settings
 * section through the drawer list and keeps the SettingsFragment placed in the fragment container.
 * Each click on a drawer row, a preference row or a dialog button is followed by idling the main
 * looper, so that posted work has run before the caller checks anything.
 */
package com.jaltetor.ejuicemixer.settings;

import android.app.AlertDialog;
import android.os.Environment;
import android.preference.Preference;
import android.widget.ListView;

import com.jaltetor.ejuicemixer.MainActivity;
import com.jaltetor.ejuicemixer.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Opens the Settings section of MainActivity through its drawer and clicks its rows. */
final class SettingsScreen {
    final MainActivity activity;
    final SettingsFragment fragment;

    SettingsScreen() {
        this(Environment.MEDIA_MOUNTED);
    }

    SettingsScreen(String storageState) {
        // Set before the activity is built, so the screens read this state as they are created.
        ShadowEnvironment.setExternalStorageState(storageState);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSection(R.string.section_settings);
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void openSection(int titleRes) {
        ListView sections = activity.findViewById(R.id.lv_sections);
        sections.performItemClick(null, sectionIndex(titleRes), 0);
        ShadowLooper.idleMainLooper();
    }

    int sectionIndex(int titleRes) {
        ListView sections = activity.findViewById(R.id.lv_sections);
        for (int i = 0; i < sections.getCount(); i++) {
            // Items are compared with the title text, so the index follows which sections are
            // currently offered; -1 means the section is absent.
            if (sections.getItemAtPosition(i).equals(activity.getString(titleRes))) return i;
        }
        return -1;
    }

    Preference pref(String key) {
        return fragment.findPreference(key);
    }

    /** Taps the row of a preference in the fragment's list. */
    void click(String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Scans the adapter rows, which may include items that are not Preferences, and clicks the
        // first one whose key matches; no match fails the test.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    static AlertDialog dialog() {
        // Gives the latest alert dialog shown; SettingsTest expects null while none has been
        // shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }
}
