/*
 * Adapts Android's TextWatcher to optional Kotlin functions. Each of the three callbacks reads its
 * stored function into a local, skips the call when that function is null, and passes the
 * framework's arguments through unchanged, boxing the int positions to Integer. The functions are
 * set through setters such as onAfter and onChanged.
 */
package com.jaltetor.ejuicemixer.util2;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class TextWatcherCallbacks implements TextWatcher {

    /**
     * The arguments follow beforeTextChanged: text, start, count, after.
     */
    private Function4<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, Unit> beforeListener;
    /**
     * The arguments follow onTextChanged: text, start, before, count, so the last two mean
     * something different from those of beforeListener.
     */
    private Function4<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, Unit> onChangedListener;
    private Function1<? super Editable, Unit> afterListener;

    public final void onAfter(Function1<? super Editable, Unit> listener) {
        afterListener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Function1<? super Editable, Unit> listener = afterListener;
        if (listener != null) {
            // The function may change the Editable, and that change makes the framework call the
            // watchers again.
            listener.invoke(s);
        }
    }

    public final void onChanged(Function4<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, Unit> listener) {
        onChangedListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Function4<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, Unit> listener = beforeListener;
        if (listener != null) {
            listener.invoke(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Function4<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, Unit> listener = onChangedListener;
        if (listener != null) {
            listener.invoke(s, start, before, count);
        }
    }
}
