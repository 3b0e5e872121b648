/*
 * Shows the user's own aromas in a list and lets them add, rename, remove and search them, keeping
 * the list adapter and the aroma store in step. The store opens lazily with the host activity the
 * first time it is needed and closes in onDestroy. Each add or removal goes to the adapter first,
 * then to the store, and ends with updateEmptyState, which switches between the list and an advice
 * message. Child views are looked up through findView, which caches them by id until onDestroyView
 * clears the cache.
 */
package com.jaltetor.ejuicemixer.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.ViewIds;
import com.jaltetor.ejuicemixer.adapters.EditableItemAdapter;
import com.jaltetor.ejuicemixer.adapters.ItemListAdapter;
import com.jaltetor.ejuicemixer.adapters.SpacingDecoration;
import com.jaltetor.ejuicemixer.util.Analytics;
import com.jaltetor.ejuicemixer.util.Preferences;
import com.jaltetor.ejuicemixer.database.AromaDatabase;
import com.jaltetor.ejuicemixer.model.Aroma;
import com.jaltetor.ejuicemixer.dialogs.EditNameDialog;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.ToastKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public final class AromasFragment extends BaseListFragment {

    private boolean fabHidden;
    //region View cache
    private HashMap<Integer, View> viewCache;
    //endregion
    private final EditableItemAdapter adapter = new EditableItemAdapter();
    /**
     * Built on the first getValue rather than in the constructor, because getActivity only returns
     * the host once the fragment is attached.
     */
    private final Lazy<AromaDatabase> store;

    // The framework re-creates the fragment through this constructor.
    public AromasFragment() {
        // Passes a menu callback that does nothing.
        this(() -> Unit.INSTANCE);
    }

    public AromasFragment(Function0<Unit> openMenu) {
        super(openMenu);
        store = LazyKt.lazy(() -> {
            Activity activity = getActivity();
            return new AromaDatabase(activity, null, 0, 6, null);
        });
    }

    /**
     * Add mode uses edit false with update null, and rename mode uses edit true with the aroma to
     * rename; the dialog is prefilled with that aroma's label, or with an empty string when there
     * is none.
     */
    private void launchEditor(String title, String doTitle, Aroma update, boolean edit) {
        String label;
        if (update == null || (label = update.getLabel()) == null) {
            label = "";
        }
        EditNameDialog dialog = new EditNameDialog(title, doTitle, label);
        // Runs when the dialog confirms a name; if the store reports the name as taken, nothing
        // changes and a toast is shown.
        dialog.setClickHandler(name -> {
            if (!getStore().hasAroma(name)) {
                if (edit) {
                    if (update != null) {
                        update.setName(name);
                    }
                    if (update == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // The adapter and the store both get the renamed object; the item count does
                    // not change, so the empty state is not rechecked.
                    adapter.updateItem(update);
                    getStore().saveAroma(update, true);
                } else {
                    // A new aroma gets its id from hashWithTimestamp(name), and saveAroma$default
                    // fills the second argument with its default.
                    Aroma aroma = new Aroma(name, AndroidUtilsKt.hashWithTimestamp(name));
                    adapter.addItem(aroma);
                    AromaDatabase.saveAroma$default(getStore(), aroma, false, 2, null);
                    // Adding can turn an empty list into a one-item list, so the advice message
                    // may have to give way to the list.
                    updateEmptyState();
                }
            } else {
                Activity activity = getActivity();
                ToastKt.showToastRes(activity, R.string.flavor_with_that_name_already_exist);
            }
            return Unit.INSTANCE;
        });
        FragmentManager fragmentManager = getFragmentManager();
        dialog.show(fragmentManager, "");
    }

    /**
     * Shows the custom-flavor advice when the adapter has no items and the list otherwise; called
     * after every load and every change in the item count.
     */
    private void updateEmptyState() {
        if (adapter.isEmpty()) {
            showMessageRes(R.string.advice_add_custom_flavors);
        } else {
            showList();
        }
    }

    private AromaDatabase getStore() {
        return store.getValue();
    }

    private void remove(Aroma aroma) {
        adapter.removeItem(aroma);
        getStore().deleteAroma(aroma);
        updateEmptyState();
    }

    //region View cache
    @Override
    public void clearViews() {
        HashMap<Integer, View> cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View findView(int id) {
        // The cache map is created on the first lookup.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A miss, which includes an id whose earlier lookup found nothing, is looked up in the
        // fragment's root view and the result is stored.
        if (view == null) {
            View root = getView();
            // Before the view exists, or after it is destroyed, there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
    //endregion

    @Override
    protected boolean isFabHidden() {
        return fabHidden;
    }

    @Override
    protected void onQueryEmpty() {
        // An empty query reloads every stored aroma.
        adapter.addItems(getStore().findAromas(), true);
        updateEmptyState();
    }

    @Override
    protected void onSearch(String request) {
        // Matches from the store replace the adapter content; when nothing matches, the adapter is
        // emptied and the fragment's title is shown as the message.
        List<Aroma> aromas = getStore().findAromas(request);
        if (!aromas.isEmpty()) {
            adapter.addItems(aromas, true);
            showList();
        } else {
            adapter.clearItems();
            showMessage(getTitle());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Reports this screen to analytics under a fixed name.
        Analytics.INSTANCE.setCurrentScreen("My Aromas Screen", activity);

        // The list view must already exist here, because the adapter, the margin_8 spacing
        // decoration and the first load of all aromas go straight into it.
        RecyclerView list = (RecyclerView) findView(ViewIds.rv_list);
        list.setAdapter(adapter);
        ((RecyclerView) findView(ViewIds.rv_list))
                .addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.margin_8), true));

        ItemListAdapter.addItems$default(adapter, getStore().findAromas(), false, 2, null);
        updateEmptyState();

        adapter.setRemoveHandler(aroma -> {
            // When the removingConfirm preference is on (it defaults to off), removal waits for
            // Yes in a dialog; otherwise it happens at once.
            if (Preferences.getBoolean$default(Preferences.INSTANCE, "removingConfirm", false, 2, null)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.message_remove_aroma)
                        .setPositiveButton(R.string.yes, (dialogInterface, which) -> remove(aroma))
                        .setNegativeButton(R.string.no, null)
                        .create()
                        .show();
            } else {
                remove(aroma);
            }
            return Unit.INSTANCE;
        });

        // Editing reuses launchEditor in rename mode with the tapped aroma.
        adapter.setEditHandler(aroma -> {
            launchEditor(getString(R.string.flavor_editing), getString(R.string.action_save), aroma, true);
            return Unit.INSTANCE;
        });

        ((FloatingActionButton) findView(ViewIds.fab)).setOnClickListener(view ->
                launchEditor(getString(R.string.new_flavor), getString(R.string.action_add), null, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The store outlives the view, so it is closed here rather than in onDestroyView.
        getStore().close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy and are dropped; the next view fills the
        // cache again through findView.
        clearViews();
    }
}
