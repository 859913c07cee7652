/*
 * Fills a flow layout with one child per adapter item and keeps it in step with the adapter:
 * setAdapter moves the data-changed listener from the old adapter to the new one, and both
 * setAdapter and each notifyDataChanged call end in rebuild, which drops every child and asks the
 * adapter for fresh views.
 */
package com.ixdalia.lishijie.acgfun.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout whose children come from a TagAdapterBase, rebuilt whenever the adapter's data
 * changes.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapterBase adapter;
    private final TagAdapterBase.OnDataChangedListener dataListener = new TagAdapterBase.OnDataChangedListener() {
        @Override
        public void onDataChanged() {
            rebuild();
        }
    };

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapterBase adapter) {
        // Unhooking the old adapter first stops its later notifyDataChanged calls from rebuilding
        // this layout.
        if (this.adapter != null) {
            this.adapter.setOnDataChangedListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(dataListener);
        }
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Null views are skipped, so the child count can be lower than getCount.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            if (view != null) {
                addView(view);
            }
        }
    }
}
