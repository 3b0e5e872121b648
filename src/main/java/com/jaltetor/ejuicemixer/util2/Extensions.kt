/*
 * Gives Kotlin callers extension and top-level functions that each pass one call straight on to a
 * helper defined elsewhere, adding no logic of their own.
 */
package com.jaltetor.ejuicemixer.util2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

// Kotlin forms (extension or plain) of the helpers whose bodies live in the Java *Kt classes beside this file

fun TextView.getTextString(): String = TextViewKt.getTextString(this)

fun TextView.setTextString(value: String) = TextViewKt.setTextString(this, value)

fun TextView.getTextInt() = TextViewKt.getTextInt(this)

fun TextView.setTextInt(value: Int) = TextViewKt.setTextInt(this, value)

fun TextView.getTextFloat() = TextViewKt.getTextFloat(this)

fun TextView.getTextDouble() = TextViewKt.getTextDouble(this)

fun TextView.addTextWatcher(init: TextWatcherCallbacks.() -> Unit) = TextViewKt.addTextWatcher(this, init)

fun Animation.animListener(init: AnimationCallbacks.() -> Unit) = AnimListenerKt.animListener(this, init)

fun View.setVisible(value: Boolean) = ViewVisibilityKt.setVisible(this, value)

fun View.setInvisible(value: Boolean) = ViewVisibilityKt.setInvisible(this, value)

/**
 * Without JvmName, this extension and the top-level showToastRes below would both compile to
 * showToastRes(Context, int) and clash on the JVM.
 */
@JvmName("showToastResOn")
fun Context.showToastRes(@StringRes textRes: Int) = ToastKt.showToastRes(this, textRes)

fun showToastRes(context: Context, @StringRes textRes: Int) = ToastKt.showToastRes(context, textRes)

fun showToast(context: Context, text: String) = ToastKt.showToast(context, text)

fun showLongToast(context: Context, text: String) = ToastKt.showLongToast(context, text)

fun runInBackground(action: () -> Unit) = ThreadUtilsKt.runInBackground(action)

fun runOnMainThread(action: () -> Unit) = ThreadUtilsKt.runOnMainThread(action)

/**
 * Calls the helper's default-argument form, so its second parameter takes the default declared in
 * SdkVersionKt, just as in runIfSdkBelow.
 */
fun runIfSdkAbove(versionCode: Int, action: () -> Unit) = SdkVersionKt.`runIfSdkAbove$default`(versionCode, false, action, 2, null)

fun runIfSdkBelow(versionCode: Int, action: () -> Unit) = SdkVersionKt.`runIfSdkBelow$default`(versionCode, false, action, 2, null)

fun getSdkVersion() = SdkVersionKt.getSdkVersion()

/**
 * Reads a top-level property of the same name, and because this is a function it reads the
 * property again on every call.
 */
fun isExternalStorageMounted() = isExternalStorageMounted

/**
 * The argument order flips here, with the parent becoming the receiver of the ViewGroup extension.
 */
fun inflateView(parent: ViewGroup, @LayoutRes layoutId: Int) = parent.inflateView(layoutId)

/**
 * A call with one argument resolves to a one-parameter hashWithTimestamp and not to this
 * receiver-only extension, so it does not recurse; roundTo and formatNumber below work the same
 * way in reverse.
 */
fun String.hashWithTimestamp() = hashWithTimestamp(this)

fun roundTo(value: Double, decimals: Int) = value.roundTo(decimals)

fun formatNumber(value: Double) = value.formatNumber()
