/*
 * Keeps its own list in step with the watchers it adds, so that removal takes out exactly those
 * watchers and none of the others.
 */
package com.jaltetor.ejuicemixer.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * EditText that remembers the watchers added through addTrackedWatcher, so a recycled row can
 * drop them all with removeTrackedWatchers. Watchers added with addTextChangedListener are not
 * tracked and stay.
 */
public final class MegaEditText extends AppCompatEditText {

    private final List<TextWatcher> trackedWatchers = new ArrayList<>();

    public MegaEditText(@NotNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void addTrackedWatcher(@NotNull TextWatcher watcher) {
        // A watcher added twice is recorded twice, and removeTrackedWatchers then removes it
        // twice.
        trackedWatchers.add(watcher);
        addTextChangedListener(watcher);
    }

    public final void removeTrackedWatchers() {
        for (TextWatcher watcher : trackedWatchers) {
            removeTextChangedListener(watcher);
        }
        // The list is cleared after the loop and not inside it, so it is never changed while being
        // iterated, and a second call finds nothing to remove.
        trackedWatchers.clear();
    }
}
