/*
 * Converts a dp amount to pixels once, with the density of the given context, and applies that
 * amount to all four sides of every item.
 */
package com.mivorio.dev518376.app501069;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Gives every item of a RecyclerView the same offset, in dp, on each side. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The cast truncates: 4 dp at density 1.5 gives 6 px, and 3 dp at 1.5 gives 4.5, which is
        // stored as 4. Neighbouring items each add their own offset, so the gap between two items
        // is twice the gap at the edge.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
