/*
 * Extends the preset list so that single rows can be added, replaced or removed by id, and so that
 * a row can trigger edit and delete actions. It reuses the parent's item list and water setting,
 * keeps its own click, edit and remove callbacks, and fills rows the same way as the parent before
 * wiring taps and long presses to them. Each of the add, remove and update methods sends
 * RecyclerView the matching change notice right after it changes the list, which keeps the list
 * and the screen in step.
 */
package com.jaltetor.ejuicemixer.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.model.Preset;
import com.jaltetor.ejuicemixer.util2.TextViewKt;

import kotlin.Unit;

public final class EditablePresetAdapter extends PresetAdapter {

    /**
     * Callbacks stay null until they are set. Rows look them up when a tap happens, so a callback
     * set after binding still takes effect.
     */
    private Function1<? super Preset, Unit> editHandler;
    /**
     * Holds the click callback for this class. The overrides below read and write this field, not
     * the parent's own.
     */
    private Function1<? super Preset, Unit> clickHandler;
    private Function1<? super Preset, Unit> removeHandler;

    @Override // com.jaltetor.ejuicemixer.adapters.PresetAdapter
    public Function1<Preset, Unit> getClickHandler() {
        return (Function1<Preset, Unit>) clickHandler;
    }

    @Override // com.jaltetor.ejuicemixer.adapters.PresetAdapter
    public void setClickHandler(Function1<? super Preset, Unit> handler) {
        clickHandler = handler;
    }

    public final void addItem(Preset preset) {
        Intrinsics.checkParameterIsNotNull(preset, "item");
        getItems().add(preset);
        // A list that was empty gets a full refresh. Otherwise only the new last slot is
        // announced, e.g. position 3 once the list has grown to four items.
        if (getItems().size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(getItems().size() - 1);
        }
    }

    public final void removeItem(Preset preset) {
        Intrinsics.checkParameterIsNotNull(preset, "item");
        int size = getItems().size();
        // Matches by id, not by object, so a changed copy of a preset still finds its row. Only
        // the first match is removed, and nothing happens if there is none. Ids are compared
        // through areEqual, so two null ids count as equal.
        for (int index = 0; index < size; index = index + 1) {
            if (Intrinsics.areEqual(getItems().get(index).getId(), preset.getId())) {
                getItems().remove(index);
                notifyItemRemoved(index);
                return;
            }
        }
    }

    public final void updateItem(Preset preset) {
        Intrinsics.checkParameterIsNotNull(preset, "item");
        int size = getItems().size();
        // Uses the same id search as removeItem. The row keeps its position and is only redrawn.
        for (int index = 0; index < size; index = index + 1) {
            if (Intrinsics.areEqual(getItems().get(index).getId(), preset.getId())) {
                getItems().set(index, preset);
                notifyItemChanged(index);
                return;
            }
        }
    }

    @Override // com.jaltetor.ejuicemixer.adapters.PresetAdapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final Preset preset = getItems().get(position);
        final PresetViewHolder viewHolder = (PresetViewHolder) holder;
        TextViewKt.setTextString(viewHolder.getNameView(), preset.getName());
        TextViewKt.setTextString(viewHolder.getParamsView(), "VG:" + preset.getVg());
        if (isUseWater()) {
            viewHolder.getParamsView().append(", PG:" + preset.getPg());
            viewHolder.getParamsView().append(", AD:" + preset.getAromaDose());
        } else {
            // Without water the aroma dose is folded into PG, so PG 20 with an aroma dose of 10
            // shows as a single PG of 30.
            viewHolder.getParamsView().append(", PG:" + (preset.getPg() + preset.getAromaDose()));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap calls the edit callback and then the click callback, each one only if it
                // is set.
                if (getEditHandler() != null) {
                    getEditHandler().invoke(preset);
                }
                if (getClickHandler() != null) {
                    getClickHandler().invoke(preset);
                }
            }
        });
        // The long-press menu is attached only when both the edit and remove callbacks are set,
        // since either menu entry calls one of them without a null check.
        if (!(this.editHandler == null || this.removeHandler == null)) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Context context = viewHolder.itemView.getContext();
                    // Long press offers the edit (0) and delete (1) actions
                    new AlertDialog.Builder(context)
                            .setItems(context.getResources().getStringArray(R.array.edit_and_delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        getEditHandler().invoke(preset);
                                    } else if (which == 1) {
                                        getRemoveHandler().invoke(preset);
                                    }
                                }
                            }).create().show();
                    return true;
                }
            });
        }
    }

    public final Function1<Preset, Unit> getEditHandler() {
        return (Function1<Preset, Unit>) this.editHandler;
    }

    public final Function1<Preset, Unit> getRemoveHandler() {
        return (Function1<Preset, Unit>) this.removeHandler;
    }

    public final void setEditHandler(Function1<? super Preset, Unit> handler) {
        this.editHandler = handler;
    }

    public final void setRemoveHandler(Function1<? super Preset, Unit> handler) {
        this.removeHandler = handler;
    }
}
