/*
 * Lists saved presets from PresetDatabase in a RecyclerView and lets the user add, edit and delete
 * them. Adding and editing both open PresetEditDialog; its values listener writes to the database
 * first and then to EditablePresetAdapter. Deleting goes through the adapter's remove handler. The
 * database and the useWater flag are lazy: the database is built on first access, which onCreate
 * makes when loading the list, and the flag reads its preference once per activity. After each add
 * or remove, updateVisibility swaps between the list and a no-presets message.
 */
package com.jaltetor.ejuicemixer.activities;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.ViewIds;
import com.jaltetor.ejuicemixer.adapters.EditablePresetAdapter;
import com.jaltetor.ejuicemixer.adapters.PresetAdapter;
import com.jaltetor.ejuicemixer.adapters.SpacingDecoration;
import com.jaltetor.ejuicemixer.model.Preset;
import com.jaltetor.ejuicemixer.dialogs.PresetEditDialog;
import com.jaltetor.ejuicemixer.util.Preferences;
import com.jaltetor.ejuicemixer.database.PresetDatabase;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import java.util.HashMap;

public final class PresetsActivity extends BaseActivity {

    /**
     * Each activity gets its own pair of Lazy values. The flag's initializer is the shared
     * UseWaterFlag singleton, but the value is read separately for each activity.
     */
    public PresetsActivity() {
        database = LazyKt.lazy(new Function0<PresetDatabase>() {
            @Override
            public final PresetDatabase invoke() {
                return new PresetDatabase( PresetsActivity.this, null, 0, 6, null);
            }
        });
        useWaterLazy = LazyKt.lazy(UseWaterFlag.INSTANCE);
    }

    /**
     * When the adapter is empty, shows the message layout with the no-presets text and hides the
     * list; otherwise it does the reverse. The handlers here call it after each add or remove,
     * while edits skip it since the count stays the same.
     */
    private final void updateVisibility() {
        RecyclerView recyclerView;
        if (this.adapter.isEmpty()) {
            TextView messageView = (TextView)this.findCachedView(ViewIds.tvMessageText);
            String message = this.getString(R.string.dont_have_presets);
            TextViewKt.setTextString(messageView, message);
            recyclerView = (RecyclerView)this.findCachedView(ViewIds.rvPresets);
            recyclerView.setVisibility(View.GONE);
            LinearLayout messageLayout = (LinearLayout)this.findCachedView(ViewIds.llMessage);
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView = (RecyclerView)this.findCachedView(ViewIds.rvPresets);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayout messageLayout = (LinearLayout)this.findCachedView(ViewIds.llMessage);
            messageLayout.setVisibility(View.GONE);
        }

    }

    private final PresetDatabase getDatabase() {
        return this.database.getValue();
    }

    private final boolean isUseWater() {
        return this.useWaterLazy.getValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the database was never used, this creates the helper only to close it.
        this.getDatabase().close();
    }

