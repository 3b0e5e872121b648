/*
 * Tests MainActivity's mix list and its floating search bar: listing stored mixes, searching by
 * name with Enter, tapping suggestions that filter by taste or aroma, and the "Nothing found"
 * message. start, mix and rows are static so EditMixTest and MixEditRemoveTest reuse them to seed
 * the store and read the list as text. suggest types into the bar, reads the suggestions as laid
 * out on screen and taps one.
 */
package com.jaltetor.ejuicemixer.mixes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.jaltetor.ejuicemixer.MainActivity;
import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.database.AromaDatabase;
import com.jaltetor.ejuicemixer.database.MixDatabase;
import com.jaltetor.ejuicemixer.model.Aroma;
import com.jaltetor.ejuicemixer.model.Mix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MixesListTest {

    /**
     * Writes the mixes into the store before the activity is built, so the list loads them during
     * setup.
     */
    static MainActivity start(Mix... mixes) {
        MixDatabase db = new MixDatabase(RuntimeEnvironment.getApplication());
        for (Mix mix : mixes) db.saveMix(mix);
        db.close();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Makes a mix from raw strings with infusion 0, blank texts and an id built from the name, so
     * names must differ within one test.
     */
    static Mix mix(String name, String aromas, String flavors) {
        return new Mix(name, aromas, flavors, 0, "", "", name + "-id");
    }

    /**
     * Creates and binds a fresh holder for each adapter position instead of reading laid-out
     * children, so rows off screen count too. Each row becomes "name (flavours)", joined by
     * spaces; flavours show capitalised, e.g. stored "berry,dessert" reads "Berry, Dessert".
     */
    static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            text.append(((TextView) row.itemView.findViewById(R.id.tv_mix_name)).getText()).append(" (")
                    .append(((TextView) row.itemView.findViewById(R.id.tv_mix_flavors)).getText()).append(") ");
        }
        return text.toString().trim();
    }

    @Test
    public void listShowsStoredMixesAndSearchFindsByName() {
        MainActivity activity = start(mix("Berry Cloud", "Strawberry$$5.0", "berry,dessert"), mix("Frost", "Menthol$$3.0", "menthol"));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertEquals("Berry Cloud (Berry, Dessert) Frost (Menthol)", rows(list));
        Rect bar = new Rect(), firstRow = new Rect();
        activity.findViewById(R.id.search_query_section).getGlobalVisibleRect(bar);
        list.getChildAt(0).getGlobalVisibleRect(firstRow);
        assertTrue(firstRow.top >= bar.bottom); // the first row is not under the search bar

        EditText input = activity.findViewById(R.id.search_bar_text);
        input.setText("Frost");
        // Enter submits the query; idling lets the filtered list apply.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        assertEquals("Frost (Menthol)", rows(list));
    }

    /**
     * Focuses the search view, types the query and runs a second of looper time so the suggestions
     * finish sliding in. Rows are sorted by top because child order need not match screen order;
     * each shown body is joined with ";" and the row at index tap, counted from the top, is
     * clicked.
     */
    static String suggest(MainActivity activity, String query, int tap) {
        ((FloatingSearchView) activity.findViewById(R.id.floating_search_view)).setSearchFocused(true);
        ((EditText) activity.findViewById(R.id.search_bar_text)).setText(query);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the suggestions slide in
        RecyclerView suggestions = activity.findViewById(R.id.suggestions_list);
        List<View> rows = new ArrayList<>(); // as they show, from the top
        for (int i = 0; i < suggestions.getChildCount(); i++) rows.add(suggestions.getChildAt(i));
        rows.sort(Comparator.comparingInt(View::getTop));
        StringBuilder text = new StringBuilder();
        Rect shown = new Rect();
        for (View row : rows) {
            // Each suggestion is laid out whole in the suggestions list and shows on screen.
            assertTrue(row.getTop() >= 0 && row.getBottom() <= suggestions.getHeight());
            assertTrue(row.getGlobalVisibleRect(shown));
            text.append(((TextView) row.findViewById(R.id.body)).getText()).append(";");
        }
        rows.get(tap).performClick();
        ShadowLooper.idleMainLooper();
        return text.toString();
    }

    @Test
    public void suggestionsByTasteAndAromaFilterTheList() {
        AromaDatabase aromas = new AromaDatabase(RuntimeEnvironment.getApplication());
        aromas.saveAroma(new Aroma("Strawberry", "a1"), false);
        aromas.close();
        MainActivity activity = start(mix("Berry Cloud", "Strawberry$$5.0", "dessert"), mix("Frost", "Menthol$$3.0", "berry"));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // "ber" offers the taste Berry before the aroma Strawberry. Tapping Berry keeps Frost,
        // whose taste is berry; tapping Strawberry keeps Berry Cloud, which uses that aroma. "bEr"
        // gives the same suggestions, so matching ignores case.
        assertEquals("Berry;Strawberry;", suggest(activity, "ber", 0));
        assertEquals("Frost (Berry)", rows(list));
        assertEquals("Berry;Strawberry;", suggest(activity, "bEr", 1));
        assertEquals("Berry Cloud (Dessert)", rows(list));
    }

    @Test
    public void searchFindingNothingSaysSoUntilTheQueryIsCleared() {
        MainActivity activity = start(mix("Frost", "Menthol$$3.0", "menthol"));
        EditText input = activity.findViewById(R.id.search_bar_text);
        input.setText("zzz");
        // With no match the list is hidden and the message shows; clearing the focused query
        // brings the full list back without pressing Enter.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        assertEquals("Nothing found", ((TextView) activity.findViewById(R.id.tv_message_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_list).getVisibility());

        ((FloatingSearchView) activity.findViewById(R.id.floating_search_view)).setSearchFocused(true);
        input.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_list).getVisibility());
        assertEquals("Frost (Menthol)", rows((RecyclerView) activity.findViewById(R.id.rv_list)));
    }
}
