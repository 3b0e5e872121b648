/*
 * Reads and sets a view's visibility as booleans; isVisible performs the same check as getVisible.
 */
package com.jaltetor.ejuicemixer.util2;

import android.view.View;

public final class ViewVisibilityKt {
    public static final boolean getVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static final boolean isVisible(View view) {
        return getVisible(view);
    }

    public static final void setInvisible(View view, boolean value) {
        // true hides the view with GONE, which also frees its layout space, and false shows it;
        // INVISIBLE is never used.
        view.setVisibility(value ? View.GONE : View.VISIBLE);
    }

    public static final void setVisible(View view, boolean value) {
        view.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
