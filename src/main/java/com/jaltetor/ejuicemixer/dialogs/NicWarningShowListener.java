package com.jaltetor.ejuicemixer.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import kotlin.jvm.internal.Intrinsics;

// Keeps the continue button disabled until the confirmation box is checked.
final class NicWarningShowListener implements DialogInterface.OnShowListener {
    NicWarningShowListener(AlertDialog alertDialog, CheckBox checkBox) {
        this.dialog = alertDialog;
        this.box = checkBox;
    }

    final AlertDialog dialog;
    final CheckBox box;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The positive button exists only once the dialog is shown,
        // so it is disabled here rather than when the dialog is built.
        Button continueButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Intrinsics.checkExpressionValueIsNotNull(continueButton, "continueButton");
        continueButton.setEnabled(false);
        this.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Button button = continueButton;
                Intrinsics.checkExpressionValueIsNotNull(button, "continueButton");
                // Re-read on every click, so unchecking the box disables the button again.
                button.setEnabled(box.isChecked());
            }
        });
    }
}