    private final EditablePresetAdapter adapter = new EditablePresetAdapter();
    private final Lazy<PresetDatabase> database;
    private final Lazy<Boolean> useWaterLazy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_presets);
        String title = this.getString(R.string.presets);
        this.setupToolbar(R.id.toolbar_presets, title);
        // Loads all stored presets into the adapter before the handlers are set. This is the first
        // database access, so the lazy helper is created here.
        PresetAdapter.addItems$default( adapter, this.getDatabase().getPresets(), false, 2, (Object)null);
        adapter.setEditHandler((Function1)(new Function1() {
            public void invoke(final Preset pre) {
                int mixVg = pre.getVg();
                int mixPg;
                int mixWater;
                // With water off the dialog has no separate water share, so the stored aromaDose
                // is folded into PG. For example, VG 70, PG 25, aromaDose 5 opens as VG 70, PG 30,
                // water 0.
                if (PresetsActivity.this.isUseWater()) {
                    mixPg = pre.getPg();
                    mixWater = pre.getAromaDose();
                } else {
                    mixPg = pre.getPg() + pre.getAromaDose();
                    mixWater = 0;
                }

                int dialogTitle = 2131820885;
                int dialogText = 2131820586;
                // The dialog's useWater flag is read from preferences on each edit. The split
                // above uses isUseWater(), which keeps the value from its first read in this
                // activity.
                boolean useWater = Preferences.getBooleanOrDefault$default(Preferences.INSTANCE, "useWater", false, 2, null);
                PresetEditDialog dialog = new PresetEditDialog(dialogTitle, dialogText, useWater, mixVg, mixPg, mixWater, pre.getName(), false, 128, null);
                FragmentManager fragmentManager = PresetsActivity.this.getFragmentManager();
                dialog.show(fragmentManager, "");
                dialog.setValuesListener(new Function4<String, Integer, Integer, Integer, Unit>() {
                    @Override
                    public Unit invoke(String name, Integer vg, Integer pg, Integer water) {
                        // The water value goes into aromaDose. With water off, the dialog showed the
                        // stored water share folded into PG, so it is taken back out of PG and kept,
                        // as far as PG still holds it.
                        int keptWater = PresetsActivity.this.isUseWater() ? 0 : Math.min(pre.getAromaDose(), pg);
                        pre.setName(name);
                        pre.setVg(vg);
                        // Example with stored aromaDose 5 and water off: saving PG 30 gives
                        // keptWater 5, PG 25, aromaDose 5. Lowering PG to 3 gives keptWater 3, PG
                        // 0, aromaDose 3.
                        pre.setPg(pg - keptWater);
                        pre.setAromaDose(water + keptWater);
                        PresetsActivity.this.getDatabase().savePreset(pre, true);
                        PresetsActivity.this.adapter.updateItem(pre);
                        return Unit.INSTANCE;
                    }
                });
            }

            @Override
            public Object invoke(Object item) {
                this.invoke((Preset)item);
                return Unit.INSTANCE;
            }
        }));
        adapter.setRemoveHandler((Function1)(new Function1() {
            public void invoke(Preset preset) {
                // Deletes from the database before the adapter, then refreshes visibility so
                // removing the last preset shows the empty message.
                PresetsActivity.this.getDatabase().deletePreset(preset);
                PresetsActivity.this.adapter.removeItem(preset);
                PresetsActivity.this.updateVisibility();
            }

            @Override
            public Object invoke(Object item) {
                this.invoke((Preset)item);
                return Unit.INSTANCE;
            }
        }));
        RecyclerView presetsView = (RecyclerView)this.findCachedView(ViewIds.rvPresets);
        presetsView.setLayoutManager(new LinearLayoutManager( this));
        RecyclerView presetsViewForAdapter = (RecyclerView)this.findCachedView(ViewIds.rvPresets);
        presetsViewForAdapter.setAdapter(this.adapter);
        RecyclerView presetsViewForDecoration = (RecyclerView)this.findCachedView(ViewIds.rvPresets);
        // Adds spacing between list items from the margin_8 dimension, converted to pixels for the
        // current display.
        SpacingDecoration decoration = new SpacingDecoration(this.getResources().getDimensionPixelSize(R.dimen.margin_8), false, 2, null);
        presetsViewForDecoration.addItemDecoration(decoration);
        ((FloatingActionButton)this.findCachedView(ViewIds.fabAdd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A new preset starts at VG 70, PG 30, water 0 with water off, or VG 55, PG 35,
                // water 10 with it on; each set sums to 100.
                int defVg = !PresetsActivity.this.isUseWater() ? 70 : 55;
                int defPg = !PresetsActivity.this.isUseWater() ? 30 : 35;
                int defWater = !PresetsActivity.this.isUseWater() ? 0 : 10;
                PresetEditDialog dialog = new PresetEditDialog(2131820591, 2131820586, PresetsActivity.this.isUseWater(), defVg, defPg, defWater, null, false, 192, null);
                FragmentManager fragmentManager = PresetsActivity.this.getFragmentManager();
                dialog.show(fragmentManager, "");
                dialog.setValuesListener(new Function4<String, Integer, Integer, Integer, Unit>() {
                    @Override
                    public Unit invoke(String name, Integer vg, Integer pg, Integer water) {
                        // The new preset gets its key from hashWithTimestamp applied to its name.
                        // It is stored in the database before being added to the list and the
                        // visibility refreshed.
                        Preset preset = new Preset(name, vg, pg, water, AndroidUtilsKt.hashWithTimestamp(name));
                        PresetDatabase.savePreset$default(PresetsActivity.this.getDatabase(), preset, false, 2, null);
                        PresetsActivity.this.adapter.addItem(preset);
                        PresetsActivity.this.updateVisibility();
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        this.updateVisibility();
    }

    private HashMap viewCache;

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
