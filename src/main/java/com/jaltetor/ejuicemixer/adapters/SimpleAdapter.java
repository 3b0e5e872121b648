package com.jaltetor.ejuicemixer.adapters;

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

import g.n;
import g.o.j_2;
import g.o.w;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for a flat list of notes that shows only the name. It owns its item list, and the click,
 * edit and remove handlers must all be set before a user taps a row.
 */
public final class SimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Note> items = new ArrayList<>();

    public g.r.a.b_2<? super Note, n> clickHandler;
    public g.r.a.b_2<? super Note, n> editHandler;
    public g.r.a.b_2<? super Note, n> removeHandler;

    private static final class SimpleViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public SimpleViewHolder(View view) {
            super(view);
            g.r.b.f_2.c(view, "view");
            View findViewById = view.findViewById(R.id.tv_item_name);
            g.r.b.f_2.b(findViewById, "view.findViewById(R.id.tv_item_name)");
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
     * When bit value 2 is set in mask, clear is taken as false whatever was passed, so mask 2
     * gives addItems(list, false). The marker argument is ignored here.
     */
    public static void addItems$default(SimpleAdapter adapter, List list, boolean clear, int mask, Object marker) {
        adapter.addItems(list, (mask & 2) != 0 ? false : clear);
    }

    public final void addItems(List<Note> list, boolean clear) {
        g.r.b.f_2.c(list, "list");
        if (clear && (this.items.size() > 0)) {
            this.items.clear();
        }
        Iterable indices = j_2.e(list);
        Collection<Note> collection = this.items;
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            collection.add(list.get(((w) iterator).d()));
        }
        // A full refresh is sent even for a pure append, because clear may have removed rows that
        // no single range notify would describe.
        notifyDataSetChanged();
    }

    public final void clear() {
        if (this.items.size() > 0) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    public final void removeItem(Note note) {
        g.r.b.f_2.c(note, "item");
        int size = this.items.size();
        // Only the first entry whose id passes the check is removed. Returning right away keeps
        // the cached size and the shifted indices from being used after the removal. If nothing
        // matches, nothing is notified.
        for (int index = 0; index < size; index = index + 1) {
            if (g.r.b.f_2.a(this.items.get(index).getId(), note.getId())) {
                this.items.remove(index);
                notifyItemRemoved(index);
                return;
            }
        }
    }

    public final void updateItem(Note note) {
        g.r.b.f_2.c(note, "item");
        int size = this.items.size();
        for (int index = 0; index < size; index = index + 1) {
            // The stored object is replaced by the passed one, not merged with it. Only the first
            // entry whose id passes the check is updated.
            if (g.r.b.f_2.a(this.items.get(index).getId(), note.getId())) {
                this.items.set(index, note);
                notifyItemChanged(index);
                return;
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        g.r.b.f_2.c(holder, "holder");
        final Note note = this.items.get(position);
        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        TextViewKt.setTextString(viewHolder.getNameView(), note.getName());
        // Listeners are set again on every bind because holders are recycled. Each one captures
        // the note at this position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no click handler is set, the getter throws rather than returning null.
                getClickHandler().c(note);
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Context context = viewHolder.itemView.getContext();
                // Long press offers the edit (0) and delete (1) actions
                new AlertDialog.Builder(context)
                        .setItems(context.getResources().getStringArray(R.array.edit_and_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any other index is ignored.
                                if (which == 0) {
                                    getEditHandler().c(note);
                                } else if (which == 1) {
                                    getRemoveHandler().c(note);
                                }
                            }
                        }).create().show();
                // Returning true consumes the long press, so the plain click listener does not
                // fire as well.
                return true;
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        g.r.b.f_2.c(viewGroup, "parent");
        return new SimpleViewHolder(AndroidUtilsKt.inflateView$default(viewGroup, R.layout.item_simple, false, 4, null));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * This getter never returns null. If the field is unset, it ends in an exception. The same
     * holds for the edit and click getters.
     */
    public final g.r.a.b_2<Note, n> getRemoveHandler() {
        g.r.a.b_2<? super Note, n> remove = this.removeHandler;
        if (remove != null) {
            return (g.r.a.b_2<Note, n>) remove;
        }
        g.r.b.f_2.i("removeHandler");
        throw null;
    }

    public final g.r.a.b_2<Note, n> getEditHandler() {
        g.r.a.b_2<? super Note, n> remove = this.editHandler;
        if (remove != null) {
            return (g.r.a.b_2<Note, n>) remove;
        }
        g.r.b.f_2.i("editHandler");
        throw null;
    }

    public final g.r.a.b_2<Note, n> getClickHandler() {
        g.r.a.b_2<? super Note, n> remove = this.clickHandler;
        if (remove != null) {
            return (g.r.a.b_2<Note, n>) remove;
        }
        g.r.b.f_2.i("clickHandler");
        throw null;
    }

    public final void setRemoveHandler(g.r.a.b_2<? super Note, n> handler) {
        g.r.b.f_2.c(handler, "<set-?>");
        this.removeHandler = handler;
    }

    public final void setEditHandler(g.r.a.b_2<? super Note, n> handler) {
        g.r.b.f_2.c(handler, "<set-?>");
        this.editHandler = handler;
    }

    public final void setClickHandler(g.r.a.b_2<? super Note, n> handler) {
        g.r.b.f_2.c(handler, "<set-?>");
        this.clickHandler = handler;
    }
}
