/*
 * Passes a banner item's list to the pager, and exposes start, pause and stop of its auto-scroll
 * so the owner can control scrolling outside bind.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.item.BannerListItem;
import com.ixdalia.lishijie.acgfun.widget.BannerViewPager;

public class BannerViewHolder extends BaseViewHolder<BannerListItem> {

    private BannerViewPager bannerPager;

    public BannerViewHolder(View itemView) {
        super(itemView);
        bannerPager = (BannerViewPager) itemView.findViewById(R.id.banner_vp);
    }

    @Override
    public void bind(BannerListItem item) {
        bannerPager.setData(item.getBanners());
    }

    /**
     * These only forward to the pager. bind never starts scrolling, so the owner must call them.
     */
    public void startAutoScroll() {
        bannerPager.startAutoScroll();
    }

    public void pauseAutoScroll() {
        bannerPager.pauseAutoScroll();
    }

    public void stopAutoScroll() {
        bannerPager.stopAutoScroll();
    }

}
