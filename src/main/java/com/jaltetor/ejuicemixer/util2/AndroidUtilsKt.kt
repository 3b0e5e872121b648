/*
 * Collects small Android helpers: an external storage check, a lowercase locale tag, view
 * inflation, info logging, a time-salted hash, and cleanup of numeric EditText input.
 */
@file:JvmName("AndroidUtilsKt")

package com.jaltetor.ejuicemixer.util2

import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.LayoutRes
import com.jaltetor.ejuicemixer.hash.Hasher

val isExternalStorageMounted get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

val Resources.localeTag
    get() = if (Build.VERSION.SDK_INT >= 24) {
        // On API 24 and later, picks the first configured locale that the app's assets support;
        // older versions use the single legacy locale. Either result is lowercased, so en_US
        // becomes en_us.
        configuration.locales.getFirstMatch(assets.locales)
    } else {
        configuration.locale.toString()
    }.toString().toLowerCase()

/**
 * By default the view is not attached; the parent only supplies layout params, and the caller adds
 * the view.
 */
fun ViewGroup.inflateView(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun logInfo(tag: String, message: String) = Log.i(tag, message)

/**
 * Appending the current time in milliseconds makes repeated calls with the same name usually hash
 * differently.
 */
fun hashWithTimestamp(name: String) = Hasher.hash(name + System.currentTimeMillis())

// Replaces blank input with 0 and drops a redundant leading zero
fun normalizeNumberInput(text: String, textView: EditText) = when {
    // A lone 0 is kept, and only the cursor moves after it.
    text == "0" -> {
        textView.setSelection(1)
    }
    // Blank text or a bare dot becomes 0, with the cursor placed after it.
    text.isBlank() || text == "." -> {
        textView.setTextInt(0)
        textView.setSelection(1)
    }
    // For example, 05 becomes 5 with the cursor at index 1, while 0.5 is left alone because it
    // contains a dot.
    text.length > 1 && text[0] == '0' && !text.contains(".") -> {
        textView.setTextString(text.substring(1, text.length))
        textView.setSelection(text.length - 1)
    }
    else -> {}
}
