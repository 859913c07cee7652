package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixdalia.lishijie.acgfun.adapter.BannerPagerAdapter;
import com.ixdalia.lishijie.acgfun.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager that turns to the next banner every few seconds while auto-scroll is on, wrapping
 * from the last banner to the first. A finger on the pager holds the turning until it lifts.
 * pause keeps auto-scroll on but holds it until startAutoScroll; stop turns it off.
 */
public class BannerViewPager extends ViewPager {

    private static final long INTERVAL = 4000L;

    private BannerPagerAdapter bannerAdapter;
    private boolean autoScroll;
    private boolean paused;
    private boolean touching;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = (getCurrentItem() + 1) % getAdapter().getCount();
                // back to the first banner without sliding across all the others
                setCurrentItem(next, next != 0);
            }
            schedule();
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the banners; the pager's context must be an Activity (the adapter loads images
     * with it).
     */
    public void setData(List<Banner> banners) {
        List<Banner> list = banners != null ? banners : new ArrayList<Banner>();
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPagerAdapter(getContext());
            bannerAdapter.setBanners(list);
            setAdapter(bannerAdapter);
        } else {
            bannerAdapter.setBanners(list);
            if (getCurrentItem() >= list.size()) {
                setCurrentItem(0, false);
            }
        }
        schedule();
    }

    public void startAutoScroll() {
        autoScroll = true;
        paused = false;
        schedule();
    }

    public void pauseAutoScroll() {
        paused = true;
        removeCallbacks(turnPage);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        paused = false;
        removeCallbacks(turnPage);
    }

    private void schedule() {
        removeCallbacks(turnPage);
        if (autoScroll && !paused && !touching && getAdapter() != null && getAdapter().getCount() > 1) {
            postDelayed(turnPage, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            removeCallbacks(turnPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
