/*
 * The row sizes itself from its first child and places any further visible children side by side
 * just past its own right edge. Scrolling the row's content left, with scrollX between 0 and the
 * summed menu width, slides those children into view. open, close and moveTo only change scrollX;
 * open and close animate it with one ValueAnimator, which any new move cancels first. The nested
 * listener tracks one gesture at a time in its fields and remembers the single open row. When the
 * finger lifts, it opens the dragged row if it was pulled past half its menu width, and closes it
 * otherwise.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row that swipes left to reveal its menu (the delete button of a message row). The first
 * child is the row's content and fills the width; every further child is a menu button laid out
 * to the right of the content, in order. Opening scrolls the row left by the menu's width.
 * The swiping itself is driven by {@link SwipeTouchListener} on the RecyclerView.
 */
public class SwipeItemLayout extends FrameLayout {

    /**
     * The running open or close animation, or null; kept so a new move or a detach can stop it
     * before it fights over scrollX.
     */
    private ValueAnimator animator;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children there is nothing to size from, so FrameLayout's own measuring is used.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // Only the content decides the row's size; menu buttons never widen or heighten the row.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        // resolveSize keeps the total within the parent's spec; e.g. content 300 wide with 8
        // padding per side gives 316, which becomes 280 under AT_MOST 280, or 360 under EXACTLY
        // 360.
        int width = resolveSize(content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Menu buttons are forced to the row's inner height so they line up with the content; this
        // is clamped at 0 when the padding exceeds the height.
        int menuHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams mlp = menu.getLayoutParams();
            // A positive layout width (a fixed pixel size) is used exactly; MATCH_PARENT and
            // WRAP_CONTENT are negative constants, so both fall to wrapping within the row's full
            // width.
            int menuWidth = mlp.width > 0
                    ? MeasureSpec.makeMeasureSpec(mlp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            menu.measure(menuWidth, menuHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        int width = right - left;
        View content = getChildAt(0);
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        int l = getPaddingLeft() + lp.leftMargin;
        int t = getPaddingTop() + lp.topMargin;
        content.layout(l, t, l + content.getMeasuredWidth(), t + content.getMeasuredHeight());
        // Menus start at the row's right edge, outside the visible area until the row scrolls.
        int x = width;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // Only the top padding offsets a menu; its own margins and the left padding are not
            // applied.
            menu.layout(x, getPaddingTop(), x + menu.getMeasuredWidth(), getPaddingTop() + menu.getMeasuredHeight());
            x += menu.getMeasuredWidth();
        }
        // If the menu became narrower while the row was open (for example a button went GONE), the
        // scroll is pulled back so no empty gap shows past the last button.
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    /**
     * Width of all visible menu buttons together, which is how far the row opens.
     */
    public int getMenuWidth() {
        // GONE children add nothing, and measured widths exist only after a measure pass, so
        // before the first one this sums to 0.
        int sum = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                sum += menu.getMeasuredWidth();
            }
        }
        return sum;
    }

