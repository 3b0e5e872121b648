/*
 * Shows a dialog with five checkboxes (mixes, aromas, notes, presets, settings). The title and
 * which boxes are hidden are fixed at construction. On the positive button, the click listener
 * receives the checked state of all five boxes in that order, hidden boxes included. The positive
 * button stays disabled until at least one box is checked after the dialog is shown. The dismiss
 * listener, if set, runs on every dismissal before the superclass handling, whichever way the
 * dialog closed. setClickListener must be called before the positive button is pressed, since
 * getClickListener throws otherwise.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.util2.ViewVisibilityKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressLint({"ValidFragment"})
public final class DataSelectDialog extends DialogFragment {

    // Receives five checked states in the order mixes, aromas, notes, presets, settings.
    private Function5<? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, Unit> clickListener;
    // Optional; when it is left null, onDismiss simply skips it.
    private Function0<Unit> dismissListener;
    private HashMap viewCache;
    // String resource id used as the dialog title.
    private final int titleRes;
    // Each Hidden flag is passed to setInvisible for its matching checkbox in onCreateDialog.
    private final boolean mixesHidden;
    private final boolean aromasHidden;
    private final boolean notesHidden;
    private final boolean presetsHidden;
    private final boolean settingsHidden;

    // Stores all flags in fields only; nothing is written to the fragment's arguments.
    public DataSelectDialog(int titleRes, boolean mixesHidden, boolean aromasHidden, boolean notesHidden, boolean presetsHidden, boolean settingsHidden) {
        this.titleRes = titleRes;
        this.mixesHidden = mixesHidden;
        this.aromasHidden = aromasHidden;
        this.notesHidden = notesHidden;
        this.presetsHidden = presetsHidden;
        this.settingsHidden = settingsHidden;
    }

    // settingsHidden defaults to true when bit 0x20 of the mask is set
    public DataSelectDialog(int titleRes, boolean mixesHidden, boolean aromasHidden, boolean notesHidden, boolean presetsHidden, boolean settingsHidden, int mask, DefaultConstructorMarker marker) {
        // Other bits of the mask are ignored. For example, mask 32 with settingsHidden false
        // gives true, while mask 0 keeps false.
        this(titleRes, mixesHidden, aromasHidden, notesHidden, presetsHidden, (mask & 32) != 0 ? true : settingsHidden);
    }

    // Passes mask 32, so with this form settingsHidden always comes out true and the settings box
    // is always hidden.
    public DataSelectDialog(int titleRes, boolean mixesHidden, boolean aromasHidden, boolean notesHidden, boolean presetsHidden) {
        this(titleRes, mixesHidden, aromasHidden, notesHidden, presetsHidden, false, 32, null);
    }

    // Throws instead of returning null when no click listener was set.
    public static final Function5 getClickListener(DataSelectDialog dialog) {
        Function5 listener = dialog.clickListener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        } else {
            return listener;
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Null is rejected, so a real listener must be given.
    public final void setClickListener(Function5<? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "clickListener");
        this.clickListener = listener;
    }

    public final void setDismissListener(Function0<Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "dismissListener");
        this.dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        View container = activity.getLayoutInflater().inflate(R.layout.dialog_select_data, null);
        Intrinsics.checkExpressionValueIsNotNull(container, "layoutInflater.inflate(id, root)");
        // The same five references are read by the positive button and captured by the change
        // listeners below.
        final CheckBox mixesBox = (CheckBox) container.findViewById(R.id.cb_mixes);
        final CheckBox aromasBox = (CheckBox) container.findViewById(R.id.cb_aromas);
        final CheckBox notesBox = (CheckBox) container.findViewById(R.id.cb_notes);
        final CheckBox presetsBox = (CheckBox) container.findViewById(R.id.cb_presets);
        final CheckBox settingsBox = (CheckBox) container.findViewById(R.id.cb_settings);

        // Hiding only affects display: a hidden box's checked state is still passed to the click
        // listener and still counts toward enabling the button.
        ViewVisibilityKt.setInvisible(mixesBox, this.mixesHidden);
        ViewVisibilityKt.setInvisible(aromasBox, this.aromasHidden);
        ViewVisibilityKt.setInvisible(notesBox, this.notesHidden);
        ViewVisibilityKt.setInvisible(presetsBox, this.presetsHidden);
        ViewVisibilityKt.setInvisible(settingsBox, this.settingsHidden);

        final AlertDialog dialog = (new AlertDialog.Builder(this.getActivity())).setView(container)
                .setTitle(this.titleRes)
                // Cancelling only closes the dialog, and onDismiss notifies the dismiss listener
                // once. The click listener is not called.
                .setNegativeButton(2131820581, null).setPositiveButton(2131820587, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // All five boxes are read at click time, so the listener sees their states
                        // exactly as they are when the button is pressed.
                        DataSelectDialog.getClickListener(DataSelectDialog.this).invoke(mixesBox.isChecked(), aromasBox.isChecked(), notesBox.isChecked(), presetsBox.isChecked(), settingsBox.isChecked());
                    }
                }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dlgInterface) {
                // The positive button exists only after show. It starts
                // disabled whatever the boxes' initial state, and is re-evaluated only when a box
                // changes.
                final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Intrinsics.checkExpressionValueIsNotNull(button, "button");
                button.setEnabled(false);
                // The positive button is enabled only while at least one box is checked
                final Function0<Unit> updateButtonState = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        this.updateButtonEnabled();
                        return Unit.INSTANCE;
                    }

                    public final void updateButtonEnabled() {
                        Button positiveButton = button;
                        Intrinsics.checkExpressionValueIsNotNull(positiveButton, "button");
                        // For example, checking only the notes box enables the button, and
                        // unchecking it again leaves all five false and disables it.
                        positiveButton.setEnabled(mixesBox.isChecked() || aromasBox.isChecked() || notesBox.isChecked() || presetsBox.isChecked() || settingsBox.isChecked());
                    }
                };
                // Every box calls the same update, so the button state depends only on the current
                // set of checked boxes, not on the order of changes.
                mixesBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        updateButtonState.invoke();
                    }
                });
                aromasBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        updateButtonState.invoke();
                    }
                });
                notesBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        updateButtonState.invoke();
                    }
                });
                presetsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        updateButtonState.invoke();
                    }
                });
                settingsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        updateButtonState.invoke();
                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs before super.onDismiss and is skipped when no listener was set.
        Function0<Unit> listener = this.dismissListener;
        if (listener != null) {
            listener.invoke();
        }

        super.onDismiss(dialog);
    }
}
