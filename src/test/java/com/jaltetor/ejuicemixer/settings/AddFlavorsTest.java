/*
 * Drives the add-flavors row of Settings under Robolectric. The helper ticks manufacturer boxes in
 * the dialog, confirms, waits for the done toast and then lists every aroma stored in the
 * database. The tests check how many aromas each choice adds and that the progress dialog counted
 * them and closed.
 */
package com.jaltetor.ejuicemixer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.database.AromaDatabase;
import com.jaltetor.ejuicemixer.model.Aroma;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddFlavorsTest {

    /** Ticks the boxes with these labels in the manufacturers dialog, presses Add and waits for the import. */
    private List<String> add(String... labels) throws InterruptedException {
        SettingsScreen s = new SettingsScreen();
        s.click("add_flavors");
        AlertDialog dialog = SettingsScreen.dialog();
        LinearLayout list = dialog.findViewById(R.id.ll_aromas_list);
        // The Add button starts disabled while no box is ticked.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i);
            // Labels are matched by exact text, and a label with no box is skipped silently, so a
            // misspelt name shows up only as a wrong count.
            if (List.of(labels).contains(box.getText().toString())) box.setChecked(true);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String done = s.activity.getString(R.string.settings_add_flavors_done);
        // Polls for at most 200 rounds of 50 ms, about 10 s. Sleeping lets other threads advance,
        // and idling the main looper runs what they posted to it.
        for (int i = 0; i < 200 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Repeated after the loop so that a timeout fails showing the toast text that was last
        // shown.
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        List<String> names = new ArrayList<>();
        // Reads back all stored aromas, not only new ones, and the counts asserted below are
        // expected to match what each choice adds.
        for (Aroma aroma : new AromaDatabase(RuntimeEnvironment.getApplication()).findAromas()) names.add(aroma.getLabel());
        return names;
    }

    @Test
    public void addsAromasOfChosenManufacturersWithProgress() throws Exception {
        List<String> names = add("Capella", "Flavor West");
        assertEquals(6, names.size());
        assertTrue(names.contains("Capella Vanilla Custard"));
        assertTrue(names.contains("Flavor West Cola"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Six aromas and a max of 6 means one progress step per aroma, and the dialog must be
        // closed once the import ends.
        assertEquals(6, progress.getMax());
        assertFalse(progress.isShowing());
    }

    @Test
    public void addsEveryAromaWhenAllIsChosen() throws Exception {
        assertEquals(15, add("All").size());
    }
}
