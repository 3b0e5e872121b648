/*
 * Runs the app's settings screen: it loads the preference XML, keeps preference summaries and
 * enabled states in step with stored values through one listener, and handles taps on action
 * entries. Export writes a params JSON file plus the chosen SQLite database files into one zip on
 * external storage. Import reads such a zip back, checks its JSON and version numbers, then copies
 * rows from the unpacked databases into the live ones or writes the saved settings back into
 * Preferences. Clearing data deletes database and journal files directly, and adding flavors
 * merges aromas from a zip bundled as a raw resource. The lateinit preference fields are bound in
 * onActivityCreated, so the listener and the helpers that read them only work after it has run.
 */
package com.jaltetor.ejuicemixer.settings

import org.apache.commons.io.FileUtils
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceScreen
import android.preference.SwitchPreference
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jaltetor.ejuicemixer.R
import com.jaltetor.ejuicemixer.activities.AboutActivity
import com.jaltetor.ejuicemixer.activities.BaseActivity as ActivityBase
import com.jaltetor.ejuicemixer.activities.ContactsActivity
import com.jaltetor.ejuicemixer.activities.PresetsActivity
import com.jaltetor.ejuicemixer.common.Emptiable
import com.jaltetor.ejuicemixer.util2.formatNumber
import com.jaltetor.ejuicemixer.util2.getSdkVersion
import com.jaltetor.ejuicemixer.util2.isExternalStorageMounted
import com.jaltetor.ejuicemixer.util2.logInfo
import com.jaltetor.ejuicemixer.util2.roundTo
import com.jaltetor.ejuicemixer.util2.runIfSdkAbove
import com.jaltetor.ejuicemixer.util2.runIfSdkBelow
import com.jaltetor.ejuicemixer.util2.runInBackground
import com.jaltetor.ejuicemixer.util2.runOnMainThread
import com.jaltetor.ejuicemixer.util2.showLongToast
import com.jaltetor.ejuicemixer.util2.showToastRes
import com.jaltetor.ejuicemixer.dialogs.AromaListDialog
import com.jaltetor.ejuicemixer.dialogs.DataSelectDialog
import com.jaltetor.ejuicemixer.dialogs.DecimalPlacesDialog
import com.jaltetor.ejuicemixer.dialogs.NicWarningDialog
import com.jaltetor.ejuicemixer.dialogs.PresetEditDialog
import com.jaltetor.ejuicemixer.util.Analytics
import com.jaltetor.ejuicemixer.util.FileHasher
import com.jaltetor.ejuicemixer.util.Preferences
import com.jaltetor.ejuicemixer.model.Aroma
import com.jaltetor.ejuicemixer.database.AromaDatabase
import com.jaltetor.ejuicemixer.database.MixDatabase
import com.jaltetor.ejuicemixer.database.NoteDatabase
import com.jaltetor.ejuicemixer.database.PresetDatabase
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * The constructor takes the quickNicToggle callback, so the ValidFragment lint check is
 * suppressed. Its default gives the framework the no-argument constructor it re-creates the
 * fragment with.
 */
@SuppressLint("ValidFragment")
class SettingsFragment(private val quickNicToggle: (value: Boolean) -> Unit = {}) : PreferenceFragment() {

    // Bound in onActivityCreated; setNicControlsEnabled, updateDefaultLiqPropSummary and the
    // preference listener read these, and Kotlin throws UninitializedPropertyAccessException if
    // any is read before binding.
    lateinit private var nicStrongPref: EditTextPreference
    lateinit private var liqStrongPref: EditTextPreference
    lateinit private var nicBasePref: ListPreference
    lateinit private var roundSignsPref: Preference
    lateinit private var defaultLiqProps: Preference
    lateinit private var defaultLiqVolume: Preference

    // Suffix of SQLite's rollback journal file, which is deleted next to each database when data
    // is cleared.
    private val journalSuffix = "-journal"

