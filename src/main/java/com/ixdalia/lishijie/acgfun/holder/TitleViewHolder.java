/*
 * Shows a title block of a graphic post. A null or empty title is not set. The measured height is
 * recorded in GoldGainCache, keyed by the activity's hashCode and the stable id, as in
 * TextViewHolder.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.item.GraphicTitleItem;
import com.ixdalia.lishijie.acgfun.util.GoldGainCache;

public class TitleViewHolder extends BaseViewHolder<GraphicTitleItem> {
    private TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title_tv);
    }

    @Override
    public void bind(final GraphicTitleItem item) {
        String title = item.getTitle();

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Deferred to a later UI-thread turn so the height is read after the new title has gone
        // through layout.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                GoldGainCache.getInstance().putGain(activity.hashCode(),""+item.getStableId(),itemView.getMeasuredHeight());
            }
        });

    }
}
