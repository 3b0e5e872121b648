/*
 * Robolectric tests for the actions on a single mix screen: saving its recipe as a note, copying
 * and sharing it, adding an infusion reminder to the calendar, exporting it as a file and
 * importing that file back, editing, and removing. The mixes and helpers come from MixScreenTest,
 * so mix(n) is the same "Test" mix with n infusion days, and result() is the recipe text every
 * action should carry. receiveResult stands in for both the edit screen and the main list when
 * results flow back.
 */
package com.jaltetor.ejuicemixer.mix;

import static com.jaltetor.ejuicemixer.mix.MixScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.MainActivity;
import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.activities.*;
import com.jaltetor.ejuicemixer.database.*;
import com.jaltetor.ejuicemixer.model.*;
import com.jaltetor.ejuicemixer.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixActionsTest {

    /**
     * Passed to onRequestPermissionsResult, and granted up front where a test needs to get past
     * the storage permission.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void savesTheRecipeToNotesUnderAName() {
        MixActivity activity = open(mix(0));
        activity.findViewById(R.id.mixactivity_save_button).performClick();
        AlertDialog dialog = latestDialog();
        EditText name = dialog.findViewById(R.id.et_item_name);
        // The name is prefilled from the mix name and its volume.
        assertEquals("Test 30 ml", name.getText().toString());
        name.setText(" ");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name.setText("My note");
        // click idles the looper, so the note is stored before it is read back.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        List<Note> notes = new NoteDatabase(activity).findNotes();
        assertEquals("My note", notes.get(0).getName());
        // The note text must be exactly the recipe text shown on screen.
        assertEquals(result(activity), notes.get(0).getText());
        assertEquals("Saved to notes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyShareAndCalendarHandOnTheRecipe() {
        MixActivity activity = open(mix(3));
        activity.findViewById(R.id.mixactivity_copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(result(activity), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.mixactivity_share_button).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(result(activity), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // Taken just before the click, so the begin time can be checked within one minute either
        // side.
        java.util.Calendar in3Days = java.util.Calendar.getInstance();
        in3Days.add(java.util.Calendar.DATE, 3);
        activity.findViewById(R.id.iv_add_event).performClick();
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("End of infusion 'Test'", event.getStringExtra(CalendarContract.Events.TITLE));
        long begin = event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // mix(3) has three infusion days, so the event begins three days from now and lasts one
        // hour.
        assertEquals(in3Days.getTimeInMillis(), begin, 60_000L);
        assertEquals(3600_000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin, 60_000L);
    }

    @Test
    public void exportWritesAnEjmFileOnceStorageIsAllowed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MixActivity activity = open(mix(0));
        shadowOf(activity).clickMenuItem(R.id.menu_mix_share);
        // Exporting first asks for storage permission with request code 9005. The grant results
        // use the PackageManager values: -1 for denied and 0 for granted.
        assertEquals(9005, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(9005, STORAGE, new int[]{-1});
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());
        // The file is written and shared as a content URI of the app's provider only after a
        // grant.
        activity.onRequestPermissionsResult(9005, STORAGE, new int[]{0});
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.jaltetor.ejuicemixer.provider/external/E-JuiceMixer/mix1.ejm", uri.toString());
        // The link opened in the app, at a fresh start and then in the running app, stores the mix.
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        // Opening the shared URI at a fresh start imports the mix. Sending it again to the running
        // activity imports a second copy, so the list holds two.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, view).setup();
        assertEquals("Mix added", ShadowToast.getTextOfLatestToast());
        main.newIntent(view);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((RecyclerView) main.get().findViewById(R.id.rv_list)).getAdapter().getItemCount());
        Mix stored = new MixDatabase(activity).findMixes().get(0);
        // The imported copy's id is set to the original's before comparing, so the rest of the mix
        // must have survived the file round trip.
        stored.setId("id1");
        assertEquals(mix(0), stored);
    }

    @Test
    public void exportWithoutStorageShowsAnError() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Permission is granted ahead of time so that the export reaches the storage check, which
        // fails because the storage is removed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MixActivity activity = open(mix(0));
        shadowOf(activity).clickMenuItem(R.id.menu_mix_share);
        assertEquals("External storage is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedMixIsSavedHereOrHandedBackAsNew() {
        // Stored first so that a result of 8000 from the edit screen has a row to update here.
        new MixDatabase(RuntimeEnvironment.getApplication()).saveMix(mix(0));
        MixActivity activity = open(mix(0));
        shadowOf(activity).clickMenuItem(R.id.menu_mix_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMixActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("edit", false));
        Mix changed = mix(0);
        changed.setName("Changed");
        // Result 8000 makes this screen save the change and redraw its recipe; going up afterwards
        // finishes with 8003.
        shadowOf(activity).receiveResult(edit, 8000, new Intent().putExtra("mix", changed));
        assertEquals("Changed", new MixDatabase(activity).findMixes().get(0).getName());
        assertTrue(result(activity).startsWith("Changed (70/30)"));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(8003, shadowOf(activity).getResultCode());

        activity = open(mix(0));
        shadowOf(activity).clickMenuItem(R.id.menu_mix_edit);
        // Result 8001 instead makes the screen finish at once and hand the changed mix back to its
        // caller with the same code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 8001, new Intent().putExtra("mix", changed));
        assertEquals(8001, shadowOf(activity).getResultCode());
        assertEquals(changed, shadowOf(activity).getResultIntent().getSerializableExtra("mix"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAsksFirstAndTheListDropsTheMix() {
        new MixDatabase(RuntimeEnvironment.getApplication()).saveMix(mix(0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opened through the list tap so that the intent is the one the main screen later receives
        // the result for.
        Intent open = tapStoredMix(main);
        MixActivity activity = Robolectric.buildActivity(MixActivity.class, open).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_mix_remove);
        AlertDialog dialog = latestDialog();
        // The remove action only opens a confirm dialog; the screen stays open until the positive
        // button is pressed.
        assertFalse(activity.isFinishing());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(8002, shadowOf(activity).getResultCode());
        // After the 8002 result reaches the main screen, no stored mix remains.
        shadowOf(main).receiveResult(open, 8002, shadowOf(activity).getResultIntent());
        assertTrue(new MixDatabase(main).findMixes().isEmpty());
    }
}
