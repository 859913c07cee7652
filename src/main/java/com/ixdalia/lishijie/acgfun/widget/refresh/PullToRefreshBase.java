/*
 * Lets the user pull a wrapped scrolling view down to start a refresh, moving the content by
 * scrolling this container rather than moving its children. Touches go to the wrapped view until
 * onInterceptTouchEvent or onTouchEvent sees a mostly downward drag past the touch slop while
 * isReadyForPull holds; startPull then takes the gesture, and each move scrolls by the drag
 * divided by FRICTION and reports progress to the RefreshView header. On release, a pull of at
 * least the header's refresh height calls setRefreshing, which holds the scroll at minus that
 * height until onRefreshComplete animates back to 0; animateTo runs each such change through one
 * ValueAnimator.
 */
package com.ixdalia.lishijie.acgfun.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Wraps a scrolling view T with a refresh header above it. Pulling down while T is at its top
 * shows the header; letting go after pulling past the header's height starts a refresh:
 * the header stays open and the OnRefreshListener is called, until onRefreshComplete closes it.
 * setRefreshing starts a refresh from code the same way.
 */
public abstract class PullToRefreshBase<T extends View> extends ViewGroup {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** the header moves this many times slower than the finger */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private RefreshView header;
    private OnRefreshListener<T> refreshListener;
    /**
     * refreshing holds from setRefreshing until onRefreshComplete; pulling holds only while a drag
     * owns the gesture, from startPull until the next down, up or cancel.
     */
    private boolean refreshing;
    private boolean pulling;
    private float downX;
    private float downY;
    private final int touchSlop;
    private ValueAnimator animator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Called from this constructor, so a subclass's createRefreshableView runs before that
        // subclass's own field initialisers and must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        header = new RefreshView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setHeaderLayout(RefreshView refreshHeader) {
        // Passing null or the current header changes nothing.
        if (refreshHeader == null || refreshHeader == header) {
            return;
        }
        removeView(header);
        header = refreshHeader;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A header swapped in mid-refresh is put straight into its spinning state so it matches
        // the held-open scroll.
        if (refreshing) {
            header.onRefreshing();
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Opens the header and calls the listener, unless a refresh is already going on.
     */
    public void setRefreshing() {
        // Returning early keeps a second call from invoking the listener twice for one refresh.
        if (refreshing) {
            return;
        }
        refreshing = true;
        pulling = false;
        header.onRefreshing();
        // A negative scroll moves the content down, so with RefreshView's 56dp height this opens
        // the header fully; resetHeader false keeps it spinning after the animation ends.
        animateTo(-header.getRefreshHeight(), false);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Ends the refresh and closes the header.
     */
    public void onRefreshComplete() {
        refreshing = false;
        // While a drag is in progress the header is left alone; that drag's release then decides
        // where the scroll settles.
        if (!pulling) {
            animateTo(0, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        // The list fills the inner area exactly; the header gets an unspecified height so it
        // reports its own, which RefreshView resolves to 56dp.
        refreshableView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        header.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        refreshableView.layout(left, top, left + refreshableView.getMeasuredWidth(), top + refreshableView.getMeasuredHeight());
        // the header sits just above the top edge and comes into view as the content scrolls down
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                // No new pull starts during a refresh, and once pulling every further move is
                // intercepted.
                if (refreshing || pulling) {
                    return pulling;
                }
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // A pull needs a downward drag beyond the slop that is steeper than sideways, with
                // the list at its top: e.g. dy 20px and dx 10px with an 8px slop qualifies.
                if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPull()) {
                    startPull(ev);
                    return true;
                }
                return false;
            }
            default:
                return pulling;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claiming the down only when a pull could follow lets this view receive the later
                // moves when no child took the touch.
                return !refreshing && isReadyForPull();
            case MotionEvent.ACTION_MOVE: {
                if (!pulling) {
                    float dy = ev.getY() - downY;
                    if (!refreshing && dy > touchSlop && isReadyForPull()) {
                        startPull(ev);
                    } else {
                        return false;
                    }
                }
                // Clamped at 0 so dragging back above the start never scrolls the content up; e.g.
                // a 150px drag with FRICTION 2 gives offset 75 and scrollY -75.
                int offset = (int) Math.max(0, (ev.getY() - downY) / FRICTION);
                scrollTo(0, -offset);
                // Fraction 1 is the refresh height, and the ready flag turns on at the same point
                // the release check below uses.
                header.onPull(offset / (float) header.getRefreshHeight(), offset >= header.getRefreshHeight());
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                // -getScrollY() is how far the content is moved down; a cancel never starts a
                // refresh, even past the threshold.
                if (-getScrollY() >= header.getRefreshHeight() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing();
                } else {
                    animateTo(0, true);
                }
                return true;
            default:
                return pulling;
        }
    }

    private void startPull(MotionEvent ev) {
        pulling = true;
        if (animator != null) {
            animator.cancel();
        }
        // the pull is measured from where it begins, less the slop
        downY = ev.getY() - touchSlop;
        if (getParent() != null) {
            // Keeps ancestors such as an outer scroller from taking the gesture over once the pull
            // has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void animateTo(int scrollY, final boolean resetHeader) {
        if (animator != null) {
            animator.cancel();
        }
        // With nothing to animate, the header reset is applied at once instead of waiting for an
        // end callback.
        if (getScrollY() == scrollY) {
            if (resetHeader) {
                header.onReset();
            }
            return;
        }
        animator = ValueAnimator.ofInt(getScrollY(), scrollY);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled run has been replaced by another animateTo, which handles the reset;
                // the refreshing check keeps a refresh started during the closing animation from
                // being reset.
                if (resetHeader && !cancelled && !refreshing) {
                    header.onReset();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The animation is dropped, so the scroll jumps to where it would have settled: open at
        // the refresh height while refreshing, closed otherwise.
        scrollTo(0, refreshing ? -header.getRefreshHeight() : 0);
        super.onDetachedFromWindow();
    }
}
