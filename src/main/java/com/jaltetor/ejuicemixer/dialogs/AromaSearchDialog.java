/*
 * Shows a dialog for searching and picking an aroma. Typing in the search field queries an
 * AromaDatabase and fills an ItemListAdapter list. When the adapter reports a clicked aroma, it
 * goes to the caller's clickHandler and the dialog closes. The positive button instead builds a
 * new Aroma from the typed text and, if the checkbox is ticked and no aroma with that label exists
 * yet, saves it. The database helper is opened in onCreateDialog and closed in onDismiss, so
 * getDbHelper and onDismiss both need onCreateDialog to have run first. clickHandler must be set
 * before a result or the positive button is used, because getClickHandler throws when it is unset.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.adapters.ItemListAdapter;
import com.jaltetor.ejuicemixer.adapters.SpacingDecoration;
import com.jaltetor.ejuicemixer.database.AromaDatabase;
import com.jaltetor.ejuicemixer.model.Aroma;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;
import com.jaltetor.ejuicemixer.util2.TextWatcherCallbacks;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AromaSearchDialog extends DialogFragment {

    /**
     * Stays null until onCreateDialog creates it; onDismiss closes it.
     */
    private AromaDatabase dbHelper;
    /**
     * Caller-supplied callback that receives either the picked aroma or the one built from the
     * typed text.
     */
    public Function1<? super Aroma, Unit> clickHandler;
    private HashMap viewCache;

    /**
     * Static accessor used by the inner listeners. It throws an uninitialized-property exception
     * instead of returning null when onCreateDialog has not yet created the helper.
     */
    public static final AromaDatabase getDbHelper(AromaSearchDialog dialog) {
        AromaDatabase helper = dialog.dbHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
            throw null;
        }
        return helper;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Throws if setClickHandler was never called, so both the list click and the positive button
     * depend on it being set beforehand.
     */
    public final Function1<Aroma, Unit> getClickHandler() {
        Function1<? super Aroma, Unit> handler = this.clickHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clickHandler");
            throw null;
        } else {
            return (Function1<Aroma, Unit>) handler;
        }
    }

    /**
     * Null is rejected, so once set, the handler cannot be cleared back to null through this
     * setter.
     */
    public final void setClickHandler(Function1<? super Aroma, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.clickHandler = handler;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        // A new helper is created on every dialog build, and the matching close is in onDismiss.
        this.dbHelper = new AromaDatabase(activity, null, 0, 6, null);
        View container = activity.getLayoutInflater().inflate(R.layout.dialog_search_aroma, null);
        Intrinsics.checkExpressionValueIsNotNull(container, "layoutInflater.inflate(id, root)");
        RecyclerView aromasList = (RecyclerView) container.findViewById(R.id.rv_aromas_list);
        final CheckBox alsoAddToMy = (CheckBox) container.findViewById(R.id.also_add_to_my);
        final EditText searchInput = (EditText) container.findViewById(R.id.et_aroma_search);

        Intrinsics.checkExpressionValueIsNotNull(aromasList, "container.findViewById(R.id.rv_aromas_list)");
        Intrinsics.checkExpressionValueIsNotNull(alsoAddToMy, "container.findViewById(R.id.also_add_to_my)");
        Intrinsics.checkExpressionValueIsNotNull(searchInput, "container.findViewById(R.id.et_aroma_search)");

        // Starts empty; the text watcher below fills or clears it as the query changes.
        final ItemListAdapter adapter = new ItemListAdapter();
        aromasList.setAdapter(adapter);
        aromasList.setLayoutManager(new LinearLayoutManager(activity));
        // Reads the margin dimension in pixels and passes it to the SpacingDecoration used between
        // list rows.
        int spacing = this.getResources().getDimensionPixelSize(R.dimen.margin_8);
        aromasList.addItemDecoration(new SpacingDecoration(spacing, false, 2, null));

        adapter.setClickHandler(new Function1<Aroma, Unit>() {
            @Override
            public Unit invoke(Aroma aroma) {
                this.onAromaSelected(aroma);
                return Unit.INSTANCE;
            }

            public final void onAromaSelected(Aroma aroma) {
                Intrinsics.checkParameterIsNotNull(aroma, "aroma");
                // The caller gets the aroma first, and only then is the dialog dismissed, which in
                // turn runs onDismiss and closes the database.
                AromaSearchDialog.this.getClickHandler().invoke(aroma);
                AromaSearchDialog.this.dismiss();
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(container).setTitle(2131823417); // R.string.title_add_flavor
        Intrinsics.checkExpressionValueIsNotNull(builder, "AlertDialog.Builder(acti\u2026.string.title_add_flavor)");
        // The negative button has no listener, so it only closes the dialog without calling the
        // handler.
        builder.setNegativeButton(2131820581, null);
        Intrinsics.checkExpressionValueIsNotNull(builder, "setNegativeButton(resID, null)");

        final AlertDialog dialog = builder.setPositiveButton(2131820578, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Builds the aroma from the raw field text. The watcher disables this button while
                // the text is blank, so the label is non-blank when this runs.
                Aroma aroma = new Aroma(TextViewKt.getTextString(searchInput), null, 2, null);
                // The handler is called before the id is assigned below, so at that moment the
                // aroma has no id even if it is saved afterwards.
                AromaSearchDialog.this.getClickHandler().invoke(aroma);
                // Saves only when the checkbox is ticked and the database has no aroma with the
                // same label, so a second aroma with an existing label is never saved here.
                if (alsoAddToMy.isChecked() && !AromaSearchDialog.getDbHelper(AromaSearchDialog.this).hasAroma(aroma.getLabel())) {
                    // The id is derived from the label by hashWithTimestamp before the aroma is
                    // saved.
                    aroma.setId(AndroidUtilsKt.hashWithTimestamp(aroma.getLabel()));
                    AromaDatabase helper = AromaSearchDialog.getDbHelper(AromaSearchDialog.this);
                    AromaDatabase.saveAroma$default(helper, aroma, false, 2, null);
                }

            }
        }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(final DialogInterface dlgInterface) {
                // Buttons exist only once the dialog is shown, so the button and the watcher are
                // set up here. The positive button starts disabled because
                // the field starts empty.
                final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Intrinsics.checkExpressionValueIsNotNull(positiveButton, "button");
                positiveButton.setEnabled(false);
                // Registers the watcher through the TextViewKt helper; only the onChanged callback
                // is supplied.
                TextViewKt.addTextWatcher(searchInput, new Function1<TextWatcherCallbacks, Unit>() {
                    @Override
                    public Unit invoke(TextWatcherCallbacks callbacks) {
                        this.bindTextWatcher(callbacks);
                        return Unit.INSTANCE;
                    }

                    public final void bindTextWatcher(TextWatcherCallbacks callbacks) {
                        Intrinsics.checkParameterIsNotNull(callbacks, "$receiver");
                        callbacks.onChanged(new Function4<CharSequence, Integer, Integer, Integer, Unit>() {
                            @Override
                            public Unit invoke(CharSequence s, Integer start, Integer before, Integer count) {
                                this.onTextChanged(s, start, before, count);
                                return Unit.INSTANCE;
                            }

                            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                                // String.valueOf turns a null sequence into the text "null", so
                                // the list is cleared only for a truly empty string.
                                String text = String.valueOf(s);
                                // An empty query clears the list. Any other text, including only
                                // spaces, runs findAromas and passes the results to the adapter.
                                if (text.length() == 0) {
                                    adapter.clearItems();
                                } else {
                                    adapter.addItems(AromaSearchDialog.getDbHelper(AromaSearchDialog.this).findAromas(text), true);
                                }

                                Button button = positiveButton;
                                Intrinsics.checkExpressionValueIsNotNull(button, "button");
                                // Text made only of whitespace keeps the button disabled, even
                                // though it still triggers a search above.
                                button.setEnabled(!StringsKt.isBlank(text));
                                // Typed apostrophes are replaced with the typographic one
                                if (StringsKt.contains(TextViewKt.getTextString(searchInput), "'", false)) {
                                    // One character is swapped for one character, so the length
                                    // stays the same, and the cursor is then placed at the end of
                                    // the text.
                                    TextViewKt.setTextString(searchInput, StringsKt.replace(TextViewKt.getTextString(searchInput), "'", "\u2019", false));
                                    searchInput.setSelection(searchInput.length());
                                }

                            }
                        });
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
        super.onDismiss(dialog);
        // Closes the helper opened in onCreateDialog. It throws if the dialog is dismissed without
        // ever having been created.
        AromaDatabase helper = this.dbHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
            throw null;
        } else {
            helper.close();
        }
    }
}
