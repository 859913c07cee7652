package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView of the video pages that can be locked: while scrolling is off (full-screen
 * playback) neither the user's swipes nor scrollTo/smoothScrollTo calls move it.
 */
public class VideoRecyclerView extends RecyclerView {

    private boolean canScroll = true;

    public VideoRecyclerView(Context context) {
        super(context);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        if (!canScroll) {
            stopScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // when locked the touches go to the page's own views (the player controls) only
        return canScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return canScroll && super.onTouchEvent(e);
    }

    @Override
    public void scrollToPosition(int position) {
        if (canScroll) {
            super.scrollToPosition(position);
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (canScroll) {
            super.smoothScrollToPosition(position);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return canScroll && super.fling(velocityX, velocityY);
    }
}
