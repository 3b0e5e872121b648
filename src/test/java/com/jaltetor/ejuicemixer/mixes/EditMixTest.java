/*
 * Covers the mix editor: creating a mix from MainActivity's FAB through to a stored row, the
 * checks that block saving, duplicate aromas, the amount cap, and amounts typed after a row is
 * removed. Its static helpers amount, addTypedAroma and checkTaste are reused by MixEditRemoveTest
 * and PercentCalcTest. A saved editor finishes with a result code and a "mix" extra; the list side
 * stores the mix only when that result is handed back to MainActivity with receiveResult.
 */
package com.jaltetor.ejuicemixer.mixes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.MainActivity;
import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.activities.EditMixActivity;
import com.jaltetor.ejuicemixer.database.AromaDatabase;
import com.jaltetor.ejuicemixer.database.MixDatabase;
import com.jaltetor.ejuicemixer.model.Aroma;
import com.jaltetor.ejuicemixer.model.Mix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditMixTest {

    /**
     * Forces a measure and a 1000 by 2000 layout so rows exist as children, then returns the
     * amount field of the child at that index; child index equals aroma position only while all
     * rows fit in that height.
     */
    static EditText amount(EditMixActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.rv_aromal_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(row).findViewById(R.id.et_aroma_amount);
    }

    /**
     * Opens the add-aroma dialog, types a name that need not match any stored aroma and confirms
     * it; alsoSave ticks also_add_to_my, which the first test shows puts the aroma into
     * AromaDatabase. Idling after the open and after the confirm lets the dialog show and the list
     * update.
     */
    static void addTypedAroma(EditMixActivity activity, String name, boolean alsoSave) {
        activity.findViewById(R.id.btn_add_aroma).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_aroma_search)).setText(name);
        ((CheckBox) dialog.findViewById(R.id.also_add_to_my)).setChecked(alsoSave);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Matches a taste box by its shown label, e.g. "Citrus", while the stored flavours string is
     * lower case ("citrus"); a label with no box is ignored without failing.
     */
    static void checkTaste(EditMixActivity activity, String taste) {
        ViewGroup tastes = activity.findViewById(R.id.ll_tastes);
        for (int i = 0; i < tastes.getChildCount(); i++) {
            CheckBox box = (CheckBox) tastes.getChildAt(i);
            if (box.getText().toString().equals(taste)) box.setChecked(true);
        }
    }

    @Test
    public void newMixFromTheFabIsStoredInTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AromaDatabase aromas = new AromaDatabase(main);
        // Lemon is stored first so the search for "lem" has a hit to tap.
        aromas.saveAroma(new Aroma("Lemon", "a1"), false);
        main.findViewById(R.id.fab).performClick();
        // The FAB starts the editor for a result; the same intent is later passed to
        // receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EditMixActivity edit = Robolectric.buildActivity(EditMixActivity.class, started.intent).setup().get();

        ((EditText) edit.findViewById(R.id.et_mix_edit_name)).setText("Lemon Tart");
        edit.findViewById(R.id.btn_add_aroma).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_aroma_search)).setText("lem");
        // Lays out the search results so the first hit exists as a child to click, adding the
        // stored Lemon.
        RecyclerView found = search.findViewById(R.id.rv_aromas_list);
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        found.getChildAt(0).performClick();
        addTypedAroma(edit, "Sweetener", true);
        amount(edit, 0).setText("4.5");
        // Amounts are stored as floats, so "1" becomes 1.0 and "4.5" stays 4.5; rows keep the
        // order they were added, joined by "**" with name and amount split by "$$".
        amount(edit, 1).setText("1");
        checkTaste(edit, "Citrus");
        ((EditText) edit.findViewById(R.id.et_mix_edit_infusion)).setText("7");
        ((EditText) edit.findViewById(R.id.et_mix_edit_description)).setText("Tangy");
        ((EditText) edit.findViewById(R.id.et_mix_edit_recomendation)).setText("Chill it");
        shadowOf(edit).clickMenuItem(R.id.menu_mix_save);
        assertTrue(edit.isFinishing());
        // 8001 is the result for a new mix; the edit flow in MixEditRemoveTest returns 8000.
        assertEquals(8001, shadowOf(edit).getResultCode());

        // The store is read only after this call, since storing happens in MainActivity's result
        // handling.
        shadowOf(main).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Mix stored = new MixDatabase(main).findMixes().get(0);
        // One joined string checks every stored field at once: name, aromas, flavours, infusion
        // days, description and recommendation.
        assertEquals("Lemon Tart|Lemon$$4.5**Sweetener$$1.0|citrus|7|Tangy|Chill it", stored.getName() + "|" + stored.getAromasString() + "|"
                + stored.getFlavorsString() + "|" + stored.getInfusion() + "|" + stored.getDescription() + "|" + stored.getRecommendations());
        assertEquals("Lemon Tart (Citrus)", MixesListTest.rows((RecyclerView) main.findViewById(R.id.rv_list)));
        assertTrue(aromas.hasAroma("Sweetener"));
        assertEquals(main.getString(R.string.msg_mix_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveRefusesNoNameZeroAmountAndNoTaste() {
        // Built without an intent, so no mix is loaded. Saving checks name first, then aroma
        // amounts (Lemon has none), then taste; each fix reveals the next toast and the editor
        // never finishes.
        EditMixActivity edit = Robolectric.buildActivity(EditMixActivity.class).setup().get();
        addTypedAroma(edit, "Lemon", false);
        shadowOf(edit).clickMenuItem(R.id.menu_mix_save);
        assertEquals(edit.getString(R.string.enter_mix_name), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_mix_edit_name)).setText("Lemon Tart");
        shadowOf(edit).clickMenuItem(R.id.menu_mix_save);
        assertEquals(edit.getString(R.string.set_aroma_amounts), ShadowToast.getTextOfLatestToast());
        amount(edit, 0).setText("3");
        shadowOf(edit).clickMenuItem(R.id.menu_mix_save);
        assertEquals(edit.getString(R.string.select_taste), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void anAromaAlreadyInTheMixIsNotAddedTwice() {
        EditMixActivity edit = Robolectric.buildActivity(EditMixActivity.class).setup().get();
        addTypedAroma(edit, "Lemon", false);
        // The second add of the same name shows already_added and leaves one row.
        addTypedAroma(edit, "Lemon", false);
        assertEquals(edit.getString(R.string.already_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.rv_aromal_list)).getAdapter().getItemCount());
    }

    @Test
    public void amountsAboveOneHundredAreCapped() {
        EditMixActivity edit = Robolectric.buildActivity(EditMixActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_mix_edit_name)).setText("Strong");
        addTypedAroma(edit, "Lemon", false);
        // Typing 150 is rewritten to 100 in the field at once, and the saved string holds 100.0.
        amount(edit, 0).setText("150");
        assertEquals("100", amount(edit, 0).getText().toString());
        checkTaste(edit, "Other");
        shadowOf(edit).clickMenuItem(R.id.menu_mix_save);
        // Reads the Mix serialised in the result's "mix" extra directly, without handing it to
        // MainActivity.
        Mix mix = (Mix) shadowOf(edit).getResultIntent().getSerializableExtra("mix");
        assertEquals("Lemon$$100.0", mix.getAromasString());
    }

    @Test
    public void anAmountTypedBelowARemovedAromaIsStoredForItsRow() {
        // Amount 2 goes to Lime at row 1; removing Lemon at row 0 moves Lime up, where 7 is typed.
        // The saved string must be Lime with 7 only, so a row's amount follows its aroma after the
        // shift.
        EditMixActivity edit = Robolectric.buildActivity(EditMixActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_mix_edit_name)).setText("Citrus");
        addTypedAroma(edit, "Lemon", false);
        addTypedAroma(edit, "Lime", false);
        amount(edit, 1).setText("2");
        ((RecyclerView) edit.findViewById(R.id.rv_aromal_list)).getChildAt(0).findViewById(R.id.iv_remove).performClick();
        // Idling lets the removal apply before amount relays out the list.
        ShadowLooper.idleMainLooper();
        amount(edit, 0).setText("7");
        checkTaste(edit, "Other");
        shadowOf(edit).clickMenuItem(R.id.menu_mix_save);
        Mix mix = (Mix) shadowOf(edit).getResultIntent().getSerializableExtra("mix");
        assertEquals("Lime$$7.0", mix.getAromasString());
    }
}
