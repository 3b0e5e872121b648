/*
 * Tests the long-press menu on MainActivity's mix list: item 0 opens the editor on the stored mix,
 * item 1 removes it, with a confirm dialog unless the removingConfirm preference is false. Each
 * test seeds one mix through MixesListTest.start, which also gives main, and reads the store back
 * through stored().
 */
package com.jaltetor.ejuicemixer.mixes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.MainActivity;
import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.activities.EditMixActivity;
import com.jaltetor.ejuicemixer.database.MixDatabase;
import com.jaltetor.ejuicemixer.model.Mix;
import com.jaltetor.ejuicemixer.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MixEditRemoveTest {

    /**
     * Set by each test before any helper runs; both helpers read through it.
     */
    private MainActivity main;

    /**
     * Lays out the list so its first child exists, long-presses that mix and picks a menu item
     * from the dialog; idling lets the chosen action run.
     */
    private void longPressAndPick(int item) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Joins name, a space and aromas string of every stored mix with nothing between mixes, so an
     * empty store gives "".
     */
    private String stored() {
        StringBuilder text = new StringBuilder();
        for (Mix mix : new MixDatabase(main).findMixes()) text.append(mix.getName()).append(' ').append(mix.getAromasString());
        return text.toString();
    }

    @Test
    public void editFromLongPressOverwritesTheStoredMix() {
        main = MixesListTest.start(MixesListTest.mix("Frost", "Menthol$$3.0", "menthol"));
        longPressAndPick(0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EditMixActivity edit = Robolectric.buildActivity(EditMixActivity.class, started.intent).setup().get();
        // The stored 3.0 is shown in the editor as "3".
        assertEquals("3", EditMixTest.amount(edit, 0).getText().toString());
        ((EditText) edit.findViewById(R.id.et_mix_edit_name)).setText("Deep Frost");
        EditMixTest.amount(edit, 0).setText("5");
        shadowOf(edit).clickMenuItem(R.id.menu_mix_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Saving an existing mix shows a dialog; after its negative button the result is 8000, and
        // the store later holds the changed mix in place of the old one, not beside it.
        assertEquals(8000, shadowOf(edit).getResultCode());

        // Passes the editor's result back under the same intent that started it.
        shadowOf(main).receiveResult(started.intent, 8000, shadowOf(edit).getResultIntent());
        assertEquals("Deep Frost Menthol$$5.0", stored());
        assertEquals("Deep Frost (Menthol)", MixesListTest.rows((RecyclerView) main.findViewById(R.id.rv_list)));
        assertEquals(main.getString(R.string.msg_changes_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeFromLongPressAsksAndDeletes() {
        main = MixesListTest.start(MixesListTest.mix("Frost", "Menthol$$3.0", "menthol"));
        longPressAndPick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button confirms the deletion; the list then shows the empty message and the
        // deleted toast.
        ShadowLooper.idleMainLooper();
        assertEquals("", stored());
        assertEquals(main.getString(R.string.msg_empty_mixes), ((TextView) main.findViewById(R.id.tv_message_text)).getText().toString());
        assertEquals(main.getString(R.string.msg_mix_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelKeepsTheMixAndNoConfirmationDeletesAtOnce() {
        main = MixesListTest.start(MixesListTest.mix("Frost", "Menthol$$3.0", "menthol"));
        longPressAndPick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button keeps the mix unchanged.
        assertEquals("Frost Menthol$$3.0", stored());

        // With removingConfirm false, the second remove runs with no dialog, so no button is
        // pressed before the store is read.
        Preferences.putBoolean("removingConfirm", false);
        longPressAndPick(1);
        assertEquals("", stored());
    }
}
