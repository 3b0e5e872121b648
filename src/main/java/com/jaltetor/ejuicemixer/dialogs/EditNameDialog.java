/*
 * Provides a dialog for editing a name. It shows the given title, prefills an EditText with
 * itemName and labels the save button with saveText. While the user types, ApostropheFilter swaps
 * straight apostrophes for typographic ones. Once the dialog is shown, DialogShowListener keeps
 * save enabled only while the text is not blank. Tapping save passes the current text to the
 * handler given to setClickHandler, which has to be set before the user can tap save.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.util2.TextViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public final class EditNameDialog extends DialogFragment {
    private final String title;
    private final String saveText;
    private final String itemName;

    public EditNameDialog(String title, String save, String name) {
        this.title = title;
        saveText = save;
        itemName = name;
    }

    public Function1<? super String, Unit> clickHandler;

    /**
     * Throws UninitializedPropertyAccessException when setClickHandler was never called, so the
     * save click fails without a handler.
     */
    public final Function1<String, Unit> getClickHandler() {
        Function1<? super String, Unit> handler = clickHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clickHandler");
            throw null;
        }
        return (Function1<String, Unit>) handler;
    }

    public final void setClickHandler(Function1<? super String, Unit> handler) {
        clickHandler = handler;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_name, null);
        EditText nameTextView = (EditText) view.findViewById(R.id.et_item_name);
        TextViewKt.setTextString(nameTextView, itemName);
        // Places the cursor after the prefilled name. itemName must be non-null here.
        nameTextView.setSelection(itemName.length());
        // The watcher is added after the initial text is set, so apostrophes already in itemName
        // stay as typed until the text next changes.
        TextViewKt.addTextWatcher(nameTextView, new ApostropheFilter(nameTextView));
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(saveText, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        getClickHandler().invoke(TextViewKt.getTextString(nameTextView));
                    }
                }).create();
        // Button enabling is deferred to the show listener because the dialog's buttons cannot be
        // reached before it is shown.
        dialog.setOnShowListener(new DialogShowListener(dialog, nameTextView));
        return dialog;
    }

    private HashMap cachedViews;

    public void clearCachedViews() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }
}
