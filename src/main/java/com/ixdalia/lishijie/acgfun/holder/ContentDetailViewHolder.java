/*
 * Binds a content detail through a DetailLayout, which is built in the constructor with the
 * activity that BaseViewHolder resolved. After each bind, the row's measured height is stored in
 * GoldGainCache as its total.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.item.ExtraContentItem;
import com.ixdalia.lishijie.acgfun.util.GoldGainCache;
import com.ixdalia.lishijie.acgfun.util.detail.DetailLayout;

public class ContentDetailViewHolder extends BaseViewHolder<ExtraContentItem> {

    private DetailLayout detailView;

    public ContentDetailViewHolder(View itemView) {
        super(itemView);
        // This depends on the base constructor having already set activity from the view's
        // context; setActivity called later does not reach this layout.
        detailView = new DetailLayout(itemView, activity);
    }

    @Override
    public void bind(ExtraContentItem item) {
        ContentDetail cd = item.getDetail();
        detailView.bind(cd);
        // Posted to run after the current message, so the height is read once the newly bound
        // content has had a chance to be measured, not while the old content's height is still in
        // place.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                GoldGainCache.getInstance().setTotal(itemView.getMeasuredHeight());
            }
        });
    }

}
