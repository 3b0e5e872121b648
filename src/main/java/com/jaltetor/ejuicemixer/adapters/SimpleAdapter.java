/*
 * Lists notes in a RecyclerView, one row per note showing its name. A tap calls the click
 * callback, and a long press opens an edit and delete menu. Notes are loaded in bulk with addItems
 * or cleared all at once, while single notes are removed or replaced by matching id, and each of
 * these steps sends the matching change notice. The three callbacks are public fields with
 * checking accessors: the getters throw if a callback was never set and the setters refuse null,
 * so every callback must be set before the user taps or long-presses a row.
 */
package com.jaltetor.ejuicemixer.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.model.Note;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Note> items = new ArrayList<>();

    /**
     * These stay null until set, and reading one through its getter while it is null throws.
     */
    public Function1<? super Note, Unit> clickHandler;
    public Function1<? super Note, Unit> editHandler;
    public Function1<? super Note, Unit> removeHandler;

    /**
     * Holds the single name view, found once when the row is inflated.
     */
    private static final class SimpleViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public SimpleViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(R.id.tv_item_name);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.tv_item_name)");
            this.nameView = (TextView) findViewById;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Bit 2 of the mask marks the clear flag as omitted, and it then becomes false.
     */
    public static void addItems$default(SimpleAdapter adapter, List list, boolean clear, int mask, Object marker) {
        adapter.addItems(list, (mask & 2) != 0 ? false : clear);
    }

    public final void addItems(List<Note> list, boolean clear) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // Old notes are dropped only when clear is set. Otherwise the given notes are appended
        // after them, in list order.
        if (clear && (this.items.size() > 0)) {
            this.items.clear();
        }
        Iterable indices = CollectionsKt.getIndices(list);
        Collection<Note> collection = this.items;
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            collection.add(list.get(((IntIterator) iterator).nextInt()));
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing on an already empty list, so no refresh is sent in that case.
     */
    public final void clear() {
        if (this.items.size() > 0) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    public final void removeItem(Note note) {
        Intrinsics.checkParameterIsNotNull(note, "item");
        int size = this.items.size();
        // Finds the first note whose id equals the given one, so a different object with the same
        // id still matches, and areEqual treats two null ids as equal. If nothing matches, the
        // list and the screen stay unchanged.
        for (int index = 0; index < size; index = index + 1) {
            if (Intrinsics.areEqual(this.items.get(index).getId(), note.getId())) {
                this.items.remove(index);
                notifyItemRemoved(index);
                return;
            }
        }
    }

    public final void updateItem(Note note) {
        Intrinsics.checkParameterIsNotNull(note, "item");
        int size = this.items.size();
        // Replaces the note in place at its current position, so the row is redrawn without
        // moving.
        for (int index = 0; index < size; index = index + 1) {
            if (Intrinsics.areEqual(this.items.get(index).getId(), note.getId())) {
                this.items.set(index, note);
                notifyItemChanged(index);
                return;
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final Note note = this.items.get(position);
        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        TextViewKt.setTextString(viewHolder.getNameView(), note.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the checking getter, so a tap before setClickHandler throws instead
                // of doing nothing.
                getClickHandler().invoke(note);
            }
        });
        // Unlike the tap, the long press is always attached. Choosing an entry calls the edit or
        // remove callback, so both must be set by then.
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
                                    getEditHandler().invoke(note);
                                } else if (which == 1) {
                                    getRemoveHandler().invoke(note);
                                }
                            }
                        }).create().show();
                // Returning true marks the long press as handled, so it is not also treated as a
                // tap.
                return true;
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new SimpleViewHolder(AndroidUtilsKt.inflateView(viewGroup, R.layout.item_simple, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the remove callback or throws the standard uninitialized-property error naming it.
     * The throw after it is never reached.
     */
    public final Function1<Note, Unit> getRemoveHandler() {
        Function1<? super Note, Unit> handler = this.removeHandler;
        if (handler != null) {
            return (Function1<Note, Unit>) handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("removeHandler");
        throw null;
    }

    public final Function1<Note, Unit> getEditHandler() {
        Function1<? super Note, Unit> handler = this.editHandler;
        if (handler != null) {
            return (Function1<Note, Unit>) handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("editHandler");
        throw null;
    }

    public final Function1<Note, Unit> getClickHandler() {
        Function1<? super Note, Unit> handler = this.clickHandler;
        if (handler != null) {
            return (Function1<Note, Unit>) handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("clickHandler");
        throw null;
    }

    public final void setRemoveHandler(Function1<? super Note, Unit> handler) {
        // Null is rejected here, so once a callback is set it can be replaced through the setter
        // but not cleared.
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.removeHandler = handler;
    }

    public final void setEditHandler(Function1<? super Note, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.editHandler = handler;
    }

    public final void setClickHandler(Function1<? super Note, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.clickHandler = handler;
    }
}
