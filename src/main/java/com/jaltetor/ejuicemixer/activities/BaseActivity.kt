/*
 * Base class for the app's screens. It holds the toolbar and action bar setup, one shared progress
 * dialog, and the app's folder on external storage. Subclasses call setupToolbar after
 * setContentView. setActionBarTitle relies on that call having run, because it sets actionBar.
 */
package com.jaltetor.ejuicemixer.activities

import android.app.ProgressDialog
import android.os.Environment
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.io.File

abstract class BaseActivity: AppCompatActivity() {
    protected lateinit var toolbar: Toolbar
    private lateinit var actionBar: ActionBar
    /**
     * At most one dialog exists at a time. Null means none is showing, so showProgress ignores
     * repeat calls and dismissProgress can be called freely.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Resolved on first access, under the external storage root.
     */
    protected val appDirectory: File by lazy { Environment.getExternalStorageDirectory().resolve("E-JuiceMixer/") }

    fun dismissProgress() {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    protected fun setupToolbar(id: Int, title: String) {
        toolbar = findViewById<Toolbar>(id)
        toolbar.let {
            setSupportActionBar(it)
            // setActionBarTitle needs this value, so it must not be called before setupToolbar.
            actionBar = supportActionBar as ActionBar
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = title
        }
    }

    protected fun setActionBarTitle(value: String) {
        actionBar.title = value
    }

    /**
     * A maxValue of 0 keeps the default spinner. Any other value gives a horizontal bar with that
     * maximum; for example, with 250, updateProgress(125) shows half. A dialog that is already
     * showing keeps its message and maximum.
     */
    fun showProgress(message: String, maxValue: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                max = 100
                setCancelable(false)
                setMessage(message)
                if (maxValue != 0) {
                    setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    max = maxValue
                }
                show()
            }
        }
    }

    fun updateProgress(value: Int) {
        progressDialog?.progress = value
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home only finishes the activity. Super still runs, and its result is returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
