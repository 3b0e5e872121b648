/*
 * Shows the saved presets in a list inside a dialog and forwards the clicked preset to the
 * caller's selectHandler. onCreateDialog opens a PresetDatabase, loads the result of getPresets
 * into a PresetAdapter, and gives the adapter the caller's handler directly. Because of that, this
 * class makes no dismiss call when a preset is chosen. The database stays open until onDismiss
 * closes it. setSelectHandler must be called before the dialog is created, because onCreateDialog
 * throws when the handler is unset.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.adapters.PresetAdapter;
import com.jaltetor.ejuicemixer.adapters.SpacingDecoration;
import com.jaltetor.ejuicemixer.database.PresetDatabase;
import com.jaltetor.ejuicemixer.model.Preset;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PresetsListDialog extends DialogFragment {

    /**
     * Caller's callback, read once in onCreateDialog and passed straight to the adapter.
     */
    public Function1<? super Preset, Unit> selectHandler;
    private PresetDatabase database;
    private HashMap viewCache;

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final void setSelectHandler(Function1<? super Preset, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.selectHandler = handler;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        View container = activity.getLayoutInflater().inflate(R.layout.dialog_presets_list, null);
        Intrinsics.checkExpressionValueIsNotNull(container, "layoutInflater.inflate(id, root)");
        Context ctx = container.getContext();
        Intrinsics.checkExpressionValueIsNotNull(ctx, "container.context");
        // Opened with the inflated view's context and kept open until onDismiss.
        this.database = new PresetDatabase(ctx, null, 0, 6, null);
        final PresetAdapter presetsAdapter = new PresetAdapter();
        PresetDatabase presetDatabase = this.database;
        if (presetDatabase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        } else {
            // The presets are loaded once at creation and are not reloaded by this class while the
            // dialog is open.
            PresetAdapter.addItems$default(presetsAdapter, presetDatabase.getPresets(), false, 2, null);
            Function1<? super Preset, Unit> handler = this.selectHandler;
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectHandler");
                throw null;
            } else {
                presetsAdapter.setClickHandler(handler);
                RecyclerView presetsList = (RecyclerView) container.findViewById(R.id.rv_presets_list);
                Intrinsics.checkExpressionValueIsNotNull(presetsList, "list");
                presetsList.setLayoutManager(new LinearLayoutManager(ctx));
                presetsList.setAdapter(presetsAdapter);
                int spacing = this.getResources().getDimensionPixelSize(R.dimen.margin_8);
                presetsList.addItemDecoration(new SpacingDecoration(spacing, false, 2, null));
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(container).setTitle(2131823373); // R.string.select_preset
                Intrinsics.checkExpressionValueIsNotNull(builder, "AlertDialog.Builder(acti\u2026e(R.string.select_preset)");
                // The only button is a neutral one with no listener, so it just closes the dialog.
                builder.setNeutralButton(2131820581, null);
                Intrinsics.checkExpressionValueIsNotNull(builder, "setNeutralButton(resID, null)");
                AlertDialog dialog = builder.create();
                Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(acti\u2026                .create()");
                return dialog;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Throws if the dialog is dismissed before onCreateDialog has created the database.
        PresetDatabase presetDatabase = this.database;
        if (presetDatabase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        } else {
            presetDatabase.close();
        }
    }
}
