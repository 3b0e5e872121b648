package com.jaltetor.ejuicemixer.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.util.TasteRepository;
import com.jaltetor.ejuicemixer.model.Mix;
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
 * Mixes shown with name and flavors, with click, edit and remove handlers. Rows are matched by id.
 */
public final class MixListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public g.r.a.b_2<? super Mix, n> clickHandler;
    public g.r.a.b_2<? super Mix, n> editHandler;
    private final List<Mix> items;

    public g.r.a.b_2<? super Mix, n> removeHandler;

    /**
     * Mask bit 2 defaults the replace flag to false, so mask 2 appends to the current list.
     */
    public static /* synthetic */ void addItems$default(MixListAdapter mixListAdapter, List list, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = false;
        }
        mixListAdapter.addItems(list, z);
    }

    /**
     * This getter and the two below never return null. Each handler must be set before its action
     * fires, or the getter throws.
     */
    public final g.r.a.b_2<Mix, n> getClickHandler() {
        g.r.a.b_2<? super Mix, n> handler = this.clickHandler;
        if (handler != null) {
            return (g.r.a.b_2<Mix, n>) handler;
        }
        g.r.b.f_2.i("clickHandler");
        throw null;
    }

    public final g.r.a.b_2<Mix, n> getEditHandler() {
        g.r.a.b_2<? super Mix, n> handler = this.editHandler;
        if (handler != null) {
            return (g.r.a.b_2<Mix, n>) handler;
        }
        g.r.b.f_2.i("editHandler");
        throw null;
    }

    public final g.r.a.b_2<Mix, n> getRemoveHandler() {
        g.r.a.b_2<? super Mix, n> handler = this.removeHandler;
        if (handler != null) {
            return (g.r.a.b_2<Mix, n>) handler;
        }
        g.r.b.f_2.i("removeHandler");
        throw null;
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Only the first row with a matching id is removed, and an unknown id is ignored. The return
     * stops the loop before it reads past the shortened list.
     */
    public final void removeItem(Mix mix) {
        g.r.b.f_2.c(mix, "item");
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (g.r.b.f_2.a(this.items.get(i).getId(), mix.getId())) {
                this.items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public final void setClickHandler(g.r.a.b_2<? super Mix, n> handler) {
        g.r.b.f_2.c(handler, "<set-?>");
        this.clickHandler = handler;
    }

    public final void setEditHandler(g.r.a.b_2<? super Mix, n> handler) {
        g.r.b.f_2.c(handler, "<set-?>");
        this.editHandler = handler;
    }

    public final void setRemoveHandler(g.r.a.b_2<? super Mix, n> handler) {
        g.r.b.f_2.c(handler, "<set-?>");
        this.removeHandler = handler;
    }

    /**
     * Replaces the matching row in place and refreshes only that row. A mix with an unknown id is
     * not added.
     */
    public final void updateItem(Mix mix) {
        g.r.b.f_2.c(mix, "item");
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (g.r.b.f_2.a(this.items.get(i).getId(), mix.getId())) {
                this.items.set(i, mix);
                notifyItemChanged(i);
                return;
            }
        }
    }

    {
        // Runs before any constructor body, so the list exists for every method.
        items = new ArrayList();
    }

    public final void addItem(Mix mix) {
        g.r.b.f_2.c(mix, "item");
        this.items.add(mix);
        notifyItemInserted(this.items.size() - 1);
    }

    /**
     * With z true, the current mixes are replaced. Otherwise the list is appended. A full rebind
     * follows in both cases, even when the list is empty.
     */
    public final void addItems(List<Mix> list, boolean z) {
        g.r.b.f_2.c(list, "list");
        if (z && !this.items.isEmpty()) {
            this.items.clear();
        }
        // Walks the indices of the given list
        Iterable<?> iterable = j_2.e(list);
        Collection<Mix> collection = this.items;
        Iterator<?> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            collection.add(list.get(((w) iterator).d()));
        }
        notifyDataSetChanged();
    }

    public final void clearItems() {
        // No notification is sent when the list is already empty.
        if (this.items.size() > 0) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        g.r.b.f_2.c(holder, "holder");
        final Mix mix = this.items.get(i);
        final MixViewHolder mixViewHolder = (MixViewHolder) holder;
        TextViewKt.setTextString(mixViewHolder.getNameView(), mix.getName());
        mixViewHolder.getFlavorsView().setText(TasteRepository.INSTANCE.joinValuesForDefs(mix.getFlavors()));
        mixViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                getClickHandler().c(mix);
            }
        });
        // Returning true consumes the long press, so the click handler is not also called for it.
        mixViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public final boolean onLongClick(View view) {
                View view2 = mixViewHolder.itemView;
                g.r.b.f_2.b(view2, "viewHolder.itemView");
                Context context = view2.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view3 = mixViewHolder.itemView;
                g.r.b.f_2.b(view3, "viewHolder.itemView");
                Context context2 = view3.getContext();
                g.r.b.f_2.b(context2, "viewHolder.itemView.context");
                Resources resources = context2.getResources();
                String[] stringArray = resources.getStringArray(R.array.edit_and_delete);
                g.r.b.f_2.b(stringArray, "resources.getStringArray(id)");
                builder.setItems(stringArray, new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        g.r.a.b_2<Mix, n> handler;
                        // Index 0 edits and 1 removes, in the order of R.array.edit_and_delete.
                        // Other indices are ignored.
                        if (i == 0) {
                            handler = getEditHandler();
                        } else if (i != 1) {
                            return;
                        } else {
                            handler = getRemoveHandler();
                        }
                        handler.c(mix);
                    }
                }).create().show();
                return true;
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        g.r.b.f_2.c(viewGroup, "parent");
        return new MixViewHolder(AndroidUtilsKt.inflateView$default(viewGroup, R.layout.item_mix, false, 4, null));
    }

    private static final class MixViewHolder extends RecyclerView.ViewHolder {
        private final TextView flavorsView;
        private final TextView nameView;

        public MixViewHolder(View view) {
            super(view);
            g.r.b.f_2.c(view, "view");
            View findViewById = view.findViewById(R.id.tv_mix_name);
            g.r.b.f_2.b(findViewById, "view.findViewById(R.id.tv_mix_name)");
            this.nameView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.tv_mix_flavors);
            g.r.b.f_2.b(findViewById2, "view.findViewById(R.id.tv_mix_flavors)");
            this.flavorsView = (TextView) findViewById2;
        }

        public final TextView getFlavorsView() {
            return this.flavorsView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }
}
