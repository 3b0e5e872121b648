/*
 * Shows the saved mixes from MixDatabase in a list, offers search with taste and aroma
 * suggestions, and starts the view and edit activities under request code 9000. onActivityCreated
 * opens both databases, fills the adapter, wires its click, edit and remove handlers, and stores
 * any mix passed to the constructor. Results come back in onActivityResult, where the result code
 * picks save, update, delete or refresh. The database fields are lateinit, so every handler
 * depends on onActivityCreated having run first, and onDestroy closes both.
 */
package com.jaltetor.ejuicemixer.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.arlib.floatingsearchview.FloatingSearchView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaltetor.ejuicemixer.R
import com.jaltetor.ejuicemixer.ViewIds
import com.jaltetor.ejuicemixer.activities.EditMixActivity
import com.jaltetor.ejuicemixer.activities.MixActivity
import com.jaltetor.ejuicemixer.adapters.MixListAdapter
import com.jaltetor.ejuicemixer.adapters.SpacingDecoration
import com.jaltetor.ejuicemixer.util2.hashWithTimestamp
import com.jaltetor.ejuicemixer.util2.runIfSdkAbove
import com.jaltetor.ejuicemixer.util2.showToastRes
import com.jaltetor.ejuicemixer.model.Mix
import com.jaltetor.ejuicemixer.model.SearchSuggestion
import com.jaltetor.ejuicemixer.util.Analytics
import com.jaltetor.ejuicemixer.util.Preferences
import com.jaltetor.ejuicemixer.database.AromaDatabase
import com.jaltetor.ejuicemixer.database.MixDatabase

/**
 * Arguments come through the constructor rather than a Bundle, so the lint check for that is
 * suppressed. Their defaults give the framework the no-argument constructor it re-creates the
 * fragment with.
 */
