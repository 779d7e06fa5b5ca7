/*
 * A RecyclerView that, whenever it is removed from its window, drops its adapter; otherwise it
 * behaves like the base view.
 */
package com.mivorio.dev518376.app501069;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With true, the current child views are removed and recycled during the swap, and a
        // reattached view shows nothing until an adapter is set again.
        swapAdapter(null,true);
    }
}
