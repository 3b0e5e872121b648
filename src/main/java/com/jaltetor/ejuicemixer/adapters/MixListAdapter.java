/*
 * Shows saved mixes in a RecyclerView, each with its name and a line of flavors built by
 * TasteRepository from the mix's flavor definitions. A tap passes the mix to clickHandler, and a
 * long press opens an edit/delete dialog that passes it to editHandler or removeHandler. The
 * adapter owns the list; callers add, replace and remove mixes by id through the methods here, and
 * each method sends the matching notify call. All three handlers must be set before rows are used,
 * since their getters throw while unset.
 */
package com.jaltetor.ejuicemixer.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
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

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class MixListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each of the three handlers is null until its setter runs; the getters below turn a null into
     * UninitializedPropertyAccessException.
     */
    public Function1<? super Mix, Unit> clickHandler;
    public Function1<? super Mix, Unit> editHandler;
    /**
     * Created in the instance initializer below, so it exists before any method can run.
     */
    private final List<Mix> items;

    public Function1<? super Mix, Unit> removeHandler;

    /**
     * Bit 2 of i marks clear as omitted, and it then defaults to false; obj is not read.
     */
    public static /* synthetic */ void addItems$default(MixListAdapter mixListAdapter, List list, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = false;
        }
        mixListAdapter.addItems(list, z);
    }

    public final Function1<Mix, Unit> getClickHandler() {
        Function1<? super Mix, Unit> handler = this.clickHandler;
        if (handler != null) {
            return (Function1<Mix, Unit>) handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("clickHandler");
        throw null;
    }

    public final Function1<Mix, Unit> getEditHandler() {
        Function1<? super Mix, Unit> handler = this.editHandler;
        if (handler != null) {
            return (Function1<Mix, Unit>) handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("editHandler");
        throw null;
    }

    public final Function1<Mix, Unit> getRemoveHandler() {
        Function1<? super Mix, Unit> handler = this.removeHandler;
        if (handler != null) {
            return (Function1<Mix, Unit>) handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("removeHandler");
        throw null;
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Matches by id with areEqual, which also pairs two null ids. Only the first match is removed,
     * and with no match the list and view stay as they are. This is separate from removeHandler,
     * which only reports the user's choice.
     */
    public final void removeItem(Mix mix) {
        Intrinsics.checkParameterIsNotNull(mix, "item");
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (Intrinsics.areEqual(this.items.get(i).getId(), mix.getId())) {
                this.items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public final void setClickHandler(Function1<? super Mix, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.clickHandler = handler;
    }

    public final void setEditHandler(Function1<? super Mix, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.editHandler = handler;
    }

    public final void setRemoveHandler(Function1<? super Mix, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.removeHandler = handler;
    }

    /**
     * Puts the given mix in place of the first one with the same id and rebinds that row; an
     * unknown id is ignored rather than added.
     */
    public final void updateItem(Mix mix) {
        Intrinsics.checkParameterIsNotNull(mix, "item");
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (Intrinsics.areEqual(this.items.get(i).getId(), mix.getId())) {
                this.items.set(i, mix);
                notifyItemChanged(i);
                return;
            }
        }
    }

    {
        items = new ArrayList();
    }

    /**
     * The new mix is last, at size - 1, which is the index announced.
     */
    public final void addItem(Mix mix) {
        Intrinsics.checkParameterIsNotNull(mix, "item");
        this.items.add(mix);
        notifyItemInserted(this.items.size() - 1);
    }

    public final void addItems(List<Mix> list) {
        // Passes mask 2 so clear falls back to false: list [m3] added onto [m1, m2] gives [m1, m2,
        // m3].
        addItems$default(this, list, false, 2, null);
    }

    /**
     * If clear, the current mixes are replaced. Otherwise the list is appended. A full rebind
     * follows in both cases, even when the list is empty.
     */
    public final void addItems(List<Mix> list, boolean clear) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // The isEmpty check only skips a clear that would change nothing; the loop then copies the
        // given list in index order.
        if (clear && !this.items.isEmpty()) {
            this.items.clear();
        }
        // Walks the indices of the given list
        Iterable<?> iterable = CollectionsKt.getIndices(list);
        Collection<Mix> collection = this.items;
        Iterator<?> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            collection.add(list.get(((IntIterator) iterator).nextInt()));
        }
        notifyDataSetChanged();
    }

    /**
     * Sends no notify when the list is already empty.
     */
    public final void clearItems() {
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
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final Mix mix = this.items.get(i);
        final MixViewHolder mixViewHolder = (MixViewHolder) holder;
        // Both text views are set on every bind, so a reused holder never keeps the previous mix's
        // name or flavors.
        TextViewKt.setTextString(mixViewHolder.getNameView(), mix.getName());
        mixViewHolder.getFlavorsView().setText(TasteRepository.INSTANCE.joinValuesForDefs(mix.getFlavors()));
        // Listeners capture the mix object bound here; the notifyItemChanged in updateItem rebinds
        // the row, so later taps pass the replacement.
        mixViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                getClickHandler().invoke(mix);
            }
        });
        mixViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public final boolean onLongClick(View view) {
                // The dialog uses the row's own context and the edit_and_delete string array.
                // Returning true consumes the long press, so the tap listener is not also run.
                View view2 = mixViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view2, "viewHolder.itemView");
                Context context = view2.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view3 = mixViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view3, "viewHolder.itemView");
                Context context2 = view3.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context2, "viewHolder.itemView.context");
                Resources resources = context2.getResources();
                String[] stringArray = resources.getStringArray(R.array.edit_and_delete);
                Intrinsics.checkExpressionValueIsNotNull(stringArray, "resources.getStringArray(id)");
                builder.setItems(stringArray, new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        Function1<Mix, Unit> handler;
                        // Choice 0 goes to editHandler and choice 1 to removeHandler; other
                        // indices do nothing. Handlers are fetched when a choice is made, so one
                        // set after binding is still used.
                        if (i == 0) {
                            handler = getEditHandler();
                        } else if (i != 1) {
                            return;
                        } else {
                            handler = getRemoveHandler();
                        }
                        handler.invoke(mix);
                    }
                }).create().show();
                return true;
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new MixViewHolder(AndroidUtilsKt.inflateView(viewGroup, R.layout.item_mix, false));
    }

    /**
     * Holds the name and flavor views from item_mix, looked up once per holder instead of on every
     * bind.
     */
    private static final class MixViewHolder extends RecyclerView.ViewHolder {
        private final TextView flavorsView;
        private final TextView nameView;

        public MixViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(R.id.tv_mix_name);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.tv_mix_name)");
            this.nameView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.tv_mix_flavors);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.tv_mix_flavors)");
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
