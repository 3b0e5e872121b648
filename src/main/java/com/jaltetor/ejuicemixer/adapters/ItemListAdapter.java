/*
 * Shows a list of Aroma items by label in a RecyclerView and passes a tapped item to clickHandler.
 * The items list is owned here, and subclasses reach it through getItems, which hands out the live
 * list. addItems and clearItems change the list and rebind the whole view. clickHandler must be
 * set before a row is tapped, since its getter throws while unset.
 */
package com.jaltetor.ejuicemixer.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.model.Aroma;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Function1<? super Aroma, Unit> clickHandler;
    /**
     * Bound rows read this list directly by index, so every change to it needs a matching notify
     * call.
     */
    private final List<Aroma> items = new ArrayList();

    /**
     * Rejects a non-null last argument with UnsupportedOperationException. Otherwise, bit 2 of i
     * marks clear as omitted, and it then defaults to false, so the list is appended.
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

    public final Function1<Aroma, Unit> getClickHandler() {
        Function1<? super Aroma, Unit> handler = this.clickHandler;
        if (handler != null) {
            return (Function1<Aroma, Unit>) handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("clickHandler");
        throw null;
    }

    /**
     * Returns the list itself, not a copy, so a subclass that changes it must send the notify
     * calls itself.
     */
    protected final List<Aroma> getItems() {
        return this.items;
    }

    public final void setClickHandler(Function1<? super Aroma, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.clickHandler = handler;
    }

    /**
     * If clear, the current items are replaced. Otherwise the list is appended. The whole list
     * is rebound either way, even for an empty input.
     */
    public final void addItems(List<Aroma> list, boolean clear) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // The isEmpty check only skips a clear that would change nothing.
        if (clear && !this.items.isEmpty()) {
            this.items.clear();
        }
        // Walks the indices of the given list
        Iterable<?> iterable = CollectionsKt.getIndices(list);
        Collection<Aroma> collection = this.items;
        Iterator<?> iterator = iterable.iterator();
        // Copies elements in index order: items [x] plus list [a, b] gives [x, a, b] with clear
        // false and [a, b] with clear true.
        while (iterator.hasNext()) {
            collection.add(list.get(((IntIterator) iterator).nextInt()));
        }
        notifyDataSetChanged();
    }

    /**
     * Notifies only when something was removed; an already empty list causes no rebind.
     */
    public final void clearItems() {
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
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final Aroma aroma = this.items.get(i);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.getNameView().setText(aroma.getLabel());
        // The listener captures the item bound here, so a changed item only reaches taps after its
        // row is rebound by a notify call.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                getClickHandler().invoke(aroma);
            }
        });
    }

    @Override
    // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new ItemViewHolder(AndroidUtilsKt.inflateView(viewGroup, R.layout.item_simple, false));
    }

    /**
     * Holds the single label view of the item_simple layout; EditableItemAdapter reuses this
     * holder for its rows.
     */
    protected static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public ItemViewHolder(View view) {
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
}
