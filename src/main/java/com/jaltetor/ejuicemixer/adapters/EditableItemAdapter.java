/*
 * Extends the Aroma list adapter with editing. A tap on a row calls editHandler, and a long press
 * opens a dialog whose first choice calls editHandler and whose second calls removeHandler. The
 * list itself changes only through addItem, updateItem and removeItem, which callers use after
 * handling those events; items are matched by getId. Both handlers must be set before any row is
 * tapped, because their getters throw while unset.
 */
package com.jaltetor.ejuicemixer.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.model.Aroma;

import kotlin.Unit;

public final class EditableItemAdapter extends ItemListAdapter {

    public Function1<? super Aroma, Unit> editHandler;
    public Function1<? super Aroma, Unit> removeHandler;

    /**
     * Throws UninitializedPropertyAccessException while no handler is set, so a tap before
     * setEditHandler fails instead of doing nothing; getRemoveHandler behaves the same way.
     */
    public final Function1<Aroma, Unit> getEditHandler() {
        Function1<? super Aroma, Unit> handler = this.editHandler;
        if (handler != null) {
            return (Function1<Aroma, Unit>) handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("editHandler");
        throw null;
    }

    public final Function1<Aroma, Unit> getRemoveHandler() {
        Function1<? super Aroma, Unit> handler = this.removeHandler;
        if (handler != null) {
            return (Function1<Aroma, Unit>) handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("removeHandler");
        throw null;
    }

    public final boolean isEmpty() {
        return getItems().isEmpty();
    }

    /**
     * Finds the first item whose id equals the given one (areEqual also pairs two null ids) and
     * removes only that item. With no match, nothing changes and no notify is sent. It does not
     * call removeHandler.
     */
    public final void removeItem(Aroma aroma) {
        Intrinsics.checkParameterIsNotNull(aroma, "item");
        int size = getItems().size();
        for (int i = 0; i < size; i++) {
            if (Intrinsics.areEqual(getItems().get(i).getId(), aroma.getId())) {
                getItems().remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public final void setEditHandler(Function1<? super Aroma, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.editHandler = handler;
    }

    public final void setRemoveHandler(Function1<? super Aroma, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.removeHandler = handler;
    }

    /**
     * Replaces the first item with the same id by the given object and rebinds that row. An
     * unknown id is ignored, so this cannot add an item.
     */
    public final void updateItem(Aroma aroma) {
        Intrinsics.checkParameterIsNotNull(aroma, "item");
        int size = getItems().size();
        for (int i = 0; i < size; i++) {
            if (Intrinsics.areEqual(aroma.getId(), getItems().get(i).getId())) {
                getItems().set(i, aroma);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Appends and announces the new last index, which is size - 1 after the add.
     */
    public final void addItem(Aroma aroma) {
        Intrinsics.checkParameterIsNotNull(aroma, "item");
        getItems().add(aroma);
        notifyItemInserted(getItems().size() - 1);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final Aroma aroma = getItems().get(i);
        final ItemListAdapter.ItemViewHolder itemViewHolder = (ItemListAdapter.ItemViewHolder) holder;
        itemViewHolder.getNameView().setText(aroma.getLabel());
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                getEditHandler().invoke(aroma);
            }
        });
        itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public final boolean onLongClick(View view) {
                View view2 = itemViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view2, "viewHolder.itemView");
                Context context = view2.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view3 = itemViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view3, "viewHolder.itemView");
                Context context2 = view3.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context2, "viewHolder.itemView.context");
                Resources resources = context2.getResources();
                String[] stringArray = resources.getStringArray(R.array.edit_and_delete);
                Intrinsics.checkExpressionValueIsNotNull(stringArray, "resources.getStringArray(id)");
                builder.setItems(stringArray, new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        Function1<Aroma, Unit> handler;
                        // Index 0 edits and index 1 removes; any other index does nothing.
                        // Handlers are fetched at click time, so a handler replaced after binding
                        // is still the one called.
                        if (i == 0) {
                            handler = EditableItemAdapter.this.getEditHandler();
                        } else if (i != 1) {
                            return;
                        } else {
                            handler = EditableItemAdapter.this.getRemoveHandler();
                        }
                        handler.invoke(aroma);
                    }
                }).create().show();
                return true;
            }
        });
    }
}
