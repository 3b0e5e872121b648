/*
 * Used by the section tests: open() starts MainActivity, taps a drawer row by its position, idles
 * so the fragment transaction commits, and lays out the container, and layout() can be called
 * again after the data changes.
 */
package com.jaltetor.ejuicemixer;

import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts MainActivity, opens a section from its drawer list and lays the section out so list rows exist. */
final class ListSection {
    private ListSection() {}

    static MainActivity open(int position) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.lv_sections)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        layout(activity);
        return activity;
    }

    static void layout(MainActivity activity) {
        View root = activity.findViewById(R.id.fragment_container);
        // A fixed size of 480 by 800, so the RecyclerView creates rows for the visible items.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