@SuppressLint("ValidFragment")
class MixesFragment(
        openMenu: () -> Unit = {},
        private val mix: Mix? = null
) : BaseListFragment(openMenu) {

    // Assigned in onActivityCreated and closed in onDestroy, so it may only be used between those
    // two calls.
    private lateinit var mixesDbHelper: MixDatabase
    private lateinit var aromasDbHelper: AromaDatabase
    private val adapter = MixListAdapter()
    private var fabHidden = false
    // Lazy because resources need the fragment to be attached; read on the first query or
    // suggestion click.
    private val tastes by lazy { resources.getStringArray(R.array.tastes) }
    // Read by index with the position found in tastes, so both arrays must list their entries in
    // the same order.
    private val defaultTastes by lazy { resources.getStringArray(R.array.tastes_def) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_list, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Analytics.setCurrentScreen("My Mixes Screen", activity)
        mixesDbHelper = MixDatabase(activity)
        aromasDbHelper = AromaDatabase(activity)
        // onActivityCreated runs after onCreateView, so view is already inflated here.
        view!!.findViewById<RecyclerView>(ViewIds.rvList).apply {
            adapter = this@MixesFragment.adapter
            val margin = this@MixesFragment.resources.getDimensionPixelSize(R.dimen.margin_8)
            addItemDecoration(SpacingDecoration(margin, true))
        }
        // The list is filled before updateEmptyState, which picks the empty message or the list
        // from the adapter's contents.
        adapter.addItems(mixesDbHelper.findMixes())
        updateEmptyState()
        // Opening and editing both use request code 9000, and onActivityResult tells them apart
        // only by the result code.
        adapter.setClickHandler { mix ->
            startActivityForResult(Intent(activity, MixActivity::class.java).apply {
                putExtra("mix", mix)
                action = "com.jaltetor.ejuicemixer.action.OPEN_MIX"
            }, 9000)
        }
        adapter.setEditHandler { mix ->
            startActivityForResult(Intent(activity, EditMixActivity::class.java).apply {
                putExtra("mix", mix)
                putExtra("edit", true)
            }, 9000)
        }
        // Asks for confirmation only when the removingConfirm preference is set; otherwise the mix
        // is deleted at once.
        adapter.setRemoveHandler { mix ->
            if (Preferences.getBoolean("removingConfirm")) {
                AlertDialog.Builder(activity)
                        .setMessage(R.string.msg_remove_confirmation)
                        .setPositiveButton(getString(R.string.btn_yes)) { _, _ -> deleteMix(mix) }
                        .setNegativeButton(getString(R.string.action_cancel), null)
                        .create()
                        .show()
            } else deleteMix(mix)
        }
        view!!.findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener { addNewMix() }
        // Comes last because saveMix needs mixesDbHelper and the adapter to be ready.
        mix?.let { saveMix(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Cancelled results and results without an intent are ignored; any other result code from
        // a 9000 request carries a mix.
        if (intent != null && requestCode == 9000 && resultCode != Activity.RESULT_CANCELED) {
            val mix: Mix = intent.getSerializableExtra("mix") as Mix
            when (resultCode) {
                // 8001 is a new mix and gets a fresh id in saveMix, while 8000 keeps its id,
                // passes true to the database and updates the existing row instead of adding one.
                8001 -> saveMix(mix)
                8000 -> {
                    mixesDbHelper.saveMix(mix, true)
                    adapter.updateItem(mix)
                    activity.showToastRes(R.string.msg_changes_saved)
                }
                8002 -> deleteMix(mix)
                8003 -> adapter.updateItem(mix)
            }
        }
    }

    override fun isFabHidden() = fabHidden

    override fun findView(viewId: Int): View = view!!.findViewById(viewId)

    override fun clearViews() {}

    override fun onQueryChanged(newText: String) {
        super.onQueryChanged(newText)
        runIfSdkAbove(Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // A blank query went to onQueryEmpty in super, which clears the suggestions.
            if (newText.isNotEmpty() && !newText.isBlank()) {
                // Tastes match as a case-insensitive substring, so the query "VAN" matches a taste
                // such as "Vanilla"; those are tagged secondCode, and aromas from the database are
                // tagged firstCode.
                val l = mutableListOf<SearchSuggestion>().apply {
                    (tastes.filter { s ->
                        s.toLowerCase().contains(newText.toLowerCase())
                    }).forEach { taste ->
                        add(SearchSuggestion(taste, SearchSuggestion.CODES.secondCode))
                    }
                    (aromasDbHelper.findAromas(newText)).forEach {
                        add(SearchSuggestion(it.label, SearchSuggestion.CODES.firstCode))
                    }
                }
                view!!.findViewById<FloatingSearchView>(ViewIds.searchView).swapSuggestions(l)
            }
        }
    }

    override fun onSuggestionClicked(suggestion: SearchSuggestion) {
        // The suggestion code picks the column: firstCode matches the aroma label in aromas, and
        // secondCode maps the shown taste at, say, index 2 to defaultTastes[2] and matches that in
        // flavors.
        setMixes(when (suggestion.value) {
            SearchSuggestion.CODES.firstCode ->
                mixesDbHelper.findMixes("", "aromas LIKE ?", arrayOf("%${suggestion.name}%"))
            SearchSuggestion.CODES.secondCode -> {
                val position = tastes.indexOf(suggestion.name)
                mixesDbHelper.findMixes("", "flavors LIKE ?", arrayOf("%${defaultTastes[position]}%"))
            }
            else -> listOf()
        })
    }

    override fun onSearch(request: String) {
        setMixes(mixesDbHelper.findMixes(request))
    }

    // Restores the full list and clears the suggestions after a search was cleared.
    override fun onQueryEmpty() {
        adapter.addItems(mixesDbHelper.findMixes(), true)
        view!!.findViewById<FloatingSearchView>(ViewIds.searchView).clearSuggestions()
        updateEmptyState()
    }

    private fun updateEmptyState() {
        if (adapter.isEmpty()) {
            showMessageRes(R.string.msg_empty_mixes)
        } else showList()
    }

    // An empty search result clears the adapter and shows title as the message, not the
    // empty-mixes text.
    private fun setMixes(mixes: List<Mix>) {
        if (mixes.isNotEmpty()) {
            adapter.addItems(mixes, true)
            showList()
        } else {
            adapter.clearItems()
            showMessage(title)
        }
    }

    // The row is removed from the database before the adapter; updateEmptyState then shows the
    // empty message once the last mix is gone.
    private fun deleteMix(mix: Mix) {
        mixesDbHelper.deleteMix(mix)
        adapter.removeItem(mix)
        updateEmptyState()
        activity.showToastRes(R.string.msg_mix_deleted)
    }

    private fun saveMix(mix: Mix) {
        // Overwrites any existing id with one derived from name and aromas through
        // hashWithTimestamp; edited mixes take the 8000 path and skip this.
        mix.id = (mix.name + mix.aromas).hashWithTimestamp()
        mixesDbHelper.saveMix(mix)
        adapter.addItem(mix)
        updateEmptyState()
        activity.showToastRes(R.string.msg_mix_added)
    }

    fun addNewMix() {
        // Sends no extras, so EditMixActivity starts without a mix, and its result returns to
        // onActivityResult under 9000.
        startActivityForResult(Intent(activity, EditMixActivity::class.java), 9000)
    }

    override fun onDestroy() {
        super.onDestroy()
        mixesDbHelper.close()
        aromasDbHelper.close()
    }
}
