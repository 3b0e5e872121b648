/*
 * Adds straight-apostrophe replacement to a name field. It is the setup function handed to
 * addTextWatcher. It registers an after-change callback that rewrites every straight apostrophe in
 * the EditText as a typographic one.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.text.Editable;
import android.widget.EditText;

import com.jaltetor.ejuicemixer.util2.TextViewKt;
import com.jaltetor.ejuicemixer.util2.TextWatcherCallbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class ApostropheFilter extends Lambda<Unit> implements Function1<TextWatcherCallbacks, Unit> {
    final EditText editText;

    ApostropheFilter(EditText editText) {
        // The argument 1 is the arity for the Kotlin Lambda base, matching the single parameter of
        // Function1.
        super(1);
        this.editText = editText;
    }

    @Override
    public Unit invoke(TextWatcherCallbacks p1) {
        attachWatcher(p1);
        return Unit.INSTANCE;
    }

    public final void attachWatcher(TextWatcherCallbacks receiver) {
        // replaces straight apostrophes in the name with typographic ones
        class ApostropheReplacer implements Function1<Editable, Unit> {

            public ApostropheReplacer() {

            }

            @Override
            public Unit invoke(Editable obj) {
                onText(obj);
                return Unit.INSTANCE;
            }

            public final void onText(Editable it) {
                // Setting the text can fire this callback again. That second pass finds no
                // straight apostrophe left, so it does nothing and the rewriting cannot loop.
                if (StringsKt.contains(TextViewKt.getTextString(editText), "'", false)) {
                    TextViewKt.setTextString(editText, StringsKt.replace(TextViewKt.getTextString(editText), "'", "’", false));
                    // Replacing the whole text loses the previous cursor position, so the cursor
                    // goes to the end, even when the apostrophe was typed mid-text.
                    editText.setSelection(editText.length());
                }
            }
        }
        receiver.onAfter(new ApostropheReplacer());
    }
}
