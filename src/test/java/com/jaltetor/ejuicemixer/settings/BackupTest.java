/*
 * Tests export, import and clearing of stored data in Settings, using real zip files and the notes
 * database under Robolectric. Helpers save a note either to the app's own notes database or to a
 * file at a given path, and they build backup zips that hold params.json followed by that
 * database. Export is followed from the permission grant through the choice dialog to the zip on
 * external storage. Import is fed either through the chooser result or straight into the
 * fragment's onActivityResult, to check the merge and each refusal message.
 */
package com.jaltetor.ejuicemixer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.database.NoteDatabase;
import com.jaltetor.ejuicemixer.model.Note;
import com.jaltetor.ejuicemixer.util.FileHasher;
import com.jaltetor.ejuicemixer.util.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * Settings block placed under "so" in every backup built here; the import test expects its 4
     * and "72" to come out as roundSigns and the nicStrong summary.
     */
    private static final String SETTINGS = "{\"kdo\":true,\"cod\":false,\"un\":false,\"uw\":true,\"sd\":true,"
            + "\"sg\":true,\"sp\":false,\"nodp\":4,\"dvg\":70,\"dad\":10,\"dim\":\"25\",\"nbs\":\"72\","
            + "\"dls\":\"0\",\"nbase\":\"VG\",\"fbase\":\"VG\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    private void saveNote(String dbPath) {
        // Null writes to the app's own notes database; a path writes a separate file, which
        // backup() then zips.
        NoteDatabase db = dbPath == null ? new NoteDatabase(app) : new NoteDatabase(app, dbPath);
        db.saveNote(new Note("Tea", "black, strong", "n1"));
        db.close();
    }

    private static CheckBox box(AlertDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private String string(int res) {
        return app.getString(res);
    }

    /** A backup zip holding params.json and a notes database with one note. */
    private File backup(String name, String params) throws Exception {
        // Each call gets its own folder, so the mynotes.db of one backup never takes the note of
        // another and always holds exactly one.
        File dir = Files.createTempDirectory("backup").toFile();
        File db = new File(dir, "mynotes.db");
        saveNote(db.getPath());
        File zip = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // params.json goes first, then the database under the same file name the app's notes
            // database has, matching the entry order the export test expects.
            out.putNextEntry(new ZipEntry("params.json"));
            out.write(params.getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("mynotes.db"));
            out.write(Files.readAllBytes(db.toPath()));
        }
        return zip;
    }

    /**
     * Params with file version v and notes version nv, with notes and settings marked present.
     * Below, v 2 with nv 1 is accepted, v 3 is refused, nv 0 fails to parse, and nv 2 is refused
     * once notes are chosen.
     */
    private static String params(int v, int nv) {
        return "{\"v\":" + v + ",\"mv\":1,\"av\":1,\"nv\":" + nv + ",\"pv\":1,\"sv\":1,"
                + "\"m\":false,\"a\":false,\"n\":true,\"p\":false,\"s\":true,\"so\":" + SETTINGS + "}";
    }

    private static Intent picked(File file) {
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void exportWritesChosenDataToBackupZipAfterPermission() throws Exception {
        saveNote(null);
        SettingsScreen s = new SettingsScreen();
        s.click("export_data");
        // Export first asks for storage permission with request code 9007, and the grant below
        // passes that same code back so the export goes on.
        assertEquals(9007, shadowOf(s.activity).getLastRequestedPermission().requestCode);
        s.activity.onRequestPermissionsResult(9007, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = SettingsScreen.dialog();
        // Only a note is stored, and the mixes box is expected to be hidden; Export stays disabled
        // until a box is ticked.
        assertEquals(View.GONE, box(dialog, R.id.cb_mixes).getVisibility());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        box(dialog, R.id.cb_notes).setChecked(true);
        box(dialog, R.id.cb_settings).setChecked(true);
        SettingsScreen.press(dialog, DialogInterface.BUTTON_POSITIVE);

        // Export writes to a fixed name at the root of external storage, and the toast names that
        // full path.
        File zip = new File(Environment.getExternalStorageDirectory(), "ejm_backup.zip");
        assertEquals(string(R.string.settings_saved_to) + " " + zip.getPath(), ShadowToast.getTextOfLatestToast());
        List<String> names = new ArrayList<>();
        JSONObject params = null;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
                if (e.getName().equals("params.json")) params = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            }
        }
        // Compared as a list, so the order of the entries counts as well.
        assertEquals(List.of("params.json", "mynotes.db"), names);
        assertTrue(params.getBoolean("n"));
        assertFalse(params.getBoolean("m"));
        // Settings are exported as stored, and nicStrong is still at its default of 100 in this
        // test.
        assertEquals("100", params.getJSONObject("so").getString("nbs"));
    }

    @Test
    public void importMergesPickedBackupIntoNotesAndSettings() throws Exception {
        // Granted up front so that the test can expect the chooser as the next started activity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File zip = backup("backup.zip", params(2, 1));
        SettingsScreen s = new SettingsScreen();
        s.click("import_data");
        Intent chooser = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The picker hands back a content URI, whose path is no file path.
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fbackup.zip");
        // Robolectric serves this stream for the content URI, so the fragment must open the picked
        // file through the content resolver to read the zip.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(zip));
        shadowOf(s.activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = SettingsScreen.dialog();
        // The backup's params mark mixes absent ("m":false), and the mixes box is expected to be
        // hidden.
        assertEquals(View.GONE, box(dialog, R.id.cb_mixes).getVisibility());
        box(dialog, R.id.cb_notes).setChecked(true);
        box(dialog, R.id.cb_settings).setChecked(true);
        SettingsScreen.press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(string(R.string.settings_import_data_done), ShadowToast.getTextOfLatestToast());
        // The note came from the backup's database into an empty local one. The settings block set
        // 4 decimal places and a nicStrong of 72, and it took Quick Nic out of the drawer.
        assertEquals("Tea", new NoteDatabase(app).findNotes().get(0).getName());
        assertEquals(4, Preferences.getInt("roundSigns", 2));
        assertEquals("72", s.pref("nicStrong").getSummary());
        assertEquals(-1, s.sectionIndex(R.string.section_quick_nic));
    }

    @Test
    public void importRefusesWrongFileTypeBadParamsAndWrongVersions() throws Exception {
        SettingsScreen s = new SettingsScreen();
        // A .txt file, and next a content URI with no file name, are both refused as the wrong
        // type.
        s.fragment.onActivityResult(9003, Activity.RESULT_OK, picked(new File("/sdcard/backup.txt")));
        assertEquals(string(R.string.settings_import_data_incorrect_file_type), ShadowToast.getTextOfLatestToast());
        s.fragment.onActivityResult(9003, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://downloads")));
        assertEquals(string(R.string.settings_import_data_incorrect_file_type), ShadowToast.getTextOfLatestToast());

        // A params.json with only v and m fails to parse, and so does nv 0 with every other key
        // present.
        s.fragment.onActivityResult(9003, Activity.RESULT_OK, picked(backup("a.zip", "{\"v\":2,\"m\":true}")));
        assertEquals(string(R.string.settings_import_data_unable_to_parse_json), ShadowToast.getTextOfLatestToast());
        s.fragment.onActivityResult(9003, Activity.RESULT_OK, picked(backup("b.zip", params(2, 0))));
        assertEquals(string(R.string.settings_import_data_unable_to_parse_json), ShadowToast.getTextOfLatestToast());

        s.fragment.onActivityResult(9003, Activity.RESULT_OK, picked(backup("c.zip", params(3, 1))));
        assertEquals(string(R.string.settings_imprort_data_wrong_file_version), ShadowToast.getTextOfLatestToast());

        // nv 2 passes the first checks and the choice dialog opens; the notes version is refused
        // only once notes are chosen, and nothing is merged.
        s.fragment.onActivityResult(9003, Activity.RESULT_OK, picked(backup("d.zip", params(2, 2))));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = SettingsScreen.dialog();
        box(dialog, R.id.cb_notes).setChecked(true);
        SettingsScreen.press(dialog, DialogInterface.BUTTON_POSITIVE);
        // showedToast looks through every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast(string(R.string.settings_import_data_wrong_notes_file_version)));
        assertTrue(new NoteDatabase(app).findNotes().isEmpty());
    }

    @Test
    public void clearDataDeletesChosenDatabaseAfterConfirmation() {
        saveNote(null);
        SettingsScreen s = new SettingsScreen();
        // With a note stored, the row opens a choice dialog, and pressing OK there only opens a
        // confirmation.
        s.click("clear_data");
        AlertDialog dialog = SettingsScreen.dialog();
        box(dialog, R.id.cb_notes).setChecked(true);
        SettingsScreen.press(dialog, DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirm = SettingsScreen.dialog();
        // The file must still exist here, which proves nothing is deleted before confirming.
        assertTrue(app.getDatabasePath("mynotes.db").exists());
        SettingsScreen.press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertFalse(app.getDatabasePath("mynotes.db").exists());
        assertEquals(string(R.string.settings_clear_data_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importAndExportAreOffWithoutMountedStorage() {
        // The storage state is set before the activity is built, so the fragment sees it unmounted
        // when it sets up its rows.
        SettingsScreen s = new SettingsScreen(Environment.MEDIA_UNMOUNTED);
        assertFalse(s.pref("import_data").isEnabled());
        assertFalse(s.pref("export_data").isEnabled());
    }

    @Test
    public void clearDataWithNothingStoredSaysSo() {
        SettingsScreen s = new SettingsScreen();
        // Nothing was saved in this test, so the row gives a toast instead of the choice dialog.
        s.click("clear_data");
        assertEquals(string(R.string.settings_no_data_to_clear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readFileKeepsSpacesAndLineBreaks() throws Exception {
        File file = Files.createTempFile("params", ".json").toFile();
        Files.write(file.toPath(), "{\"name\": \"two words\"}\n".getBytes("UTF-8"));
        // The content comes back unchanged, with the inner space and the trailing newline kept.
        assertEquals("{\"name\": \"two words\"}\n", FileHasher.readFile(file));
    }
}
