/*
 * Sets the positive button's enabled state from the current name when the dialog appears. It then
 * attaches an EnableButtonWatcher so later edits keep that state in step.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.jaltetor.ejuicemixer.util2.TextViewKt;

import kotlin.text.StringsKt;

final class DialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final EditText editText;

    DialogShowListener(AlertDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    // the positive button is enabled only while the name is not blank
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // AlertDialog buttons are only available once the dialog is shown, which is why this setup
        // runs in onShow instead of when the dialog is built.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(!StringsKt.isBlank(TextViewKt.getTextString(editText)));
        TextViewKt.addTextWatcher(editText, new EnableButtonWatcher(button));
    }
}
