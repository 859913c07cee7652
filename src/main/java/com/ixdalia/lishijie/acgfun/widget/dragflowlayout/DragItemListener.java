package com.ixdalia.lishijie.acgfun.widget.dragflowlayout;

import android.view.View;

/**
 * Told when an item is picked up by a long press and when it is let go at its new index.
 */
public abstract class DragItemListener {

    public abstract void onDragStart(View itemView, int index);

    public abstract void onDragEnd(View itemView, int index);
}
