/*
 * Robolectric tests for the screen that shows one stored note. Each test starts that screen with
 * the note in its intent, drives it through options menu items and the dialogs they open, then
 * checks the title, the database and the result the screen finishes with. Result code 8005 comes
 * back after a rename, 8004 after a remove, and no result code when the note is left alone.
 */
package com.jaltetor.ejuicemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltetor.ejuicemixer.activities.NoteActivity;
import com.jaltetor.ejuicemixer.database.NoteDatabase;
import com.jaltetor.ejuicemixer.model.Note;
import com.jaltetor.ejuicemixer.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {
    /**
     * Shared by setUp and the assertions; its id "n1" is what the remove result must carry back.
     */
    private final Note note = new Note("Berry mix", "Berry 5%\nBase 95%", "n1");
    private NoteActivity activity;

    @Before
    public void setUp() {
        // The note is saved before the screen starts, so a rename has a stored row to update and
        // findNotes returns it at index 0.
        NoteDatabase db = new NoteDatabase(RuntimeEnvironment.getApplication());
        db.saveNote(note);
        db.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("note", note);
        activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
    }

    private void menu(int id) {
        // Calls the handler directly instead of opening the menu. Idling the main looper
        // afterwards lets a dialog or finish posted by the handler take effect before the next
        // assertion.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    private void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks that the screen is closing with the given result code, and returns the note it hands
     * back in the "note" extra.
     */
    private Note returned(int code) {
        assertTrue(activity.isFinishing());
        assertEquals(code, Shadows.shadowOf(activity).getResultCode());
        return (Note) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("note");
    }

    @Test
    public void showsTextAndRenameIsStoredAndReturned() {
        assertEquals("Berry 5%\nBase 95%", ((TextView) activity.findViewById(R.id.tv_note)).getText().toString());
        assertEquals("Berry mix", activity.getSupportActionBar().getTitle().toString());
        menu(R.id.menu_mix_edit);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_item_name)).setText("Berry two");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Berry two", activity.getSupportActionBar().getTitle().toString());
        NoteDatabase db = new NoteDatabase(activity);
        assertEquals("Berry two", db.findNotes().get(0).getName());
        db.close();
        // Going up after a rename finishes with 8005 and the new name, unlike
        // upWithoutChangeReturnsNoResult.
        menu(android.R.id.home);
        assertEquals("Berry two", returned(8005).getName());
    }

    @Test
    public void shareSendsNoteText() {
        menu(R.id.menu_mix_share);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Berry 5%\nBase 95%", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void removeIsConfirmedWhenAskedAndDirectOtherwise() {
        // The first confirm dialog is dismissed with the negative button, which must leave the
        // screen open; only the second, accepted one finishes it.
        menu(R.id.menu_mix_remove);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        menu(R.id.menu_mix_remove);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("n1", returned(8004).getId());

        // With the confirmation preference off, a fresh screen built from the same intent must
        // remove at once. No new dialog appears, so the latest dialog is still the one captured
        // just before.
        Preferences.putBoolean("removingConfirm", false);
        Dialog asked = ShadowAlertDialog.getLatestDialog();
        activity = Robolectric.buildActivity(NoteActivity.class, activity.getIntent()).setup().get();
        menu(R.id.menu_mix_remove);
        assertSame(asked, ShadowAlertDialog.getLatestDialog());
        returned(8004);
    }

    @Test
    public void upWithoutChangeReturnsNoResult() {
        menu(android.R.id.home);
        assertTrue(activity.isFinishing());
        // Nothing set a result, so the code is 0, which is Activity.RESULT_CANCELED.
        assertEquals(0, Shadows.shadowOf(activity).getResultCode());
    }
}