    // Takes the files directory path, cuts it at its last slash and appends /databases, so
    // /x/app/files becomes /x/app/databases. The activity must be attached on first access, and
    // the result is cached by lazy.
    private val databasesDir: File by lazy {
        File("${activity.filesDir.path.substring(
                0,
                activity.filesDir.path.lastIndexOf("/")
        )}/databases")
    }

    // These names are also the entry names import looks for inside the unpacked archive, so
    // export, import and clear all depend on them matching.
    private val mixesDbFile: File by lazy { databasesDir.resolve("mymixes.db") }
    private val mixesJournalFile: File by lazy { databasesDir.resolve("mymixes.db$journalSuffix") }
    private val aromasDbFile: File by lazy { databasesDir.resolve("myaromas.db") }
    private val aromasJournalFile: File by lazy { databasesDir.resolve("myaromas.db$journalSuffix") }
    private val notesDbFile: File by lazy { databasesDir.resolve("mynotes.db") }
    private val notesJournalFile: File by lazy { databasesDir.resolve("mynotes.db$journalSuffix") }
    private val presetsDbFile: File by lazy { databasesDir.resolve("presets.db") }
    private val presetsJournalFile: File by lazy { databasesDir.resolve("presets.db$journalSuffix") }

    // Cast on first use and cached; the hosting activity must be an ActivityBase or this throws
    // ClassCastException.
    private val parentActivity: ActivityBase by lazy { activity as ActivityBase }

    // Read from Preferences on every access, so the summaries always reflect the current stored
    // values.
    private val vgPercent: Int get() = Preferences.getInt("vgP")
    private val adPercent: Int get() = Preferences.getInt("adP")
    // PG is never stored; it is derived, so vgP 50 and adP 10 give 40.
    private val pgPercent: Int get() = 100 - vgPercent - adPercent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The XML must define every key looked up in onActivityCreated, because findPreference
        // there is cast without a null check.
        addPreferencesFromResource(R.xml.preferences)
    }

    override fun onDestroy() {
        super.onDestroy()
        Preferences.release()
    }

    // Each emptiness check is passed to the dialog as that section's empty flag. The settings flag
    // is false, so settings are offered as a non-empty section.
    fun exportData() {
        DataSelectDialog(
                R.string.settings_export_dialog_title,
                isMixesDbEmpty(),
                isAromasDbEmpty(),
                isNotesDbEmpty(),
                isPresetsDbEmpty(),
                false
        ).also { dialog ->
            dialog.show(fragmentManager, "")
            // The export runs inside this listener with no background helper. It builds the JSON,
            // writes it, zips the files and reports. The progress shown with a maximum of 0 is
            // dismissed in finally, whether zipping succeeded or threw.
            dialog.setClickListener { mixes, aromas, notes, presets, settings ->

                (activity as ActivityBase).showProgress(getString(R.string.common_please_wait), 0)

                // v is the archive format, which import rejects when above 2. mv, av, nv, pv and
                // sv are per-section versions that import only accepts when equal to 1. m, a, n, p
                // and s record which sections were chosen, and import uses them to mark absent
                // sections as empty.
                val obj = JSONObject().apply {
                    put("v", 2)
                    put("mv", 1)
                    put("av", 1)
                    put("nv", 1)
                    put("pv", 1)
                    put("sv", 1)
                    put("m", mixes)
                    put("a", aromas)
                    put("n", notes)
                    put("p", presets)
                    put("s", settings)
                    // The so object is added only when settings were chosen. Import reads it only
                    // when settings are selected again, so every key here must match the key read
                    // back in onActivityResult.
                    if (settings) {
                        JSONObject().apply {
                            put("kdo", Preferences.getBoolean("keepDisplay"))
                            put("cod", Preferences.getBoolean("removingConfirm"))
                            put("un", Preferences.getBoolean("useNic"))
                            put("uw", Preferences.getBoolean("useWater"))
                            put("sd", Preferences.getBoolean("showDrops"))
                            put("sg", Preferences.getBoolean("showGrams"))
                            put("sp", Preferences.getBoolean("showPercents"))
                            // roundSigns falls back to 2 here, in the summary and in the decimal
                            // places dialog alike.
                            put("nodp", Preferences.getInt("roundSigns", 2))
                            put("dvg", Preferences.getInt("vgP"))
                            put("dad", Preferences.getInt("adP"))
                            put("dim", Preferences.getString("dropsInMl"))
                            put("nbs", Preferences.getString("nicStrong"))
                            put("dls", Preferences.getString("liqStrong"))
                            put("nbase", Preferences.getString("nic_base"))
                            put("fbase", Preferences.getString("flavors_base"))
                        }.let {
                            put("so", it)
                        }
                    }
                }

                try {
                    // params.json is written into the app cache and always placed first in the
                    // file list. The database files follow in the order mixes, aromas, notes,
                    // presets, for the sections that were chosen.
                    val paramsFile = parentActivity.cacheDir
                            .resolve("params.json")
                    FileHasher.writeFile(obj.toString(), paramsFile)

                    arrayListOf<File>().apply {
                        add(paramsFile)
                        if (mixes) add(mixesDbFile)
                        if (aromas) add(aromasDbFile)
                        if (notes) add(notesDbFile)
                        if (presets) add(presetsDbFile)
                    }.let {
                        // The archive is written to a fixed name at the root of external storage,
                        // and the toast shows its full path.
                        Environment.getExternalStorageDirectory()
                                .resolve("ejm_backup.zip").apply {
                                    FileHasher.zip(this, it)
                                }.let { zipBackup ->
                                    showLongToast(activity, getString(R.string.settings_saved_to) + " " + zipBackup.path)
                                    Analytics.logEvent("export_data_success")
                                }
                    }
                } catch (e: Exception) {
                    // Any exception from writing params.json or zipping ends here, with a toast
                    // and a failure event instead of the success path.
                    showToastRes(activity, R.string.settings_cant_save_backup)
                    Analytics.logEvent("export_data_fail")
                } finally {
                    (activity as ActivityBase).dismissProgress()
                }
            }
        }
    }

    // Binds the preferences, fills their summaries from stored values, then registers a single
    // listener keyed by preference key. setNicControlsEnabled runs only after the three nicotine
    // preferences are bound, because it writes to them.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Analytics.setCurrentScreen("Settings Screen", parentActivity)

        val flavorsBasePref = findPreference("flavors_base") as ListPreference
        val dropsInMlPref = findPreference("dropsInMl") as EditTextPreference
        val showDropsPref = findPreference("showDrops") as SwitchPreference
        defaultLiqProps = findPreference("defaultLiqProp")
        defaultLiqVolume = findPreference("defaultLiqVolume")
        roundSignsPref = findPreference("roundSigns")

        nicBasePref = findPreference("nic_base") as ListPreference
        nicStrongPref = findPreference("nicStrong") as EditTextPreference
        liqStrongPref = findPreference("liqStrong") as EditTextPreference

        // The summaries start from the stored strings. Later changes reach them only through the
        // listener below.
        nicStrongPref.summary = Preferences.getString("nicStrong")
        liqStrongPref.summary = Preferences.getString("liqStrong")
        dropsInMlPref.summary = Preferences.getString("dropsInMl")
        setNicControlsEnabled(Preferences.getBoolean("useNic"))
        dropsInMlPref.isEnabled = showDropsPref.isChecked
        nicBasePref.summary = Preferences.getString("nic_base")
        flavorsBasePref.summary = Preferences.getString("flavors_base")
        // roundSigns is stored as an int, so its summary is converted to text. It uses the same
        // default of 2 as export.
        roundSignsPref.summary = Preferences.getInt("roundSigns", 2).toString()
        defaultLiqVolume.summary = Preferences.getString("defaultLiqVolume")
        updateDefaultLiqPropSummary()

        // A single listener handles every key. Keys not named in the when block are ignored. Some
        // branches write corrected values back into Preferences.
        Preferences.registerListener { key ->
            when (key) {
                "defaultLiqVolume" -> {
                    val default = Preferences.getString("defaultLiqVolume")
                    // A blank value or the exact string "0" is replaced by "1", which is stored
                    // and shown. A cleared field therefore ends up showing 1.
                    var newValue = if (default.isBlank() || default == "0") {
                        val newValue = "1"
                        Preferences.putString("defaultLiqVolume", newValue)
                        newValue
                    } else default
                    defaultLiqVolume.summary = newValue
                }
                "useNic" -> {
                    // quickNicToggle receives the stored useNic value here.
                    // setNicControlsEnabled runs after it.
                    Preferences.getBoolean("useNic").let {
                        quickNicToggle(it)
                        setNicControlsEnabled(it)
                    }
                }

                "showDrops" -> { dropsInMlPref.isEnabled = showDropsPref.isChecked }

                "useWater" -> { updateDefaultLiqPropSummary() }

                "dropsInMl" -> { dropsInMlPref.summary = Preferences.getString(key) }
                "nic_base" -> { nicBasePref.summary = Preferences.getString(key) }
                "flavors_base" -> { flavorsBasePref.summary = Preferences.getString(key) }

                "nicStrong" -> {
                    // A blank nicotine base strength is stored and shown as "0" rather than left
                    // empty.
                    var newValue = Preferences.getString(key)
                    if (newValue.isBlank()) {
                        Preferences.putString(key, "0")
                        newValue = "0"
                    }
                    nicStrongPref.summary = newValue
                }

                "liqStrong" -> {
                    // Normalises the target strength. A blank value or a lone dot becomes "0". A
                    // value containing a dot goes through roundTo with 5 and formatNumber before
                    // it is stored again.
                    var newLiqStrongValue = Preferences.getString(key)
                    if (newLiqStrongValue.isBlank() || newLiqStrongValue == ".") {
                        newLiqStrongValue = "0"
                        Preferences.putString(key, newLiqStrongValue)
                    } else if (newLiqStrongValue.contains(".")) {
                        newLiqStrongValue = roundTo(newLiqStrongValue.toDouble(), 5).formatNumber()
                        Preferences.putString(key, newLiqStrongValue)
                    }
                    // Any value that parses to zero is collapsed to "0". For example, "0.000"
                    // first goes through the rounding step and then ends up here as "0".
                    if (newLiqStrongValue.toFloat() == 0f) {
                        Preferences.putString(key, "0")
                        newLiqStrongValue = "0"
                    }
                    liqStrongPref.summary = newLiqStrongValue

                    // A strength above 6, such as "7", opens the warning dialog unless
                    // dontShowNicWarn was saved as true. The summary is already updated before the
                    // dialog appears.
                    if (newLiqStrongValue.toFloat() > 6) {
                        if (!Preferences.getBoolean("dontShowNicWarn")) {
                            showNicWarningDialog()
                        }
                    }
                }
            }
        }


        // When external storage is not mounted, both import and export entries are disabled. The
        // !! makes a missing key throw here.
        if (!isExternalStorageMounted()) {
            findPreference("import_data")!!.apply { isEnabled = false }
            findPreference("export_data")!!.apply { isEnabled = false }
        }
    }

    // Turning nicotine off also stores the _0 string resource as liqStrong. The three nicotine
    // preferences are then enabled or disabled together.
    private fun setNicControlsEnabled(nicUsing: Boolean) {
        if (!nicUsing) {
            Preferences.putString("liqStrong", getString(R.string._0))
        }
        nicStrongPref.isEnabled = nicUsing
        liqStrongPref.isEnabled = nicUsing
        nicBasePref.isEnabled = nicUsing
    }

    // With vgP 50 and adP 10, water on gives "VG:50, PG:40, AD:10", and water off gives "VG:50,
    // PG:50", with AD folded into PG.
    private fun updateDefaultLiqPropSummary() {
        val vg = "VG:$vgPercent"
        defaultLiqProps.summary = if (Preferences.getBoolean("useWater"))
            "$vg, PG:$pgPercent, AD:$adPercent"
        else
            "$vg, PG:${pgPercent + adPercent}"
    }

    // The handler may force liqStrong to "6". It always stores the dialog's checkbox as
    // dontShowNicWarn, so the checkbox controls whether the warning shows again.
    private fun showNicWarningDialog() {
        NicWarningDialog().apply {
            show(this@SettingsFragment.fragmentManager, "")
            setHandler { dontShowAgainChecked, setLiqStrong ->
                if (setLiqStrong) Preferences.putString("liqStrong", "6")
                Preferences.putBoolean("dontShowNicWarn", dontShowAgainChecked)
            }
        }
    }

    // Dispatches on the tapped preference's key. Whatever branch runs, the value returned is
    // always the superclass result.
    override fun onPreferenceTreeClick(preferenceScreen: PreferenceScreen?,
                                       preference: Preference): Boolean {
        when (preference.key) {
            "export_data" -> {
                // From M on, export runs at once only if the write permission is already granted.
                // Otherwise a permission request is sent and nothing is exported in this call.
                runIfSdkAbove(Build.VERSION_CODES.M) {
                    val permissionsCheckResult = ContextCompat.checkSelfPermission(
                            parentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    if (permissionsCheckResult == PackageManager.PERMISSION_GRANTED) {  // have permission
                        exportData()
                    } else {  // no permission
                        ActivityCompat.requestPermissions(
                                parentActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                9007
                        )
                    }
                }
                // Below M, the storage permission is granted at install time, so export runs
                // without a runtime check.
                runIfSdkBelow(Build.VERSION_CODES.M) { exportData() }
            }

            "import_data" -> {
                // Same permission gate as export, but it leads to the file picker. The request
                // code differs from the export one.
                runIfSdkAbove(Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(
                                    parentActivity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED) {  // have permission
                        startFilePicker()
                    } else {  // no permission
                        ActivityCompat.requestPermissions(
                                parentActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                9006
                        )
                    }
                }
                runIfSdkBelow(Build.VERSION_CODES.M) { startFilePicker() }
            }

            "add_flavors" -> {
                showAddFlavorsDialog()
            }

            "clear_data" -> {
                showClearDataDialog()
            }

            "contact" -> {
                startActivity(Intent(activity, ContactsActivity::class.java))
            }

            "about" -> {
                val aboutIntent = Intent(activity, AboutActivity::class.java)
                startActivity(aboutIntent)
            }

            "roundSigns" -> {
                // Opens with the stored place count, defaulting to 2. The callback stores the
                // chosen value and updates the summary straight away, without waiting for the
                // listener.
                DecimalPlacesDialog(Preferences.getInt("roundSigns", 2)).apply {
                    show(this@SettingsFragment.fragmentManager, "")
                    setCallback { places ->
                        Preferences.putInt("roundSigns", places)
                        roundSignsPref.summary = places.toString()
                    }
                }
            }

            "defaultLiqProp" -> {
                // PG is passed as 100 - VG - AD. The listener stores only VG and AD, and PG is
                // derived again on read. Without water the dialog shows AD folded into PG, so the
                // stored AD is kept, as far as PG still holds it.
                val vgp = Preferences.getInt("vgP")
                // Both stored values are read before the dialog opens. The listener below uses
                // this adp as the starting AD value.
                val adp = Preferences.getInt("adP")
                PresetEditDialog(
                        R.string.settings_default_liquid_properties_dialog_title,
                        R.string.common_close,
                        Preferences.getBoolean("useWater"),
                        vgp, 100 - vgp - adp, adp, "",
                        true
                ).apply {
                    show(this@SettingsFragment.fragmentManager, "")
                    setValuesListener { _, vg, _, ad ->
                        Preferences.putInt("vgP", vg)
                        // With water on, AD is stored as chosen. Without water, AD is capped by
                        // the room left after VG: stored AD 15 with a new VG of 90 stores min(15,
                        // 10) = 10, so PG becomes 0, while a new VG of 70 keeps 15.
                        Preferences.putInt("adP", if (Preferences.getBoolean("useWater")) ad else minOf(adp, 100 - vg))
                        updateDefaultLiqPropSummary()
                    }
                }
            }

            "liquidPropPresets" -> {
                startActivity(Intent(activity, PresetsActivity::class.java))
            }
        }
        // Every key, handled or not, falls through to the superclass.
        return super.onPreferenceTreeClick(preferenceScreen, preference)
    }

    // The checks short-circuit, so databases are opened one by one only until a non-empty one is
    // found.
    private fun areAllDataEmpty(): Boolean = isMixesDbEmpty() && isAromasDbEmpty() && isNotesDbEmpty() && isPresetsDbEmpty()

    // A missing file counts as empty without constructing a database helper. Otherwise the helper
    // is opened, queried and closed.
    private fun isAromasDbEmpty(): Boolean {
        if (!aromasDbFile.exists()) return true
        return isEmptyAndClose(AromaDatabase(parentActivity))
    }

    private fun isMixesDbEmpty(): Boolean {
        if (!mixesDbFile.exists()) return true
        return isEmptyAndClose(MixDatabase(parentActivity))
    }

    private fun isNotesDbEmpty(): Boolean {
        if (!notesDbFile.exists()) return true
        return isEmptyAndClose(NoteDatabase(parentActivity))
    }

    private fun isPresetsDbEmpty(): Boolean {
        if (!presetsDbFile.exists()) return true
        return isEmptyAndClose(PresetDatabase(parentActivity))
    }

    // Every argument must also be an SQLiteOpenHelper, or the cast throws ClassCastException. The
    // result is taken before close, so the helper is never left open after the check.
    private fun isEmptyAndClose(db: Emptiable): Boolean {
        val result = db.isEmpty()
        (db as SQLiteOpenHelper).close()
        return result
    }

    // The dialog lists the manufacturers from the string array. Its callback closes the dialog
    // before importing, so progress is shown without the dialog on screen.
    private fun showAddFlavorsDialog() {
        val data = resources.getStringArray(R.array.manufacturers)
        AromaListDialog(data).apply {
            show(this@SettingsFragment.fragmentManager, "")
            callback = { importAll, names ->
                dismiss()
                importFromArchive(importAll, names)
            }
        }
    }

    // Runs off the main thread; every toast or progress change goes through runOnMainThread. Stale
    // copies of the archive and the unpacked database are deleted first, so the unzip result comes
    // from this run only.
    private fun importFromArchive(importAll: Boolean, names: List<String>) {
        runInBackground {
            val archive = parentActivity.cacheDir.resolve("aromas.zip")
            val tempAromasFile = parentActivity.cacheDir.resolve("aromas.db")
            if (archive.exists()) archive.delete()
            if (tempAromasFile.exists()) tempAromasFile.delete()
            try {
                // Copies the bundled raw resource into the cache as aromas.zip and unpacks it into
                // the cache directory. The database code below expects aromas.db to appear there.
                FileUtils.copyInputStreamToFile(resources.openRawResource(R.raw.aromas), archive)
                FileHasher.unzip(parentActivity.cacheDir, archive)
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    showToastRes(activity, R.string.common_error)
                    (activity as ActivityBase).dismissProgress()
                }
            }
            // parseDb reads the unpacked file by path, while mainDb opens the app's own aroma
            // database.
            val parseDb = AromaDatabase(parentActivity, tempAromasFile.path)
            val mainDb = AromaDatabase(parentActivity)
            val aromas = arrayListOf<Aroma>()
            // With importAll true, every aroma is read. Otherwise the results of findAromas for
            // each name are appended in list order. An empty name list with importAll false yields
            // no aromas, a progress maximum of 0 and still the done toast.
            if (importAll) {
                aromas.addAll(parseDb.findAromas())
            } else {
                for (n in names) {
                    aromas.addAll(parseDb.findAromas(n))
                }
            }
            // The progress maximum is the aroma count. Each insert callback value is passed to
            // updateProgress on the main thread.
            runOnMainThread { (activity as ActivityBase).showProgress(getString(R.string.common_please_wait), aromas.size) }
            mainDb.insertAromasWithCallback(aromas) {
                runOnMainThread { (activity as ActivityBase).updateProgress(it) }
            }
            parseDb.close()
            mainDb.close()

            // Both temporary files are removed once the two databases are closed.
            archive.delete()
            tempAromasFile.delete()
            runOnMainThread {
                showToastRes(activity, R.string.settings_add_flavors_done)
                (activity as ActivityBase).dismissProgress()
            }
        }
    }

    // Asks a chooser for any openable zip. Request code 9003 is the one onActivityResult checks
    // before handling the result.
    fun startFilePicker() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.type = "application/zip"
        i.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(Intent.createChooser(i, getString(R.string.settings_choose_file)), 9003)
    }

    // Only a successful 9003 result that carries data is handled. Anything else skips this whole
    // block.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null && requestCode == 9003 && resultCode == Activity.RESULT_OK) {
            // A file URI's path is used as a file path, and a null path becomes "". Only the last
            // four characters are checked for ".zip".
            var zipPath = data.data?.path ?: ""
            // A case-sensitive check on the last four characters: a path ending in backup.zip
            // passes, while backup.ZIP or a content path without that ending is rejected before
            // any copy.
            val ext = zipPath.takeLast(4)
            if (ext != ".zip") {
                showToastRes(activity, R.string.settings_import_data_incorrect_file_type)
                Analytics.logEvent("import_data_fail_incorrect_extension")
                return
            }
            // Any "/media/" segment in the path is rewritten to "/storage/emulated/0/" before it
            // is used as a file path.
            if (zipPath.contains("/media/")) {
                zipPath = zipPath.replace("/media/", "/storage/emulated/0/")
            }

            // A content URI's path is no file path, so its stream is first copied into the cache.
            val file = if (data.data?.scheme != ContentResolver.SCHEME_CONTENT) File(zipPath)
            else parentActivity.cacheDir.resolve("import.zip").also { copy ->
                copy.delete()
                // A failed copy is swallowed by runCatching. Because the copy was deleted just
                // before, a failure that writes nothing leaves the file missing, and the exists
                // check below reports it.
                runCatching { FileUtils.copyInputStreamToFile(activity.contentResolver.openInputStream(data.data!!), copy) }
            }
            if (!file.exists()) {
                showToastRes(activity, R.string.settings_import_data_file_does_not_exist)
                Analytics.logEvent("import_data_fail_file_not_exists")
                return
            }

            (activity as ActivityBase).showProgress(getString(R.string.common_please_wait), 0)

            // The import directory is wiped and recreated, so files left by an earlier import
            // cannot be mistaken for this archive's contents.
            val cacheDirectory = parentActivity.cacheDir.resolve("import/")
            if (cacheDirectory.exists())
                cacheDirectory.deleteRecursively()
            cacheDirectory.mkdir()

            // Unzip
            try {
                // An unreadable archive dismisses the progress and stops, with its own toast and
                // analytics event.
                FileHasher.unzip(cacheDirectory, file)
            } catch (e: Exception) {
                (activity as ActivityBase).dismissProgress()
                showToastRes(activity, R.string.settings_import_data_unable_to_open_the_archive)
                Analytics.logEvent("import_data_fail_unzip_error")
                return
            }

            // Export always puts params.json in the archive, so an archive without it is refused.
            val jsonParamsFile = cacheDirectory.resolve("params.json")

            // the archive must contain the params file
            if (!jsonParamsFile.exists()) {
                (activity as ActivityBase).dismissProgress()
                showToastRes(activity, R.string.settings_import_data_unable_to_open_the_archive)
                Analytics.logEvent("import_data_fail_json_not_exists")
                return
            }

            try {
                val jsonText = FileHasher.readFile(jsonParamsFile)
                // A structural check runs before full parsing. It rejects blank text, text not
                // starting with a brace, and missing or non-positive version keys.
                if (isValidParamsJson(jsonText).not()) {
                    showToastRes(activity, R.string.settings_import_data_unable_to_parse_json)
                    Analytics.logEvent("import_data_fail_invalid_json")
                    (activity as ActivityBase).dismissProgress()
                    return
                }
                val params = JSONObject(jsonText)
                // only backup versions up to 2 are supported
                if (params.getInt("v") > 2) {
                    showToastRes(activity, R.string.settings_imprort_data_wrong_file_version)
                    Analytics.logEvent("import_data_fail_wrong_version")
                    (activity as ActivityBase).dismissProgress()
                    return
                }

                // Each section is passed as empty when the archive lacks it. Archives without a p
                // or s key, which only need m, a and n, count as lacking presets or settings.
                DataSelectDialog(
                        R.string.settings_import_dialog_title,
                        !params.getBoolean("m"),
                        !params.getBoolean("a"),
                        !params.getBoolean("n"),
                        !params.has("p") || !params.getBoolean("p"),
                        !params.has("s") || !params.getBoolean("s")
                ).also { dialog ->
                    dialog.show(fragmentManager, "")
                    // Dismissing the dialog clears the progress and deletes the unpacked files.
                    dialog.setDismissListener {
                        (activity as ActivityBase).dismissProgress()
                        cacheDirectory.deleteRecursively()
                    }
                    // The selected sections run in a fixed order: mixes, aromas, notes, presets,
                    // settings. Each one reads rows from the unpacked database by path and inserts
                    // them into the live database, closing both helpers afterwards.
                    dialog.setClickListener { mixes, aromas, notes, presets, settings ->
                        dialog.dismiss()
                        (activity as ActivityBase).showProgress(getString(R.string.common_please_wait), 0)

                        if (mixes) { // mixes
                            // Each section's version must equal exactly 1. Any other value only
                            // shows a toast, and the remaining sections still run.
                            if (params.getInt("mv") == 1) {
                                val importDb = MixDatabase(parentActivity,
                                        cacheDirectory.resolve("mymixes.db").path)
                                // These log lines record the import path and whether the source
                                // and target databases are empty before inserting.
                                logInfo("MIXES", cacheDirectory.resolve("mymixes.db").path)
                                logInfo("MIXES", importDb.isEmpty().toString())
                                val resultDb = MixDatabase(parentActivity)
                                logInfo("MIXES", resultDb.isEmpty().toString())
                                resultDb.insertMixes(importDb.findMixes())
                                importDb.close()
                                resultDb.close()
                            } else {
                                showToastRes(activity, R.string.settings_import_data_wrong_mixes_file_version)
                            }
                        }
                        if (aromas) { // aromas
                            if (params.getInt("av") == 1) {
                                val importDb = AromaDatabase(parentActivity, cacheDirectory.resolve("myaromas.db").path)
                                val resultDb = AromaDatabase(parentActivity)
                                resultDb.insertAromas(importDb.findAromas())
                                importDb.close()
                                resultDb.close()
                            } else {
                                showToastRes(activity, R.string.settings_import_data_wrong_aromas_file_version)
                            }
                        }
                        if (notes) { // notes
                            if (params.getInt("nv") == 1) {
                                val importDb = NoteDatabase(parentActivity, cacheDirectory.resolve("mynotes.db").path)
                                val resultDb = NoteDatabase(parentActivity)
                                resultDb.insertNotes(importDb.findNotes())
                                importDb.close()
                                resultDb.close()
                            } else {
                                showToastRes(activity, R.string.settings_import_data_wrong_notes_file_version)
                            }
                        }
                        if (presets) { // presets
                            if (params.getInt("pv") == 1) {
                                val importDb = PresetDatabase(parentActivity, cacheDirectory.resolve("presets.db").path)
                                val resultDb = PresetDatabase(parentActivity)
                                resultDb.insertPresets(importDb.getPresets())
                                importDb.close()
                                resultDb.close()
                            } else {
                                showToastRes(activity, R.string.settings_import_data_wrong_presets_file_version)
                            }
                        }
                        if (settings) { // settings
                            if (params.getInt("sv") == 1) {
                                // The saved settings object is read only when the s flag was set.
                                // A missing key makes getBoolean or getString throw JSONException.
                                val sObj = params.getJSONObject("so")

                                val useNic = sObj.getBoolean("un")
                                // quickNicToggle is called with the imported value before any
                                // preference is written.
                                quickNicToggle(useNic)

                                Preferences.putBoolean("keepDisplay", sObj.getBoolean("kdo"))
                                Preferences.putBoolean("removingConfirm", sObj.getBoolean("cod"))
                                Preferences.putBoolean("useNic", sObj.getBoolean("un"))
                                Preferences.putBoolean("useWater", sObj.getBoolean("uw"))
                                Preferences.putBoolean("showDrops", sObj.getBoolean("sd"))
                                Preferences.putBoolean("showGrams", sObj.getBoolean("sg"))
                                Preferences.putBoolean("showPercents", sObj.getBoolean("sp"))
                                Preferences.putInt("roundSigns", sObj.getInt("nodp"))
                                Preferences.putInt("vgP", sObj.getInt("dvg"))
                                Preferences.putInt("adP", sObj.getInt("dad"))
                                Preferences.putString("dropsInMl", sObj.getString("dim"))
                                Preferences.putString("nicStrong", sObj.getString("nbs"))
                                Preferences.putString("liqStrong", sObj.getString("dls"))
                                Preferences.putString("nic_base", sObj.getString("nbase"))
                                Preferences.putString("flavors_base", sObj.getString("fbase"))

                                // From KITKAT_WATCH on, the switch states and summaries are also
                                // set directly from the imported values. Below that level only the
                                // stored values change here.
                                if (getSdkVersion() >= Build.VERSION_CODES.KITKAT_WATCH) {
                                    (findPreference("useNic") as SwitchPreference).isChecked = useNic
                                    (findPreference("keepDisplay") as SwitchPreference).isChecked = sObj.getBoolean("kdo")
                                    (findPreference("removingConfirm") as SwitchPreference).isChecked = sObj.getBoolean("cod")
                                    (findPreference("useWater") as SwitchPreference).isChecked = sObj.getBoolean("uw")
                                    (findPreference("showDrops") as SwitchPreference).isChecked = sObj.getBoolean("sd")
                                    (findPreference("showGrams") as SwitchPreference).isChecked = sObj.getBoolean("sg")
                                    (findPreference("showPercents") as SwitchPreference).isChecked = sObj.getBoolean("sp")
                                    findPreference("roundSigns").summary = sObj.getInt("nodp").toString()
                                    (findPreference("dropsInMl") as EditTextPreference).summary = sObj.getString("dim")
                                    (findPreference("nicStrong") as EditTextPreference).summary = sObj.getString("nbs")
                                    (findPreference("liqStrong") as EditTextPreference).summary = sObj.getString("dls")
                                    (findPreference("nic_base") as ListPreference).summary = sObj.getString("nbase")
                                    (findPreference("flavors_base") as ListPreference).summary = sObj.getString("fbase")
                                    // Recomputed from the vgP, adP and useWater values stored just
                                    // above.
                                    updateDefaultLiqPropSummary()
                                }
                            } else {
                                showToastRes(activity, R.string.settings_import_data_wrong_settings_file_version)
                            }
                        }
                        (activity as ActivityBase).dismissProgress()
                        // Success is logged and announced after all selected sections, including
                        // any skipped for a version mismatch.
                        Analytics.logEvent("import_data_success")
                        showToastRes(activity, R.string.settings_import_data_done)
                        // The unpacked files are deleted once every selected section has been
                        // handled.
                        cacheDirectory.deleteRecursively()
                    }  // end of onClick
                }
            } catch (ex: Exception) {
                (activity as ActivityBase).dismissProgress()
                // Covers reading, parsing, the version check and dialog setup. Each failure
                // dismisses the progress with the same toast.
                showToastRes(activity, R.string.settings_import_data_unable_to_open_the_archive)
                Analytics.logEvent("import_data_fail_exception")
                return
            }
            // Reached only on the handled path, after the dialog is set up.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Returns true only for a JSON object with m, a, n, mv, av, nv and v, where all four version
    // numbers are above 0. A v of 0 returns false, and a JSONException is printed and also returns
    // false.
    private fun isValidParamsJson(text: String): Boolean {
        if (text.isBlank()) return false
        if (text[0] != '{') return false
        try {
            val json = JSONObject(text)
            if (!json.run { has("m") && has("a") && has("n") &&
                    has("mv") && has("av") && has("nv") &&
                    has("v") }) {
                return false
            }
            val valid = (json.getInt("mv") > 0)
                        && (json.getInt("av") > 0)
                        && (json.getInt("nv") > 0)
                        && (json.getInt("v") > 0)
            if (valid) return true
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    // Nothing opens when every database is missing or empty. Otherwise the dialog gets each
    // section's empty flag, and a confirmation is required before anything is deleted.
    private fun showClearDataDialog() {
        if (areAllDataEmpty()) {
            showToastRes(activity, R.string.settings_no_data_to_clear)
            return
        }

        DataSelectDialog(
                R.string.settings_clear_data_title,
                isMixesDbEmpty(),
                isAromasDbEmpty(),
                isNotesDbEmpty(),
                isPresetsDbEmpty()).apply {
            show(this@SettingsFragment.fragmentManager, "")
            // The settings choice is ignored here, because only database files are cleared.
            setClickListener { mixes, aromas, notes, presets, _ ->
                AlertDialog.Builder(parentActivity).apply {
                    setTitle(R.string.settings_clear_data_sure)
                            .setMessage(R.string.settings_all_data_will_be_deleted)
                    setNegativeButton(R.string.settings_clear_data_negative_button, null)
                    setPositiveButton(
                            R.string.settings_clear_data_positive_button
                    ) { _, _ ->
                        if (mixes) {
                            // The files are deleted directly rather than through a helper. Each
                            // journal is removed with its database, so no leftover journal sits
                            // beside a file created later.
                            mixesDbFile.delete()
                            mixesJournalFile.delete()
                        }
                        if (aromas) {
                            aromasDbFile.delete()
                            aromasJournalFile.delete()
                        }
                        if (notes) {
                            notesDbFile.delete()
                            notesJournalFile.delete()
                        }
                        if (presets) {
                            presetsDbFile.delete()
                            presetsJournalFile.delete()
                        }
                        Analytics.logEvent("clear_data")
                        showToastRes(this@SettingsFragment.activity, R.string.settings_clear_data_done)
                    }
                    // The confirmation is built and shown inside the selection listener. Deletion
                    // happens only on the positive button.
                    create().show()
                }
            }
        }
    }
}
