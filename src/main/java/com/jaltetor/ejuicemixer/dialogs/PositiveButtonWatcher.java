/*
 * Enables the given dialog button only while the watched text is non-blank, re-checking after
 * every change to the text.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.text.Editable;
import android.widget.Button;

import com.jaltetor.ejuicemixer.util2.TextWatcherCallbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

final class PositiveButtonWatcher implements Function1<TextWatcherCallbacks, Unit> {
    @Override
    public Unit invoke(final TextWatcherCallbacks receiver) {
        this.bindWatcher(receiver);
        return Unit.INSTANCE;
    }

    public final void bindWatcher(final TextWatcherCallbacks receiver) {
        receiver.onAfter(new Function1<Editable, Unit>() {
            @Override
            public Unit invoke(final Editable text) {
                this.updateButtonState(text);
                return Unit.INSTANCE;
            }

            public final void updateButtonState(final Editable text) {
                Button button = positiveButton;
                // isBlank treats whitespace as empty, so a field holding only spaces disables the
                // button just as an empty one does; the check runs only after an edit, so the
                // button's state before the first edit is left as it was.
                button.setEnabled(!StringsKt.isBlank(String.valueOf(text)));
            }
        });
    }

    PositiveButtonWatcher(Button positiveButton) {
        this.positiveButton = positiveButton;
    }

    final Button positiveButton;
}
