/*
 * Tests the aromas section against a real AromaDatabase. Every test starts with one stored aroma,
 * Strawberry with id a1, and opens drawer position 2, which is Aromas whether or not Quick Nic is
 * listed, since Quick Nic comes after it. Assertions read the database back through stored() and
 * check the list's item count separately, so both the store and the screen are covered.
 */
package com.jaltetor.ejuicemixer;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.database.AromaDatabase;
import com.jaltetor.ejuicemixer.model.Aroma;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AromasTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        AromaDatabase db = new AromaDatabase(RuntimeEnvironment.getApplication());
        // Stored before the activity starts, so the section's first load already shows it.
        db.saveAroma(new Aroma("Strawberry", "a1"), false);
        // Closed here because stored() opens its own instance on every call.
        db.close();
        activity = ListSection.open(2);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_list);
    }

    private List<Aroma> stored() {
        AromaDatabase db = new AromaDatabase(activity);
        List<Aroma> aromas = db.findAromas();
        db.close();
        return aromas;
    }

    /**
     * Works on the latest dialog, so it must follow the action that opened it, and idling lets
     * whatever the click posted, toasts included, run before the caller asserts.
     */
    private AlertDialog typeName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_item_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private String message() {
        return ((TextView) activity.findViewById(R.id.tv_message_text)).getText().toString();
    }

    @Test
    public void addButtonStoresNewAroma() {
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("New aroma", Shadows.shadowOf(typeName("Vanilla")).getTitle().toString());
        // Index 1 relies on findAromas returning the older aroma first.
        assertEquals("Vanilla", stored().get(1).getName());
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void takenNameIsRefused() {
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        typeName("Strawberry");
        assertEquals("An aroma with that name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void tapEditsNameKeepingId() {
        // Rows exist only because ListSection.open laid the container out.
        list().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Strawberry", ((EditText) dialog.findViewById(R.id.et_item_name)).getText().toString());
        typeName("Wild strawberry");
        // The id stays a1, so the edit renamed the stored row instead of adding a new one.
        assertEquals("a1", stored().get(0).getId());
        assertEquals("Wild strawberry", stored().get(0).getName());
        // Laying out again lets the list bind its first row with the new name before the row is
        // read.
        ListSection.layout(activity);
        assertEquals("Wild strawberry", ((TextView) list().getChildAt(0)).getText().toString());
    }

    @Test
    public void removeAfterConfirmationShowsAdvice() {
        list().getChildAt(0).performLongClick();
        // The long press opens an item list, and item 1 only asks for confirmation, so the aroma
        // is still stored until the dialog's positive button is pressed.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, stored().size());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, stored().size());
        // With the last aroma removed, the message view shows the empty-list text.
        assertEquals("No aromas yet. Tap + to add one.", message());
    }

    @Test
    public void searchFindsPartOfNameOrSaysNothingFound() {
        EditText input = activity.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        // BERR in upper case still finds Strawberry, so the search ignores case and matches inside
        // the name.
        input.setText("BERR");
        // Enter submits each query.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, list().getAdapter().getItemCount());
        input.setText("mint");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, list().getAdapter().getItemCount());
        // A search with no match uses the same message view as the empty list, with a different
        // text.
        assertEquals("Nothing found", message());
    }
}
