/*
 * Drives the Presets screen through Robolectric, reaching it as the app does from MainActivity's
 * last settings section, then adding, editing and removing presets through its dialogs. Each test
 * checks both what PresetDatabase holds and what the list rows show. openFromSettings must run
 * before any helper that reads activity or controller, since it sets both fields. The helpers
 * text, click, latestDialog and layout come from MixScreenTest through the static import.
 */
package com.jaltetor.ejuicemixer.mix;

import static com.jaltetor.ejuicemixer.mix.MixScreenTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.MainActivity;
import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.activities.PresetsActivity;
import com.jaltetor.ejuicemixer.database.PresetDatabase;
import com.jaltetor.ejuicemixer.model.Preset;
import com.jaltetor.ejuicemixer.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

    /**
     * Set by openFromSettings and kept so a test can recreate the screen and then read the dialog
     * that comes back with it.
     */
    private ActivityController<PresetsActivity> controller;
    private PresetsActivity activity;

    /**
     * Opens a new PresetDatabase on each call, so asserts see what the screen wrote to storage,
     * not the adapter's copy.
     */
    private static List<Preset> stored() {
        return new PresetDatabase(RuntimeEnvironment.getApplication()).getPresets();
    }

    /**
     * Lays the list out before asking for a holder; without a layout pass no holder exists for
     * position 0. Only the first row is ever read.
     */
    private View row() {
        RecyclerView list = activity.findViewById(R.id.rv_presets);
        layout(list);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    // Opens the Presets screen the way the app does: Settings section, "liquidPropPresets" preference.
    private void openFromSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sections = main.findViewById(R.id.lv_sections);
        // The settings section is the last item of lv_sections; idling the main looper after the
        // click lets the fragment be attached before it is looked up in fragment_container.
        sections.performItemClick(null, sections.getCount() - 1, 0);
        ShadowLooper.idleMainLooper();
        PreferenceFragment settings = (PreferenceFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Calls onPreferenceTreeClick directly instead of clicking a row; the started intent is
        // then read back and must target PresetsActivity.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("liquidPropPresets"));
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PresetsActivity.class.getName(), intent.getComponent().getClassName());
        // Builds PresetsActivity from that very intent so any extras the app puts on it reach the
        // screen.
        controller = Robolectric.buildActivity(PresetsActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Opens the screen and its add dialog from the FAB and fills in only the name; the caller sets
     * the shares and presses the button, so a test can check the dialog in between.
     */
    private AlertDialog addPreset(String name) {
        openFromSettings();
        activity.findViewById(R.id.fab_add).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_preset_name)).setText(name);
        return dialog;
    }

    /**
     * Long-presses the first row and picks an item from the menu dialog: the tests use 0 to edit
     * and 1 to remove.
     */
    private void longPressAndChoose(int item) {
        row().performLongClick();
        Shadows.shadowOf(latestDialog()).clickOnItem(item);
    }

    @Test
    public void addedPresetIsStoredAndListed() {
        AlertDialog dialog = addPreset("Cloud");
        // Read before saving: with no presets the screen shows the empty message.
        assertEquals("No presets yet. Tap + to add one.", text(activity.findViewById(R.id.tv_message_text)));
        ((EditText) dialog.findViewById(R.id.et_vg)).setText("80");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Only the text before ", id" is compared, since the id is made by the app. VG 80 gives PG
        // 20, the rest of 100, and AD 0 because water is off.
        assertEquals("Preset(name=Cloud, VG=80, PG=20, AD=0", stored().get(0).toString().split(", id")[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_message).getVisibility());
        assertEquals("VG:80, PG:20", text(row().findViewById(R.id.tv_preset_params)));
    }

    @Test
    public void presetWithABlankNameCantBeSaved() {
        AlertDialog dialog = addPreset("  ");
        // A name of only spaces counts as blank, so the positive button stays disabled.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void withWaterThePresetKeepsThreeShares() {
        // With the useWater preference on, the dialog takes a water share too; entering 20 stores
        // VG 55, PG 25 and AD 20, which still total 100, and the row lists all three.
        Preferences.putBoolean("useWater", true);
        AlertDialog dialog = addPreset("Wet");
        ((EditText) dialog.findViewById(R.id.et_ad_w)).setText("20");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Preset(name=Wet, VG=55, PG=25, AD=20", stored().get(0).toString().split(", id")[0]);
        assertEquals("VG:55, PG:25, AD:20", text(row().findViewById(R.id.tv_preset_params)));
    }

    @Test
    public void longPressEditsOrRemovesAPreset() {
        // Stored before the screen opens, so it is the only row; it holds a water share of 10
        // although water is off.
        new PresetDatabase(RuntimeEnvironment.getApplication()).savePreset(new Preset("Old", 60, 30, 10, "p1"), false);
        openFromSettings();
        longPressAndChoose(0);
        AlertDialog dialog = latestDialog();
        EditText name = dialog.findViewById(R.id.et_preset_name);
        assertEquals("Old 40", name.getText() + " " + text(dialog.findViewById(R.id.et_pg)));
        name.setText("New");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Water is off, so the dialog showed PG 40; the water share of 10 is kept apart again.
        assertEquals("Preset(name=New, VG=60, PG=30, AD=10, id=p1)", stored().get(0).toString());
        assertEquals("New", text(row().findViewById(R.id.tv_preset_name)));
        // The renamed preset is removed through item 1 of the same menu; the store empties and the
        // empty message shows again.
        longPressAndChoose(1);
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_message).getVisibility());
    }

    @Test
    public void editDialogShowsItsValuesAgainAfterTheScreenIsRecreated() {
        new PresetDatabase(RuntimeEnvironment.getApplication()).savePreset(new Preset("Old", 60, 30, 10, "p1"), false);
        openFromSettings();
        longPressAndChoose(0);
        // recreate destroys and rebuilds the activity; the dialog that comes back must keep the
        // stored name, VG 60 and the combined PG 40, not reset to blank fields.
        controller.recreate();
        AlertDialog dialog = latestDialog();
        assertEquals("Old 60 40", ((EditText) dialog.findViewById(R.id.et_preset_name)).getText() + " "
                + text(dialog.findViewById(R.id.et_vg)) + " " + text(dialog.findViewById(R.id.et_pg)));
        // The title must still be the edit_preset string after recreation.
        assertEquals(activity.getString(R.string.edit_preset), Shadows.shadowOf(dialog).getTitle().toString());
    }
}
