package com.ixdalia.lishijie.acgfun.widget.dragflowlayout;

import android.view.View;

/**
 * Makes and fills the item views of a DragFlowLayout.
 */
public abstract class DragAdapter {

    /** Layout inflated for every item. */
    public abstract int getLayoutId();

    /**
     * Shows item in itemView. dragState is the layout's state (DragFlowLayout.DRAG_STATE_*): items
     * show their edit marks in every state but DRAG_STATE_IDLE.
     */
    public abstract void bindItem(View itemView, int dragState, Object item);

    /** The item itemView shows. */
    public abstract Object getItem(View itemView);
}
