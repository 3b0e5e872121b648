/*
 * Shows a dialog with a number picker limited to 1 through 5, starting at the value given to the
 * constructor, and passes the chosen number to a callback when OK is pressed. setCallback must be
 * called before the user taps OK, because getCallback throws an uninitialized-property exception
 * while the callback is still null. onCreateDialog inflates the dialog_set_range layout,
 * configures the picker and wires the Cancel and OK buttons. onDestroyView then clears the cache
 * map if one exists.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.jaltetor.ejuicemixer.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public final class DecimalPlacesDialog extends DialogFragment {

    /**
     * Starting picker value, applied after the 1 to 5 bounds are set, so it should fall within
     * that range.
     */
    private final int initialValue;
    private HashMap cache;
    /**
     * Receives the picked number on OK; stays null until setCallback runs.
     */
    private Function1<? super Integer, Unit> callback;

    public DecimalPlacesDialog (int initialValue) {
        this.initialValue = initialValue;
    }

    // Returns the callback, failing if it was never set
    public static final Function1 getCallback (DecimalPlacesDialog dialog) {
        Function1<? super Integer, Unit> callback = dialog.callback;
        if (callback != null) {
            return callback;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("callback");
            throw null;
        }
    }

    /**
     * Tolerates a cache that was never created by checking for null first.
     */
    public void clearCache () {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }

    }

    public final void setCallback (Function1<? super Integer, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        LayoutInflater inflater = activity.getLayoutInflater();
        int layoutId = R.layout.dialog_set_range;
        // With a null root the inflated view is not attached to a parent. A null is also
        // passed as the Cancel listener, so Cancel only dismisses the dialog.
        ViewGroup root = (ViewGroup)null;
        View view = inflater.inflate(layoutId, root);
        Intrinsics.checkExpressionValueIsNotNull(view, "layoutInflater.inflate(id, root)");
        View pickerView = view.findViewById(R.id.np_range);
        Intrinsics.checkExpressionValueIsNotNull(pickerView, "container.findViewById(R.id.np_range)");
        final NumberPicker picker = (NumberPicker)pickerView;
        // Bounds are set before setValue so that the initial value is applied against the 1 to 5
        // range rather than the picker's defaults.
        picker.setMinValue(1);
        picker.setMaxValue(5);
        picker.setValue(this.initialValue);
        AlertDialog.Builder builder = (new AlertDialog.Builder(this.getActivity())).setView(view);
        int titleId = R.string.signs_after_comma;
        AlertDialog.Builder dialogBuilder = builder.setTitle(titleId);
        Intrinsics.checkExpressionValueIsNotNull(dialogBuilder, "AlertDialog.Builder(acti…string.signs_after_comma)");
        dialogBuilder = dialogBuilder.setNegativeButton(R.string.cancel, null);
        Intrinsics.checkExpressionValueIsNotNull(dialogBuilder, "setNegativeButton(resID, null)");
        // The listener reads picker.getValue() at click time, so it passes whatever the user left
        // selected, for example 3 after scrolling up from the initial 2.
        AlertDialog dialog = dialogBuilder.setPositiveButton("OK",new android.content.DialogInterface.OnClickListener() {
            @Override
            public final void onClick (DialogInterface dialogInterface, int which) {
                DecimalPlacesDialog.getCallback(DecimalPlacesDialog.this).invoke(picker.getValue());
            }
        }).create();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(acti…                .create()");
        return dialog;
    }

    @Override
    public void onDestroyView () {
        // The superclass teardown runs first; the cache is emptied afterwards.
        super.onDestroyView();
        this.clearCache();
    }
}
