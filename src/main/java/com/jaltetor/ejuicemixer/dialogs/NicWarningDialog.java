/*
 * Shows a warning dialog whose layout holds two check boxes and reports the user's choice to a
 * caller-set handler as two booleans: whether the don't-show box was checked, and whether the
 * neutral button (true) rather than the positive one (false) ended the dialog. Cancelling reports
 * (false, true). The handler must be set before any button press or cancel, since reading it unset
 * throws.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.jaltetor.ejuicemixer.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class NicWarningDialog extends DialogFragment {

    private HashMap viewCache;

    /**
     * Throws UninitializedPropertyAccessException while handler is still null, so a click before
     * setHandler fails rather than being ignored.
     */
    public final Function2<Boolean, Boolean, Unit> getHandler() {
        Function2<? super Boolean, ? super Boolean, Unit> handler = this.handler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
        return (Function2<Boolean, Boolean, Unit>) handler;
    }

    public final void setHandler(Function2<? super Boolean, ? super Boolean, Unit> handler) {
        // Rejects a null handler; assigning the public field directly skips this check.
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.handler = handler;
    }

    public Function2<? super Boolean, ? super Boolean, Unit> handler;

    
    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        Function2<? super Boolean, ? super Boolean, Unit> handler = this.handler;
        if (handler != null) {
            // A cancel ignores the don't-show box and reports true in the second slot, the same as
            // the neutral button.
            handler.invoke(false, true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Activity activity = getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // The root is null because the AlertDialog supplies the parent when setView attaches the
        // layout.
        View container = layoutInflater.inflate(R.layout.dialog_nic_warning, null);
        Intrinsics.checkExpressionValueIsNotNull(container, "layoutInflater.inflate(id, root)");
        View dontShowView = container.findViewById(R.id.cb_dont_show);
        Intrinsics.checkExpressionValueIsNotNull(dontShowView, "container.findViewById(R.id.cb_dont_show)");
        CheckBox dontShowBox = (CheckBox) dontShowView;
        View understandView = container.findViewById(R.id.cb_understand);
        Intrinsics.checkExpressionValueIsNotNull(understandView, "container.findViewById(R.id.cb_understand)");
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(container).setTitle(2131823419).setPositiveButton(2131820583, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // The positive button passes the box state with false.
                getHandler().invoke(dontShowBox.isChecked(), Boolean.FALSE);
            }
        }).setNeutralButton(2131820585, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // The neutral button passes the box state with true, so the handler tells the two
                // buttons apart only by the second argument.
                getHandler().invoke(dontShowBox.isChecked(), Boolean.TRUE);
            }
        }).create();
        // The listener gets the understand box so it can disable the positive button until that
        // box is checked.
        dialog.setOnShowListener(new NicWarningShowListener(dialog, (CheckBox) understandView));
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
