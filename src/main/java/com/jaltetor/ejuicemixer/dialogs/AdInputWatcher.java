package com.jaltetor.ejuicemixer.dialogs;

import com.appyvet.rangebar.RangeBar;
import com.jaltetor.ejuicemixer.util2.TextWatcherCallbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * This watcher carries the dialog and range bar for AdTextWatcher and attaches it as the
 * after-change listener of the AD field.
 */
final class AdInputWatcher implements Function1<TextWatcherCallbacks, Unit> {
    @Override
    public Unit invoke(final TextWatcherCallbacks receiver) {
        this.bindWatcher(receiver);
        return Unit.INSTANCE;
    }

    public final void bindWatcher(final TextWatcherCallbacks receiver) {
        receiver.onAfter(new AdTextWatcher(this));
    }

    AdInputWatcher(final PresetEditDialog dialog, final RangeBar bar) {
        this.dialog = dialog;
        this.bar = bar;
    }

    final PresetEditDialog dialog;
    final RangeBar bar;
}
