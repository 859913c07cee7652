package com.ixdalia.lishijie.acgfun.widget.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a RecyclerView; the list is ready for a pull when it cannot scroll up
 * any further.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // made without the layout's attributes: the list must not share this view's id
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(true);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPull() {
        RecyclerView view = getRefreshableView();
        return view.getVisibility() == VISIBLE && !view.canScrollVertically(-1);
    }
}
