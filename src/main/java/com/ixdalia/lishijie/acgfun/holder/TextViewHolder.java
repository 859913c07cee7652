/*
 * Shows a text block of a graphic post. After binding, it records the view's measured height in
 * GoldGainCache, keyed by the activity's hashCode and the item's stable id as a string.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Graphic;
import com.ixdalia.lishijie.acgfun.item.GraphicTextItem;
import com.ixdalia.lishijie.acgfun.util.GoldGainCache;

public class TextViewHolder extends BaseViewHolder<GraphicTextItem> {
    private TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text_tv);
    }

    @Override
    public void bind(final GraphicTextItem item) {
        Graphic graphic = item.getGraphic();
        textView.setText(graphic.text);

        // The height is read later on the UI thread rather than in bind, so it is taken after
        // setText has requested a new layout.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                GoldGainCache.getInstance().putGain(activity.hashCode(),""+item.getStableId(),itemView.getMeasuredHeight());
                Log.e("lkdaldaldlada",""+itemView.getMeasuredHeight());
            }
        });

    }
}
