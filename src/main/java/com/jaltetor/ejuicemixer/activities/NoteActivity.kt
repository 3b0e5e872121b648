/*
 * Shows one note from the "note" intent extra, with menu actions to rename, share or remove it.
 * Renaming writes the note to NoteDatabase at once and sets noteChanged. Leaving through the home
 * button then returns the note with result 8005. Remove does not touch the database here; it
 * finishes with result 8004 and the note.
 */
package com.jaltetor.ejuicemixer.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import com.jaltetor.ejuicemixer.R
import com.jaltetor.ejuicemixer.ViewIds
import com.jaltetor.ejuicemixer.util2.setTextString
import com.jaltetor.ejuicemixer.model.Note
import com.jaltetor.ejuicemixer.dialogs.EditNameDialog
import com.jaltetor.ejuicemixer.util.Analytics
import com.jaltetor.ejuicemixer.util.Preferences
import com.jaltetor.ejuicemixer.database.NoteDatabase

class NoteActivity: BaseActivity() {

    /**
     * Set in onCreate from the intent extra. The cast throws if no Note is stored there.
     */
    private lateinit var note: Note
    /**
     * Set only by a rename. It decides whether home returns a result.
     */
    private var noteChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.setCurrentScreen("Note Screen", this)
        // When the "keepDisplay" preference is on, the screen stays on while the note is open.
        if (Preferences.getBoolean("keepDisplay")) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_note)
        note = intent.getSerializableExtra("note") as Note
        // Called after setContentView so the toolbar view exists. The note name becomes the title.
        setupToolbar(R.id.toolbar_presets, note.name)
        findViewById<TextView>(ViewIds.tv_note).setTextString(note.text)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.mix_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_mix_edit -> showEditDialog()
            R.id.menu_mix_share -> shareNote()
            R.id.menu_mix_remove -> confirmRemove()
            android.R.id.home -> {
                // Without a rename, no result intent is set before finishing.
                if (noteChanged) {
                    val intent = Intent().apply { putExtra("note", note) }
                    setResult(8005, intent)
                }
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showEditDialog() {
        val title = getString(R.string.note_name)
        val textOk = getString(R.string.action_save)
        val name = note.name
        EditNameDialog(title, textOk, name).apply {
            setClickHandler {
                note.name = it
                // A database instance is opened for each rename and closed right after saving.
                NoteDatabase(this@NoteActivity).apply {
                    saveNote(note, true)
                    close()
                }
                noteChanged = true
                // Updates the title in place. This relies on setupToolbar having run in onCreate.
                setActionBarTitle(it)
            }
            show(this@NoteActivity.fragmentManager, "")
        }
    }

    private fun finishWithNote() {
        val intent = Intent().apply { putExtra("note", note) }
        setResult(8004, intent)
        finish()
    }

    private fun confirmRemove() {
        // With "removingConfirm" on, the user must confirm; Cancel only closes the dialog. With it
        // off, removal happens at once.
        if (Preferences.getBoolean("removingConfirm")) {
            AlertDialog.Builder(this)
                    .setMessage(R.string.confirm_remove_question)
                    .setPositiveButton(R.string.remove) { _, _ -> finishWithNote() }
                    .setNegativeButton(R.string.cancel, null)
                    .create().show()
        } else {
            finishWithNote()
        }
    }

    private fun shareNote() {
        // Sends the note text as plain text. The chooser is titled with the note name.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(android.content.Intent.EXTRA_TEXT, note.text)
        }
        startActivity(Intent.createChooser(intent, note.name))
        // The event is logged once the chooser starts, whether or not a target is picked.
        Analytics.logEvent("share_note")
    }
}
