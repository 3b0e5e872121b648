/*
 * Shows one screen whose drawer lists sections and whose fragment container holds the chosen one.
 * onCreate fills the drawer through updateSections and always shows the mixes section. On a first
 * creation it hands that section a Mix read from a VIEW intent, and onNewIntent does the same for
 * later intents. The drawer adapter and the sections field must stay in step, because a tap's
 * position is used as an index into sections. Permission results are passed on to the settings
 * fragment when it is the one shown.
 */
package com.jaltetor.ejuicemixer

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.jaltetor.ejuicemixer.activities.BaseActivity
import com.jaltetor.ejuicemixer.model.Mix
import com.jaltetor.ejuicemixer.settings.AromasFragment
import com.jaltetor.ejuicemixer.settings.MixesFragment
import com.jaltetor.ejuicemixer.settings.NotesFragment
import com.jaltetor.ejuicemixer.settings.QuickNicFragment
import com.jaltetor.ejuicemixer.settings.SettingsFragment
import com.jaltetor.ejuicemixer.util.FileRegistry
import com.jaltetor.ejuicemixer.util.Preferences
import com.jaltetor.ejuicemixer.util2.showToastRes

class MainActivity: BaseActivity() {

    /**
     * Declaration order sets the drawer order, and title is the string resource shown in the
     * drawer and the action bar.
     */
    enum class Section(val title: Int) {
        MIXES(R.string.section_mixes), NOTES(R.string.section_notes), AROMAS(R.string.section_aromas),
        QUICK_NIC(R.string.section_quick_nic), SETTINGS(R.string.section_settings)
    }

    private val drawer by lazy { findViewById<DrawerLayout>(R.id.drawer_layout) }
    private val sectionsList by lazy { findViewById<ListView>(R.id.lv_sections) }
    /**
     * Matches the drawer adapter row for row; updateSections replaces it whole and never edits it
     * in place.
     */
    private var sections = listOf<Section>()
    /**
     * One lambda is shared by every fragment that gets it, so each one's menu button opens the
     * same drawer.
     */
    private val openMenu: () -> Unit = { drawer.openDrawer(GravityCompat.START) }
    // SettingsFragment passes the new useNic value (on import before storing it): true shows Quick Nic.
    private val quickNicToggle: (Boolean) -> Unit = { updateSections(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupToolbar(R.id.toolbar_main, getString(R.string.app_name))
        sectionsList.setOnItemClickListener { _, _, position, _ ->
            showSection(sections[position])
            drawer.closeDrawers()
        }
        // The click listener above reads sections, so the list must be filled before the first tap
        // can arrive.
        updateSections()
        // A re-created activity has already stored the mix of the file it was opened with.
        showSection(Section.MIXES, if (savedInstanceState == null) readMix(intent) else null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent pointing at the newest intent for any later read.
        setIntent(intent)
        readMix(intent)?.let { showSection(Section.MIXES, it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home button opens the drawer; every other item goes to the base class.
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        openMenu()
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Null when another section is shown, so a grant arriving then is dropped without any
        // call.
        val settings = fragmentManager.findFragmentById(R.id.fragment_container) as? SettingsFragment
        when {
            // The order matters: unrelated codes leave first, then a denial or an empty result
            // (firstOrNull gives null) shows a toast, and only a grant reaches the fragment, 9007
            // exporting and 9006 opening the file picker.
            requestCode != 9006 && requestCode != 9007 -> return
            grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED -> showToastRes(this, R.string.no_permissions_error)
            requestCode == 9007 -> settings?.exportData()
            else -> settings?.startFilePicker()
        }
    }

    private fun updateSections(useNic: Boolean = Preferences.getBoolean("useNic")) {
        // With useNic false the five sections become four, so Settings moves from position 4 to 3
        // while Mixes, Notes and Aromas keep positions 0 to 2.
        sections = Section.values().filter { it != Section.QUICK_NIC || useNic }
        sectionsList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, sections.map { getString(it.title) })
    }

    private fun showSection(section: Section, mix: Mix? = null) {
        // Any value outside 1 to 5 returns before the fragment, the toolbar or the title changes.
        val fragment = when (MainActivityTabSwitchMap.sectionOrdinals[section.ordinal]) {
            1 -> MixesFragment(openMenu, mix)
            2 -> NotesFragment(openMenu)
            3 -> AromasFragment(openMenu)
            4 -> QuickNicFragment()
            5 -> SettingsFragment(quickNicToggle)
            else -> return
        }
        // Every call builds a new fragment, so picking the section already shown starts it afresh.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        // The list sections bring their own search bar; Quick Nic and Settings use the toolbar.
        toolbar.visibility = if (section == Section.QUICK_NIC || section == Section.SETTINGS) View.VISIBLE else View.GONE
        setActionBarTitle(getString(section.title))
    }

    // A VIEW intent's .ejm file as a Mix; a file that fails the check gives a toast and null.
    private fun readMix(intent: Intent): Mix? {
        // Launcher intents and VIEW intents without data give null with no toast.
        val uri = intent.data?.takeIf { intent.action == Intent.ACTION_VIEW } ?: return null
        // A failed open or read is caught and falls through to the same check as a bad file.
        val text = runCatching { contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readText() } }.getOrDefault("")
        if (FileRegistry.isValidJson(text)) return FileRegistry.fromJson(text)
        showToastRes(this, R.string.wrong_mix_file)
        return null
    }
}
