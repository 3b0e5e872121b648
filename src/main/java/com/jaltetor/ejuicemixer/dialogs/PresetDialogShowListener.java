/*
 * Enables an AlertDialog's positive button only while the name field holds non-blank text: onShow
 * sets the starting state, and a PositiveButtonWatcher on the field updates the button after every
 * edit.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.jaltetor.ejuicemixer.util2.TextViewKt;

import kotlin.text.StringsKt;

/**
 * This is attached only when the name input is visible. A hidden name field never gates the
 * positive button.
 */
final class PresetDialogShowListener implements DialogInterface.OnShowListener {
    // The positive button stays disabled while the preset name is blank.
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The dialog must already be showing, because AlertDialog builds its buttons only when it
        // is shown.
        Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // The initial state is set here because the watcher below reacts only to later edits. A
        // prefilled name enables the button right away.
        positiveButton.setEnabled(!StringsKt.isBlank(TextViewKt.getTextString(nameInput)));

        TextViewKt.addTextWatcher(nameInput, new PositiveButtonWatcher(positiveButton));
    }

    final AlertDialog dialog;
    final EditText nameInput;

    PresetDialogShowListener(AlertDialog dialog, EditText nameInput) {
        this.dialog = dialog;
        this.nameInput = nameInput;
    }
}
