/*
 * Adds fixed padding around RecyclerView items. Every item gets left, right and bottom spacing,
 * but only the first gets top spacing, so the gap between rows is the bottom spacing alone and is
 * not doubled. RecyclerView asks for these offsets while it lays out each child.
 */
package com.jaltetor.ejuicemixer.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpacing;
    private final boolean halfTopOnFirst;
    private final int leftSpacing;
    private final int rightSpacing;
    private final int topSpacing;

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(rect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(recyclerView, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        rect.left = this.leftSpacing;
        rect.right = this.rightSpacing;
        rect.bottom = this.bottomSpacing;
        // Only the first item gets top spacing, optionally halved
        if (recyclerView.getChildAdapterPosition(view) == 0) {
            // With halfTopOnFirst, a top spacing of 16 gives 8, and integer division makes 15 give
            // 7. An item whose adapter position is unknown gets no top offset.
            rect.top = this.halfTopOnFirst ? this.topSpacing / 2 : this.topSpacing;
        }
    }

    /**
     * Uses one spacing value on all four sides.
     */
    public SpacingDecoration(int spacing, boolean halfTopOnFirst) {
        this(spacing, spacing, spacing, spacing, halfTopOnFirst);
    }

    /**
     * Bit 2 of the mask marks halfTopOnFirst as omitted, and it then becomes false.
     */
    public SpacingDecoration(int spacing, boolean halfTopOnFirst, int mask, DefaultConstructorMarker marker) {
        this(spacing, (mask & 2) != 0 ? false : halfTopOnFirst);
    }

    public SpacingDecoration(int leftSpacing, int rightSpacing, int topSpacing, int bottomSpacing, boolean halfTopOnFirst) {
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.halfTopOnFirst = halfTopOnFirst;
    }
}
