/*
 * Robolectric tests for the Quick Nic section of the main screen, which works out how much
 * nicotine base to add to a liquid and the total volume afterwards. Each test sets its preferences
 * first, because open() builds a fresh MainActivity that reads them at start. The test then types
 * into the fields and reads the single result text.
 */
package com.jaltetor.ejuicemixer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltetor.ejuicemixer.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuickNicTest {
    private MainActivity activity;

    /**
     * Checks that list item 3 is labelled "Quick Nic" before clicking it, so a reordered section
     * list fails here rather than in the later assertions.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sections = activity.findViewById(R.id.lv_sections);
        assertEquals("Quick Nic", sections.getAdapter().getItem(3));
        sections.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
    }

    /**
     * There is no looper idle here: the result is expected to update as soon as the text changes.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String result() {
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void quickNicSectionComputesBaseToAdd() {
        open();
        type(R.id.et_liquid_mls, "100");
        type(R.id.et_nic_strong, "18");
        // 100 ml plus the 20 ml of base gives the 120 ml total. With drops and grams off, their
        // inputs are hidden.
        assertEquals("Result:\nAdd nicotine base: 20 ml\nTotal volume: 120 ml", result());
        assertEquals(View.GONE, activity.findViewById(R.id.et_drops_in_ml).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sp_nic_base).getVisibility());
    }

    @Test
    public void missingInputShowsOnlyTheTitle() {
        open();
        type(R.id.et_liquid_mls, "100");
        type(R.id.et_liquid_strong, "");
        // An emptied strength field leaves only the title with a question mark, not a partial
        // result.
        assertEquals("Result - ?", result());
    }

    @Test
    public void dropsAndGramsFollowTheNicBase() {
        Preferences.putBoolean("showDrops", true);
        Preferences.putBoolean("showGrams", true);
        Preferences.putString("nic_base", "VG");
        open();
        type(R.id.et_liquid_mls, "30");
        type(R.id.et_liquid_strong, "6");
        // This is the same liquid with drops and grams on: 1.91 ml of base shows as 38 drops and
        // 2.41 g for the VG base. Switching the base to item 0 changes only the grams, to 1.98 g.
        assertEquals("Result:\nAdd nicotine base: 1.91 ml / 38 dr. / 2.41 g\nTotal volume: 31.91 ml", result());
        Spinner base = activity.findViewById(R.id.sp_nic_base);
        base.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Result:\nAdd nicotine base: 1.91 ml / 38 dr. / 1.98 g\nTotal volume: 31.91 ml", result());
        // Clearing the drops-per-ml field removes the drops part but keeps ml and grams.
        type(R.id.et_drops_in_ml, "");
        assertEquals("Result:\nAdd nicotine base: 1.91 ml / 1.98 g\nTotal volume: 31.91 ml", result());
    }

    @Test
    public void roundingFollowsStoredPlacesAndSeekBar() {
        Preferences.putInt("roundSigns", 3);
        open();
        type(R.id.et_liquid_mls, "30");
        type(R.id.et_liquid_strong, "6");
        // Three stored places give 1.915 ml. Seek bar progress 0 means one place, giving 1.9 ml
        // and 31.9 ml, and the label says so.
        assertEquals("Result:\nAdd nicotine base: 1.915 ml\nTotal volume: 31.915 ml", result());
        ((SeekBar) activity.findViewById(R.id.sb_round)).setProgress(0);
        assertEquals("Result:\nAdd nicotine base: 1.9 ml\nTotal volume: 31.9 ml", result());
        assertEquals("Decimal places: 1", ((TextView) activity.findViewById(R.id.tv_round_to)).getText().toString());
    }
}
