package com.ixdalia.lishijie.acgfun.widget.dragflowlayout;

import android.view.View;

/**
 * Taps on the items of a DragFlowLayout, caught on the view with the given id inside each item
 * (the item itself when it has no such view). In the idle state a tap reports the item's index;
 * in the edit state (after a long press) it reports the item view and its item, e.g. to remove it.
 */
public abstract class DragItemClickListener {

    private final int viewId;

    public DragItemClickListener(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }

    /** A tap in the edit state. */
    protected abstract void onItemClick(DragFlowLayout dragFlowLayout, View itemView, Object item);

    /** A tap in the idle state on the item at index. */
    protected abstract void onItemClick(int index);
}
