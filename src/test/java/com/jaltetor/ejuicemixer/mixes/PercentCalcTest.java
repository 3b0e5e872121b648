/*
 * Tests the share calculator opened from an aroma row's calc icon in the editor: it turns a liquid
 * volume and an aroma amount in ml, drops or grams into a percent shown in tv_percents, and OK
 * writes that percent into the row. The @Before step leaves one Lemon row with amount 1 and the
 * dialog open, so every test starts there.
 */
package com.jaltetor.ejuicemixer.mixes;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.activities.EditMixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PercentCalcTest {

    private EditMixActivity activity;
    private AlertDialog dialog;

    @Before
    public void openCalculatorFromAnAromaRow() {
        activity = Robolectric.buildActivity(EditMixActivity.class).setup().get();
        EditMixTest.addTypedAroma(activity, "Lemon", false);
        EditMixTest.amount(activity, 0).setText("1");
        ((View) EditMixTest.amount(activity, 0).getParent()).findViewById(R.id.iv_calc).performClick();
        // The calc icon is found through the amount field's parent, so it belongs to the same row;
        // idling lets the dialog show.
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Unit index 0 is ml, 1 drops and 2 grams, as the tests use them. The unit is selected and
     * idled first so the texts set next are read in that unit; the percent updates as text is set,
     * with no button. Example: 2 ml in 50 ml gives 4%.
     */
    private String calc(int unit, String liquid, String aroma) {
        ((Spinner) dialog.findViewById(R.id.sp_aromas_units)).setSelection(unit);
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.findViewById(R.id.et_liquid_mls)).setText(liquid);
        ((EditText) dialog.findViewById(R.id.et_aroma_mls)).setText(aroma);
        return ((TextView) dialog.findViewById(R.id.tv_percents)).getText().toString();
    }

    /**
     * Presses OK and returns the row's amount text to show what was written back.
     */
    private String pressOk() {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return EditMixTest.amount(activity, 0).getText().toString();
    }

    @Test
    public void millilitresGiveAPercentThatGoesIntoTheRow() {
        assertEquals("Aroma share: 4%", calc(0, "50", "2"));
        // The 4% share is written into the row as "4".
        assertEquals("4", pressOk());
    }

    @Test
    public void dropsAndGramsAreConvertedToMillilitres() {
        // 20 drops in 1 ml (the preference default): 40 drops are 2 ml
        assertEquals("Aroma share: 4%", calc(1, "50", "40"));
        ((EditText) dialog.findViewById(R.id.et_drops_in_ml)).setText("40");
        // With 40 drops per ml, 40 drops are 1 ml, which is 2% of 50.
        assertEquals("Aroma share: 2%", ((TextView) dialog.findViewById(R.id.tv_percents)).getText().toString());
        // grams over the base density: PG (the preference default) 1.0363, VG 1.261
        assertEquals("Aroma share: 4%", calc(2, "50", "2.0726"));
        ((Spinner) dialog.findViewById(R.id.sp_aromas_base)).setSelection(1);
        // Base index 1 selects VG.
        ShadowLooper.idleMainLooper();
        // 2.522 g over 1.261 is 2 ml, again 4% of 50.
        assertEquals("Aroma share: 4%", calc(2, "50", "2.522"));
    }

    @Test
    public void noDropsPerMillilitreGivesNoResultAndLeavesTheRow() {
        calc(1, "50", "40");
        ((EditText) dialog.findViewById(R.id.et_drops_in_ml)).setText("");
        // An empty drops-per-ml field shows "?%" instead of a number, and OK then leaves the row's
        // 1 unchanged.
        assertEquals("Aroma share: ?%", ((TextView) dialog.findViewById(R.id.tv_percents)).getText().toString());
        assertEquals("1", pressOk());
    }
}
