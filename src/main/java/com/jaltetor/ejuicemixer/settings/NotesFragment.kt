/*
 * Lists the saved notes from NoteDatabase in a RecyclerView and lets the user search, open, rename
 * and delete them. onActivityCreated wires up the list and the adapter's click, edit and remove
 * handlers. Each change is written to the database and then mirrored in the adapter, after which
 * updateEmptyState switches between the list and a no-notes message. Opening a note starts
 * NoteActivity, and its result is handled in onActivityResult. The database is opened lazily on
 * first use and closed in onDestroy.
 */
package com.jaltetor.ejuicemixer.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaltetor.ejuicemixer.R
import com.jaltetor.ejuicemixer.activities.NoteActivity
import com.jaltetor.ejuicemixer.adapters.SimpleAdapter
import com.jaltetor.ejuicemixer.adapters.SpacingDecoration
import com.jaltetor.ejuicemixer.util2.showToastRes
import com.jaltetor.ejuicemixer.model.Note
import com.jaltetor.ejuicemixer.dialogs.EditNameDialog
import com.jaltetor.ejuicemixer.util.Analytics
import com.jaltetor.ejuicemixer.util.Preferences
import com.jaltetor.ejuicemixer.database.NoteDatabase

// The default gives the framework the no-argument constructor it re-creates the fragment with.
@SuppressLint("ValidFragment")
class NotesFragment(openMenu: () -> Unit = {}) : BaseListFragment(openMenu) {

    private val fabHidden = true
    private val adapter = SimpleAdapter()
    // Lazy, so it is built from the activity only when first needed, which first happens in
    // onActivityCreated.
    private val repository by lazy { NoteDatabase(activity!!) }

    // Always true, so this fragment reports its floating action button as hidden.
    override fun isFabHidden() = fabHidden

    override fun findView(viewId: Int): View = view!!.findViewById(viewId)

    override fun clearViews() {}

    override fun onQueryEmpty() {
        adapter.addItems(repository.findNotes(), true)
        updateEmptyState()
    }

    override fun onSearch(request: String) {
        repository.findNotes(request).apply {
            if (isNotEmpty()) {
                adapter.addItems(this, true)
                showList()
            } else {
                adapter.clear()
                showMessage(title)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Analytics.setCurrentScreen("My Notes Screen", activity!!)

        view!!.findViewById<RecyclerView>(R.id.rv_list).apply {
            adapter = this@NotesFragment.adapter
            addItemDecoration(SpacingDecoration(this@NotesFragment.resources.getDimensionPixelSize(R.dimen.margin_8), true))
        }

        adapter.addItems(repository.findNotes(), false)
        updateEmptyState()

        // 9001 is the request code for NoteActivity
        adapter.setClickHandler { note ->
            val intent = Intent(activity!!, NoteActivity::class.java)
            intent.putExtra("note", note)
            startActivityForResult(intent, 9001)
        }

        adapter.setEditHandler { note ->
            val dialog = EditNameDialog(getString(R.string.note_name), getString(R.string.action_save), note.name)
            dialog.setClickHandler { name ->
                note.name = name
                repository.saveNote(note, true)
                adapter.updateItem(note)
            }
            dialog.show(fragmentManager!!, "")
        }

        adapter.setRemoveHandler { note ->
            val needConfirm = Preferences.getBoolean("removingConfirm")
            if (needConfirm) {
                AlertDialog.Builder(activity!!)
                    .setMessage(R.string.recipe_removing_question)
                    .setPositiveButton(R.string.yes) { _, _ -> remove(note) }
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show()
            } else {
                remove(note)
            }
        }
    }

    private fun updateEmptyState() {
        if (adapter.isEmpty()) showMessageRes(R.string.no_notes_message)
        else showList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Ignores cancelled results, results for other request codes and results without data; any
        // result code other than 8005 or 8004 falls through the when and changes nothing.
        if (data != null && requestCode == 9001 && resultCode != Activity.RESULT_CANCELED) {
            val note = data.getSerializableExtra("note") as Note
            // result codes set by NoteActivity: 8005 - note changed, 8004 - note removed
            when(resultCode) {
                // The note is read back from the result extra, so the adapter shows the copy that
                // NoteActivity returned.
                8005 -> adapter.updateItem(note)
                8004 -> remove(note)
            }
        }
    }

    private fun remove(note: Note) {
        // Deletes from the database before the adapter, then refreshes the empty state so that
        // removing the last note shows the no-notes message.
        repository.deleteNote(note)
        adapter.removeItem(note)
        updateEmptyState()
        showToastRes(activity!!, R.string.recipe_removed)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ties the lazy repository's lifetime to the fragment's; the repository must not be used
        // after this point.
        repository.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
