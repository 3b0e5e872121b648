/*
 * Checks the preference rules of the Settings screen: the summaries of the defaults, how typed
 * values are normalised and stored, the strong-nicotine warning, how the nicotine switch changes
 * the drawer and the related rows, and the decimal-places and proportions dialogs. Values are set
 * on the preferences or on dialog views directly, then read back both from Preferences and from
 * the row summaries.
 */
package com.jaltetor.ejuicemixer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.SwitchPreference;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Stores the text through the preference without its edit dialog, then idles the looper so
     * that reactions posted to the main thread have run.
     */
    private void type(SettingsScreen s, String key, String value) {
        ((EditTextPreference) s.pref(key)).setText(value);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsShowSummariesAndApplyValueRules() {
        SettingsScreen s = new SettingsScreen();
        // Defaults before any change: a strength of 100, a volume of 30, two decimal places, and
        // VG 0 with PG 100.
        assertEquals("100", s.pref("nicStrong").getSummary());
        assertEquals("30", s.pref("defaultLiqVolume").getSummary());
        assertEquals("2", s.pref("roundSigns").getSummary());
        assertEquals("VG:0, PG:100", s.pref("defaultLiqProp").getSummary());

        // Three rules follow. A volume of 0 is raised to 1, an empty strength is stored as 0, and
        // trailing zeros are dropped, so 4.50 becomes 4.5 and 0.0 becomes 0.
        type(s, "defaultLiqVolume", "0");
        type(s, "nicStrong", "");
        type(s, "liqStrong", "4.50");
        assertEquals("1", Preferences.getString("defaultLiqVolume"));
        assertEquals("1", s.pref("defaultLiqVolume").getSummary());
        assertEquals("0", Preferences.getString("nicStrong"));
        assertEquals("4.5", Preferences.getString("liqStrong"));
        assertEquals("4.5", s.pref("liqStrong").getSummary());
        type(s, "liqStrong", "0.0");
        assertEquals("0", Preferences.getString("liqStrong"));
    }

    @Test
    public void strongNicotineWarnsAndCanSetSix() {
        SettingsScreen s = new SettingsScreen();
        type(s, "liqStrong", "6");
        // A value of 6 brings no warning, and since no alert has been shown yet in this test, the
        // latest dialog is null.
        assertEquals(null, SettingsScreen.dialog());
        type(s, "liqStrong", "12");
        AlertDialog warning = SettingsScreen.dialog();
        assertTrue(warning.isShowing());
        // The warning's positive button starts disabled; its neutral button sets the strength to 6
        // instead of 12.
        assertFalse(warning.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) warning.findViewById(R.id.cb_dont_show)).setChecked(true);
        SettingsScreen.press(warning, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("6", Preferences.getString("liqStrong"));
        assertEquals("6", s.pref("liqStrong").getSummary());
        assertTrue(Preferences.getBoolean("dontShowNicWarn"));
        type(s, "liqStrong", "9");
        // With do-not-show ticked, 9 opens no new dialog, so the latest dialog is still the old
        // warning.
        assertSame(warning, SettingsScreen.dialog());
    }

    @Test
    public void nicotineOffHidesQuickNicAndDisablesNicotineSettings() {
        SettingsScreen s = new SettingsScreen();
        assertTrue(s.sectionIndex(R.string.section_quick_nic) >= 0);
        ((SwitchPreference) s.pref("useNic")).setChecked(false);
        assertEquals(-1, s.sectionIndex(R.string.section_quick_nic));
        // Turning nicotine off also disables the strength row and zeroes it; turning it back on
        // offers Quick Nic again and enables the base strength row.
        assertFalse(s.pref("liqStrong").isEnabled());
        assertEquals("0", Preferences.getString("liqStrong"));
        ((SwitchPreference) s.pref("useNic")).setChecked(true);
        assertTrue(s.sectionIndex(R.string.section_quick_nic) >= 0);
        assertTrue(s.pref("nicStrong").isEnabled());
        ((SwitchPreference) s.pref("useNic")).setChecked(false);
        // A new start reads the stored switch: Quick Nic is not offered and Settings moves up.
        SettingsScreen restarted = new SettingsScreen();
        // The new activity reads the stored preferences of the same application, so the switch is
        // still off there.
        assertEquals(-1, restarted.sectionIndex(R.string.section_quick_nic));
        assertEquals(3, restarted.sectionIndex(R.string.section_settings));
    }

    @Test
    public void decimalPlacesDialogStoresChosenPlaces() {
        SettingsScreen s = new SettingsScreen();
        s.click("roundSigns");
        AlertDialog dialog = SettingsScreen.dialog();
        ((NumberPicker) dialog.findViewById(R.id.np_range)).setValue(4);
        // Pressing OK stores the picker's value as an int, and the summary shows it.
        SettingsScreen.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, Preferences.getInt("roundSigns", 2));
        assertEquals("4", s.pref("roundSigns").getSummary());
    }

    @Test
    public void defaultProportionsDialogStoresVgAndAd() {
        // Water is switched on, so the dialog shows the water fields et_vg_w and et_ad_w.
        Preferences.putBoolean("useWater", true);
        SettingsScreen s = new SettingsScreen();
        s.click("defaultLiqProp");
        AlertDialog dialog = SettingsScreen.dialog();
        ((EditText) dialog.findViewById(R.id.et_vg_w)).setText("70");
        ((EditText) dialog.findViewById(R.id.et_ad_w)).setText("10");
        SettingsScreen.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(70, Preferences.getInt("vgP"));
        assertEquals(10, Preferences.getInt("adP"));
        // PG is the remainder: 100 - 70 - 10 = 20.
        assertEquals("VG:70, PG:20, AD:10", s.pref("defaultLiqProp").getSummary());

        // Without water the dialog folds AD into PG; saving a new VG keeps the stored AD.
        Preferences.putBoolean("useWater", false);
        s.click("defaultLiqProp");
        dialog = SettingsScreen.dialog();
        ((EditText) dialog.findViewById(R.id.et_vg)).setText("80");
        SettingsScreen.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(80, Preferences.getInt("vgP"));
        assertEquals(10, Preferences.getInt("adP"));
    }
}
