/*
 * Gives a NestedScrollView a rubber-band pull at its edges: when a drag starts with the content at
 * the top or bottom, the first child is shifted by half the finger travel, and when the finger
 * lifts or leaves the view it slides back. onFinishInflate captures the first child and onLayout
 * records its resting rectangle. dispatchTouchEvent then moves the child using the atTop, atBottom
 * and moved flags, which reboundToOriginal clears. Normal scrolling still goes through
 * super.dispatchTouchEvent, except when the touch reaches an edge of the view.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 指示当前滚动视图的反弹回弹效果：
 * 一，当手势动作反映为从上到下时，若视图已经直接到达顶部则应用此效果；
 * 二，当手势动作反映为从下到上时，若视图已经直接到达底部则应用此效果；
 */

public class ReboundScrollView extends NestedScrollView {
    //当前视图
    private View child;
    //记录原始位置的对象
    private Rect originalRect = new Rect();
    //初始时视图是否滚动到了顶部
    private boolean atTop = false;
    //初始时视图是否滚动到了底部
    private boolean atBottom = false;

    // 是否开始移动了
    private boolean moved = false;
    //手势动作在纵向滑动时的初始y坐标
    private float touchStartY;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is tracked; with no children, child stays null and every touch
        // falls through to plain NestedScrollView handling.
        if (getChildCount() > 0) {
            //获取NestedScrollView的第一个Child View
            child = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // originalRect is the resting position that both the drag offset and the rebound are
        // measured from, so it is refreshed after every layout pass.
        if (child != null) {
            //记录当前视图的位置
            originalRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (child == null) {
            return super.dispatchTouchEvent(ev);
        }

        //快速滑动时处理
        if (ev.getY() >= getHeight() || ev.getY() <= 0) {
            // A touch at or beyond the top or bottom edge sends a displaced child back and
            // consumes the event without passing it to the parent, so scrolling stops there.
            if (moved) {
                reboundToOriginal();
            }
            return true;
        }

        switch (ev.getAction()) {
            // 在手指刚触摸屏幕时记录是否位于顶部或底部，以及起始位置
            case MotionEvent.ACTION_DOWN:
                // Edge state is sampled when the gesture starts; these flags decide whether later
                // moves pull the child instead of only scrolling.
                atTop = isAtTop();
                atBottom = isAtBottom();
                touchStartY = ev.getY();
                break;
            // 手指松开时一般自己都是在不正常位置，所以记得复位
            case MotionEvent.ACTION_UP:
                reboundToOriginal();
                break;
            // 滑动的过程中改变自己的位置
            case MotionEvent.ACTION_MOVE:
                //最理想条件下，当前视图滚动到顶部或者底部
                if (!atTop && !atBottom) {
                    // While no edge is reached, the start point follows the finger, so the pull
                    // counts only from the moment an edge is hit: reaching the top at y=400 and
                    // moving on to y=500 gives a distance of 100.
                    touchStartY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                } else {
                    int distance = (int) (ev.getY() - touchStartY);
                    // The child is pulled only away from the reached edge, downward at the top and
                    // upward at the bottom; when the content fits entirely, both flags are true
                    // and either direction pulls.
                    if ((atTop && distance > 0) || (atBottom && distance < 0) || (atBottom && atTop)) {
                        // Halving gives the drag resistance: 100 px of finger travel moves the
                        // child 50 px, and the compound assignment truncates to int, so 101 px
                        // also gives 50.
                        distance *= 0.5f;
                        child.layout(originalRect.left, originalRect.top + distance, originalRect.right, originalRect.bottom + distance);
                        moved = true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //回到原始位置
    private void reboundToOriginal() {
        if (moved) {
            // Starts a 300 ms translation, then lays the child back at originalRect at once and
            // clears all three flags, so the next gesture samples the edges again.
            TranslateAnimation anim = new TranslateAnimation(0, 0, child.getTop(), originalRect.top);
            anim.setDuration(300);
            child.startAnimation(anim);
            child.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
            atTop = false;
            atBottom = false;
            moved = false;
        }
    }

    //判断当前是否滚动到了顶部
    private boolean isAtTop() {
        //getScrollY()的值为0，或者，视图高度小于当前滚动的距离加上滚动视图自身的高度时，该视图位于顶部
        return getScrollY() == 0 || (child.getHeight() < getHeight() + getScrollY());
    }

    //判断当前是否滚动到了底部
    private boolean isAtBottom() {
        //当前视图的高度小于等于当前滚动的距离加上滚动视图自身的高度时，该视图位于底部
        return child.getHeight() <= getHeight() + getScrollY();
    }
}
