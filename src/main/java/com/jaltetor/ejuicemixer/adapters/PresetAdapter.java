/*
 * Shows a list of presets in a RecyclerView, one row per preset with its name and a line of mix
 * values. Items are loaded in bulk through addItems, which refreshes the whole list. Each row
 * binds a tap to an optional click callback. Whether PG and aroma dose are shown apart or combined
 * depends on the water setting, which UseWaterLambda reads once per adapter and which is then
 * cached.
 */
package com.jaltetor.ejuicemixer.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Lazy;
import kotlin.LazyKt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.model.Preset;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null means taps do nothing. The callback is read when the tap happens, not when the row is
     * bound.
     */
    private Function1<? super Preset, Unit> clickHandler;
    // Read from the preferences once, on first access
    private final Lazy useWater = LazyKt.lazy(UseWaterLambda.INSTANCE);
    /**
     * Backing list shared with subclasses through getItems. Both getItemCount and binding read it,
     * so every change must be followed by a notify call.
     */
    private final List<Preset> items = new ArrayList<>();

    /**
     * Looks up the name and params text views once, when the row view is created, so binding only
     * has to set text.
     */
    protected static final class PresetViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView paramsView;

        public PresetViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(R.id.tv_preset_name);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.tv_preset_name)");
            this.nameView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.tv_preset_params);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.tv_preset_params)");
            this.paramsView = (TextView) findViewById2;
        }

        public final TextView getParamsView() {
            return this.paramsView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Entry point for calls that leave out the clear flag. Bit 2 of the mask means the flag was
     * omitted, and it then defaults to false. A non-null marker is refused with an exception.
     */
    public static void addItems$default(PresetAdapter adapter, List list, boolean clear, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addItems");
        }
        adapter.addItems(list, (mask & 2) != 0 ? false : clear);
    }

    public final void addItems(List<Preset> list, boolean clear) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // With clear set, the old items are removed first, so the list becomes exactly the given
        // one. Without it, the new items are appended in order.
        if (clear && (!this.items.isEmpty())) {
            this.items.clear();
        }
        Iterable indices = CollectionsKt.getIndices(list);
        Collection<Preset> collection = this.items;
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            collection.add(list.get(((IntIterator) iterator).nextInt()));
        }
        // A full refresh is sent because the list may have been cleared and refilled in one step.
        notifyDataSetChanged();
    }

    public Function1<Preset, Unit> getClickHandler() {
        return (Function1<Preset, Unit>) this.clickHandler;
    }

    protected final List<Preset> getItems() {
        return this.items;
    }

    /**
     * The first call reads the preference. Later calls return that same value, even if the setting
     * has changed since.
     */
    protected final boolean isUseWater() {
        return ((Boolean) this.useWater.getValue()).booleanValue();
    }

    public void setClickHandler(Function1<? super Preset, Unit> handler) {
        this.clickHandler = handler;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final Preset preset = this.items.get(position);
        PresetViewHolder viewHolder = (PresetViewHolder) holder;
        TextViewKt.setTextString(viewHolder.nameView, preset.getName());
        TextViewKt.setTextString(viewHolder.paramsView, "VG:" + preset.getVg());
        if (isUseWater()) {
            viewHolder.paramsView.append(", PG:" + preset.getPg());
            viewHolder.paramsView.append(", AD:" + preset.getAromaDose());
        } else {
            // Without water the aroma dose is added into the PG figure instead of being shown on
            // its own.
            viewHolder.paramsView.append(", PG:" + (preset.getPg() + preset.getAromaDose()));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getClickHandler() != null) {
                    getClickHandler().invoke(preset);
                }
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new PresetViewHolder(AndroidUtilsKt.inflateView(viewGroup, R.layout.item_preset, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }
}
