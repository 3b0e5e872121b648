package com.jaltetor.ejuicemixer.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.model.Aroma;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;

import g.n;
import g.o.j_2;
import g.o.w;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Aromas shown by label. Subclasses work on the backing list through getItems and must send their
 * own change notifications.
 */
public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public g.r.a.b_2<? super Aroma, n> clickHandler;
    private final List<Aroma> items = new ArrayList();

    /**
     * A non-null last argument throws. Mask bit 2 defaults the replace flag to false, so mask 2
     * appends.
     */
    public static /* synthetic */ void addItems$default(ItemListAdapter itemListAdapter, List list, boolean z, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addItems");
        } else {
            if ((i & 2) != 0) {
                z = false;
            }
            itemListAdapter.addItems(list, z);
        }
    }

    /**
     * Never returns null. An unset handler ends in a throw, so it must be set before the first
     * tap.
     */
    public final g.r.a.b_2<Aroma, n> getClickHandler() {
        g.r.a.b_2<? super Aroma, n> handler = this.clickHandler;
        if (handler != null) {
            return (g.r.a.b_2<Aroma, n>) handler;
        }
        g.r.b.f_2.i("clickHandler");
        throw null;
    }

    protected final List<Aroma> getItems() {
        return this.items;
    }

    public final void setClickHandler(g.r.a.b_2<? super Aroma, n> handler) {
        g.r.b.f_2.c(handler, "<set-?>");
        this.clickHandler = handler;
    }

    /**
     * With z true, the current items are replaced. Otherwise the list is appended. The whole list
     * is rebound either way, even for an empty input.
     */
    public final void addItems(List<Aroma> list, boolean z) {
        g.r.b.f_2.c(list, "list");
        if (z && !this.items.isEmpty()) {
            this.items.clear();
        }
        // Walks the indices of the given list
        Iterable<?> iterable = j_2.e(list);
        Collection<Aroma> collection = this.items;
        Iterator<?> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            collection.add(list.get(((w) iterator).d()));
        }
        notifyDataSetChanged();
    }

    public final void clearItems() {
        // When already empty, nothing is cleared and no notification is sent.
        if (this.items.size() > 0) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        g.r.b.f_2.c(holder, "holder");
        final Aroma aroma = this.items.get(i);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.getNameView().setText(aroma.getLabel());
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The aroma captured at bind time is passed, not a position looked up at click
                // time.
                getClickHandler().c(aroma);
            }
        });
    }

    @Override
    // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        g.r.b.f_2.c(viewGroup, "parent");
        return new ItemViewHolder(AndroidUtilsKt.inflateView$default(viewGroup, R.layout.item_simple, false, 4, null));
    }

    protected static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public ItemViewHolder(View view) {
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
}
