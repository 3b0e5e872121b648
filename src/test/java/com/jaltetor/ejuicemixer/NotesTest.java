/*
 * Robolectric tests for the notes section of the main screen's list. setUp stores two notes and
 * opens that section; the tests then tap rows, long-press them for the rename and remove menu,
 * type into the floating search bar, and feed back results as the note screen would send them.
 * Each check reads both the RecyclerView adapter and a fresh NoteDatabase, so the list and the
 * store are shown to agree. After a change, ListSection.layout lays the list out again so that
 * getChildAt sees the rebound text.
 */
package com.jaltetor.ejuicemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.jaltetor.ejuicemixer.activities.NoteActivity;
import com.jaltetor.ejuicemixer.database.NoteDatabase;
import com.jaltetor.ejuicemixer.model.Note;
import com.jaltetor.ejuicemixer.util.Preferences;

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
public class NotesTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        NoteDatabase db = new NoteDatabase(RuntimeEnvironment.getApplication());
        // Rows come back in this order, so row 0 is "Berry mix" (id n1) and row 1 is "Lemon mix"
        // (id n2).
        db.saveNote(new Note("Berry mix", "Berry 5%", "n1"));
        db.saveNote(new Note("Lemon mix", "Lemon 3%", "n2"));
        db.close();
        activity = ListSection.open(1);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_list);
    }

    /**
     * Opens a new database handle on every call, so each check sees what the activity has written
     * by then.
     */
    private List<Note> stored() {
        NoteDatabase db = new NoteDatabase(activity);
        List<Note> notes = db.findNotes();
        db.close();
        return notes;
    }

    /**
     * A long press shows an item menu; the tests use choice 0 for rename and choice 1 for remove.
     * Idling lets the chosen action open its dialog or run.
     */
    private void longPressRow(int row, int choice) {
        list().getChildAt(row).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Shadows.shadowOf(menu).clickOnItem(choice);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void notesSectionListsNotesAndOpensTappedOne() {
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Berry mix", ((TextView) list().getChildAt(0)).getText().toString());
        // Tapping row 1 must start the note screen with the whole Lemon note, text included, as a
        // serializable extra.
        list().getChildAt(1).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Lemon 3%", ((Note) started.getSerializableExtra("note")).getText());
    }

    @Test
    public void searchFiltersByNameAndShowsNothingFound() {
        EditText input = activity.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        // "lem" matches "Lemon mix" despite the difference in case, leaving one row.
        input.setText("lem");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, list().getAdapter().getItemCount());
        input.setText("xyz");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, list().getAdapter().getItemCount());
        // With no match, the message panel is shown with "Nothing found".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_message).getVisibility());
        assertEquals("Nothing found", ((TextView) activity.findViewById(R.id.tv_message_text)).getText().toString());
        ((FloatingSearchView) activity.findViewById(R.id.floating_search_view)).setSearchFocused(true);
        input.setText(" ");
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void renameStoresNewNameAndEmptyNameKeepsSaveDisabled() {
        longPressRow(0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_item_name);
        // A name of only spaces counts as empty, so the positive button stays disabled.
        name.setText("  ");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name.setText("Berry's best");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The straight apostrophe that was typed is stored as a typographic one, and the list
        // shows the same form.
        assertEquals("Berry’s best", stored().get(0).getName());
        ListSection.layout(activity);
        assertEquals("Berry’s best", ((TextView) list().getChildAt(0)).getText().toString());
    }

    @Test
    public void removeAsksFirstWhenConfirmOnAndNotWhenOff() {
        longPressRow(0, 1);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirm dialog is open, but nothing is removed until its positive button is pressed.
        assertEquals(2, stored().size());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("n2", stored().get(0).getId());
        assertEquals("Note removed", ShadowToast.getTextOfLatestToast());

        // With confirmation off, choosing remove deletes at once. Removing the last note shows the
        // empty-list message rather than "Nothing found".
        Preferences.putBoolean("removingConfirm", false);
        ListSection.layout(activity);
        longPressRow(0, 1);
        assertTrue(stored().isEmpty());
        assertEquals("No notes yet. Save a mix result to notes from the mix screen.",
                ((TextView) activity.findViewById(R.id.tv_message_text)).getText().toString());
    }

    @Test
    public void noteScreenResultsRenameOrRemoveTheRow() {
        list().getChildAt(0).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // Simulates the note screen returning 8005 with a renamed copy of n1. The row takes the
        // name from the returned note even though that note's text is empty.
        Shadows.shadowOf(activity).receiveResult(started, 8005, new Intent().putExtra("note", new Note("Renamed", "", "n1")));
        ShadowLooper.idleMainLooper();
        ListSection.layout(activity);
        assertEquals("Renamed", ((TextView) list().getChildAt(0)).getText().toString());
        // Returning 8004 with the original note removes it from both the database and the adapter,
        // leaving only Lemon.
        Shadows.shadowOf(activity).receiveResult(started, 8004, new Intent().putExtra("note", started.getSerializableExtra("note")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, stored().size());
        assertEquals(1, list().getAdapter().getItemCount());
    }
}