    public boolean isOpen() {
        // Any partial opening, including one mid-drag or mid-animation, counts as open.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /** Moves the row to the given opening at once, kept between closed and fully open. */
    void moveTo(int x) {
        cancelAnimation();
        // With a menu 120 wide, x = 150 gives 120 and x = -30 gives 0, so a drag never overshoots
        // either end.
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    /** True when x (in this row's coordinates) falls on the uncovered menu. */
    boolean isOnMenu(float x) {
        // x is in the visible frame, where the uncovered menu spans width - scrollX to width; e.g.
        // width 400 and scrollX 120 put it at 280 and beyond.
        return getScrollX() > 0 && x >= getWidth() - getScrollX();
    }

    private void smoothScrollTo(int x) {
        cancelAnimation();
        // No animator is started when the row is already there, so animator stays null.
        if (getScrollX() == x) {
            return;
        }
        // The animation starts from the current scroll, so an interrupted animation or drag
        // carries on from where it stopped.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // a recycled row comes back closed
        cancelAnimation();
        // The animation is cancelled first so a pending update cannot reopen the row after this
        // reset.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * Add to the RecyclerView whose rows are (or contain) SwipeItemLayouts. A horizontal drag on a
     * row opens or closes it; only one row is open at a time. A touch anywhere else while a row
     * is open closes that row and does nothing more; a tap on the open row's menu reaches the menu
     * button, a tap on its content closes it.
     */
    public static class SwipeTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Distance a finger must move horizontally before the gesture counts as a swipe.
         */
        private final int touchSlop;
        /**
         * The row left open, or null; dropped on the next press if that row has since been
         * detached or closed.
         */
        private SwipeItemLayout openItem;
        /**
         * The row under this gesture's press; null when the press is not on a swipe row or the
         * gesture only closes.
         */
        private SwipeItemLayout target;
        private float downX;
        private float downY;
        /**
         * target's scrollX at the press, so moves apply relative to it and a drag that starts on
         * an open row continues from its opening.
         */
        private int startScroll;
        private boolean dragging;
        /** the gesture only closes the open row */
        private boolean closingGesture;

        public SwipeTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    closingGesture = false;
                    // findChildViewUnder gives the RecyclerView's direct child; findSwipeLayout
                    // then searches inside it.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    target = findSwipeLayout(child);
                    // A row closed by other means (for example by a tap on its content) is
                    // forgotten here so it does not trigger a closing gesture.
                    if (openItem != null && (!openItem.isAttachedToWindow() || !openItem.isOpen())) {
                        openItem = null;
                    }
                    // Returning true at the press claims the whole gesture, so no child sees it;
                    // the touched row is not dragged, and later events only wait for the finger to
                    // lift.
                    if (openItem != null && openItem != target) {
                        openItem.close();
                        openItem = null;
                        target = null;
                        closingGesture = true;
                        return true;
                    }
                    if (target != null) {
                        startScroll = target.getScrollX();
                        // A press on the open row's content is intercepted, so the content gets no
                        // click, and the release closes the row because no drag began.
                        if (target == openItem) {
                            float x = xInItem(rv, target, e.getX());
                            // a press on the menu goes on to the menu button
                            return !target.isOnMenu(x);
                        }
                    }
                    // Closed rows and touches off any row pass through, so ordinary clicks and
                    // vertical scrolling still work.
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Keeps claiming the rest of a closing gesture.
                    if (closingGesture) {
                        return true;
                    }
                    if (target == null) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // With slop 8, dx 20 and dy 5 start a drag, while dx 20 and dy 30 leave the
                    // event to RecyclerView's vertical scrolling.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Asks the ancestors not to take the horizontal swipe for themselves.
                        if (rv.getParent() != null) {
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reached when a gesture was never intercepted, such as a tap on a menu
                    // button; openItem is kept, so that row stays open.
                    target = null;
                    dragging = false;
                    closingGesture = false;
                    return false;
                default:
                    // Other actions, such as extra pointers, are claimed only while closing.
                    return closingGesture;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Swallows every event until the finger lifts or the gesture is cancelled.
            if (closingGesture) {
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    closingGesture = false;
                }
                return;
            }
            if (target == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    float dx = e.getX() - downX;
                    // Covers gestures intercepted at the press on the open row's content, where
                    // the slop was not yet checked.
                    if (!dragging && Math.abs(dx) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        // A finger moving left gives a negative dx, so scroll grows: startScroll 0
                        // and dx -50 open the row by 50.
                        target.moveTo((int) (startScroll - dx));
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // With a menu 120 wide, a drag released at scroll 70 opens fully and one
                    // released at 50 closes; a plain tap on open content always closes.
                    if (dragging && target.getScrollX() > target.getMenuWidth() / 2) {
                        target.open();
                        // Any other open row was already closed at the press, so only this one is
                        // tracked.
                        openItem = target;
                    } else {
                        target.close();
                        if (openItem == target) {
                            openItem = null;
                        }
                    }
                    target = null;
                    dragging = false;
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * The gesture state is left unchanged when a child asks not to be intercepted.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Walks up from the row to the RecyclerView, subtracting each view's left and adding its
         * scroll; e.g. x 300, row left 0 with scroll 120 inside a parent at left 16 gives 420,
         * then 404, then 284 after the last step.
         */
        private static float xInItem(RecyclerView rv, SwipeItemLayout item, float x) {
            float result = x;
            View view = item;
            while (view != null && view != rv) {
                result -= view.getLeft() - view.getScrollX();
                if (!(view.getParent() instanceof View)) {
                    break;
                }
                view = (View) view.getParent();
            }
            // the row's own scroll is part of its coordinates
            return result - item.getScrollX();
        }

        /**
         * Depth-first search in child order; the first SwipeItemLayout found wins.
         */
        private static SwipeItemLayout findSwipeLayout(View view) {
            if (view == null) {
                return null;
            }
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = findSwipeLayout(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
