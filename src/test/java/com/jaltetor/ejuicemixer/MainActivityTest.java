/*
 * Exercises MainActivity as a whole under Robolectric: the first screen, the drawer and every
 * section, recreation, opening shared .ejm files, and the permission results for import and
 * export. The helpers find sections by title and not by position, so the tests hold however many
 * rows the drawer has. shown() idles the main looper before reading the container, because a
 * fragment transaction's commit runs later. MixDatabase is read directly so the tests can see what
 * was stored.
 */
package com.jaltetor.ejuicemixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltetor.ejuicemixer.database.MixDatabase;
import com.jaltetor.ejuicemixer.model.Mix;
import com.jaltetor.ejuicemixer.settings.*;
import com.jaltetor.ejuicemixer.util.FileRegistry;
import com.jaltetor.ejuicemixer.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are in reverse drawer order, and the fragments array in
     * listScreenOpensMenuAndEverySectionCanBeShown must follow the same order.
     */
    private static final int[] SECTION_TITLES = {R.string.section_settings, R.string.section_quick_nic,
            R.string.section_aromas, R.string.section_notes, R.string.section_mixes};
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Fragment shown(MainActivity a) {
        ShadowLooper.idleMainLooper();
        return a.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private List<String> titles(MainActivity a) {
        ListView list = a.findViewById(R.id.lv_sections);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add((String) list.getAdapter().getItem(i));
        return titles;
    }

    private Fragment pick(MainActivity a, int title) {
        ListView list = a.findViewById(R.id.lv_sections);
        // indexOf gives -1 for a title missing from the drawer, such as Quick Nic when nic is off.
        int position = titles(a).indexOf(app.getString(title));
        list.performItemClick(null, position, position);
        return shown(a);
    }

    private File file(String text) throws Exception {
        // The same file name is used every time, so each call overwrites the previous contents.
        File f = new File(app.getCacheDir(), "shared.ejm");
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private List<Mix> storedMixes() {
        MixDatabase db = new MixDatabase(app);
        List<Mix> mixes = db.findMixes();
        db.close();
        return mixes;
    }

    @Test
    public void startShowsMyMixesWithPreferenceDefaults() {
        MainActivity a = start(new Intent(app, MainActivity.class));
        assertTrue(shown(a) instanceof MixesFragment);
        assertEquals(app.getString(R.string.msg_empty_mixes), ((TextView) a.findViewById(R.id.tv_message_text)).getText().toString());
        // These defaults are present after the first start although the test writes no
        // preferences.
        assertEquals("20", Preferences.getString("dropsInMl"));
        assertEquals("30", Preferences.getString("defaultLiqVolume"));
        assertTrue(Preferences.getBoolean("useNic"));
    }

    @Test
    public void listScreenOpensMenuAndEverySectionCanBeShown() {
        MainActivity a = start(new Intent(app, MainActivity.class));
        final List<Integer> drawerStates = new ArrayList<>();
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override public void onDrawerStateChanged(int state) { drawerStates.add(state); }
        });
        // On the list sections the toolbar is hidden, and the search view's left action is what
        // opens the drawer.
        a.findViewById(R.id.floating_search_view).findViewById(com.arlib.floatingsearchview.R.id.left_action).performClick();
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), drawerStates); // the drawer slides open
        Class<?>[] fragments = {SettingsFragment.class, QuickNicFragment.class, AromasFragment.class, NotesFragment.class, MixesFragment.class};
        for (int i = 0; i < SECTION_TITLES.length; i++) assertEquals(fragments[i], pick(a, SECTION_TITLES[i]).getClass());
    }

    @Test
    public void everySectionLetsTheScreenBeRecreated() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        for (int title : SECTION_TITLES) {
            pick(c.get(), title);
            c.recreate();
            // After every section and a recreate, Mixes shows again, because onCreate always shows
            // it.
            assertTrue(shown(c.get()) instanceof MixesFragment);
        }
    }

    @Test
    public void sharedEjmFileIsStoredAsMix() throws Exception {
        LinkedHashMap<String, Float> aromas = new LinkedHashMap<>();
        aromas.put("Mint", 2.5f);
        aromas.put("Cream", 10f);
        Mix mix = new Mix("Shared", aromas, Arrays.asList("berry", "fruit"), 14, "sweet", "shake", "none");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file(FileRegistry.toJson(mix))), app, MainActivity.class)).setup();
        assertTrue(shown(c.get()) instanceof MixesFragment);
        c.recreate(); // e.g. the device is turned: the same intent is not stored again
        List<Mix> stored = storedMixes();
        // A single row after the recreate shows that the mix was stored once and not again.
        assertEquals(1, stored.size());
        stored.get(0).setId("none");
        assertEquals(mix, stored.get(0)); // every field comes back
        // readMix shows a toast only on failure, so this toast comes from storing the mix.
        assertEquals(app.getString(R.string.msg_mix_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedFileThatIsNoMixShowsToastAndStoresNothing() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent reaches onNewIntent, which reads the file, and a file that fails the check is
        // never passed on to the mixes section.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file("{\"name\": \"not a mix\"}"))));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.wrong_mix_file), ShadowToast.getTextOfLatestToast());
        assertTrue(storedMixes().isEmpty());
    }

    @Test
    public void importPermissionGrantOpensFilePicker() {
        MainActivity a = start(new Intent(app, MainActivity.class));
        SettingsFragment settings = (SettingsFragment) pick(a, R.string.section_settings);
        // The click on import_data asks for the permission with request code 9006.
        settings.onPreferenceTreeClick(null, settings.findPreference("import_data"));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(9006, request.requestCode);
        // Passing a grant by hand sends the activity on to the settings fragment's
        // startFilePicker.
        a.onRequestPermissionsResult(9006, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a GET_CONTENT intent, which is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void exportPermissionDenialShowsToast() {
        MainActivity a = start(new Intent(app, MainActivity.class));
        pick(a, R.string.section_settings);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial shows its toast before any fragment call, whichever fragment is shown.
        a.onRequestPermissionsResult(9007, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.no_permissions_error), ShadowToast.getTextOfLatestToast());
        assertNull(a.getFragmentManager().findFragmentByTag(""));
    }
}
