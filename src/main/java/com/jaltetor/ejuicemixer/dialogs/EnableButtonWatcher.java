/*
 * Enables a button only while the watched text is not blank, so a name made only of spaces cannot
 * be saved. It is the setup function given to addTextWatcher, and it registers an on-changed
 * callback rather than an after-change one.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.widget.Button;

import com.jaltetor.ejuicemixer.util2.TextWatcherCallbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class EnableButtonWatcher extends Lambda<Unit> implements Function1<TextWatcherCallbacks, Unit> {
    final Button button;

    EnableButtonWatcher(Button button) {
        // The argument 1 is the arity for the Kotlin Lambda base, matching Function1.
        super(1);
        this.button = button;
    }

    @Override
    public Unit invoke(TextWatcherCallbacks p1) {
        attachWatcher(p1);
        return Unit.INSTANCE;
    }

    public final void attachWatcher(TextWatcherCallbacks receiver) {

        class TextChangedListener implements Function4<CharSequence, Integer, Integer, Integer, Unit> {

            public TextChangedListener() {

            }

            @Override
            public Unit invoke(CharSequence p1, Integer p2, Integer p3, Integer p4) {
                onTextChanged(p1, p2.intValue(), p3.intValue(), p4.intValue());
                return Unit.INSTANCE;
            }

            /**
             * The three int arguments (start, before and count of the change) are ignored. Each
             * change re-checks the whole current text, so deleting the last non-space character
             * disables the button at once.
             */
            public final void onTextChanged(CharSequence s, int i, int i2, int i3) {
                button.setEnabled(!StringsKt.isBlank(String.valueOf(s)));
            }
        }

        receiver.onChanged(new TextChangedListener());
    }
}
