/*
 * Stacks a top view above a bottom view and animates the top view's height between minHeight and
 * maxHeight. setMinHeight and setMaxHeight need to be called before setChildViews, because the top
 * view's starting height is read from them when it is added. A downward swipe released on the
 * bottom view expands the top view from its minimum; shrinkToMin, expandToMax and collapseToMin
 * use the same animateHeight. animateHeight reports the start and end of each animation through
 * the optional StatusCallback.
 */
package com.ixdalia.lishijie.acgfun.widget.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class VideoSlideLayout extends LinearLayout {
    private View topView;
    private View bottomView;
    private int minHeight;
    private int maxHeight;
    /**
     * Y positions of the last down and of the latest move or up on the bottom view; their
     * difference is the swipe distance, and both are zeroed after every release.
     */
    private float touchDownY = 0, touchUpY = 0;
    private VideoSlideLayout.StatusCallback statusCallback;
    /**
     * Length in milliseconds of every height animation.
     */
    private int animationDuration = 150;
    /**
     * Only one height animation is kept; starting a new one cancels any that is still running.
     */
    private ValueAnimator heightAnimator;


    public VideoSlideLayout(Context context) {
        super(context);
    }

    public VideoSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildViews(View topView, View bottomView, boolean smallInit) {
        setOrientation(LinearLayout.VERTICAL);
        this.topView = topView;
        this.bottomView = bottomView;
        // With either view null, nothing is added and no touch listener is set, although the given
        // references are still stored.
        if (this.topView == null || this.bottomView == null) {
            return;
        }

        if (smallInit) {
            addView(this.topView, LayoutParams.MATCH_PARENT, minHeight);
        } else {
            addView(this.topView, LayoutParams.MATCH_PARENT, maxHeight);
        }
        // The bottom view takes the remaining height, so it grows and shrinks as the top view
        // animates.
        addView(this.bottomView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.bottomView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchUpY = motionEvent.getY();
                        break;
                    // Only the release decides: true consumes the up event when an expansion
                    // started, otherwise false leaves it to the bottom view, as down and move
                    // events always are, so the bottom view keeps scrolling normally.
                    case MotionEvent.ACTION_UP:
                        touchUpY = motionEvent.getY();
                        boolean success = pullDownToExpand(1D);
                        resetTouch();
                        return success;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private boolean pullDownToExpand(double radio) {
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        // Needs a net downward swipe after scaling by radio and truncating: height 200, down at
        // y=100 and up at y=160 give 260 > 200, while a swipe under one pixel does not count.
        if ((int) ((layoutParams.height + radio * (touchUpY - touchDownY))) > layoutParams.height) {
            //下滑展开
            if (layoutParams.height == minHeight && !bottomView.canScrollVertically(-1)) {
                // Expansion also requires the top view to be exactly at minHeight and the bottom
                // view to be unable to scroll further up, so a swipe inside scrolled content only
                // scrolls it.
                animateHeight(topView, layoutParams.height, maxHeight, animationDuration);
                return true;
            }
        }
        return false;
    }

    public boolean shrinkToMin() {
        // Uses the measured height, so a top view mid-animation is not at minHeight; the animation
        // then restarts from maxHeight whatever the current height is.
        if (topView.getMeasuredHeight() == minHeight) {
            return false;
        } else {
            animateHeight(topView, maxHeight, minHeight, animationDuration);
            return true;
        }
    }

    public boolean expandToMax() {
        // Like shrinkToMin, a height between the limits counts as not at maxHeight, and the
        // animation always starts from minHeight.
        if (topView.getMeasuredHeight() == maxHeight) {
            return false;
        } else {
            animateHeight(topView, minHeight, maxHeight, animationDuration);
            return true;
        }
    }

    private void animateHeight(final View view, final int from, final int to, long duration) {
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        // Each animated int is written into the view's own LayoutParams and set again, which
        // triggers a new layout on every frame.
        heightAnimator = ValueAnimator.ofInt(from, to);
        heightAnimator.setInterpolator(new LinearInterpolator());
        heightAnimator.setDuration(duration);
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                params.height = height;
                view.setLayoutParams(params);
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The start callback follows the starting height: from minHeight it calls
                // onMinimizeStart, from maxHeight onMaximizeStart, and from any other height
                // nothing.
                if (from == minHeight && statusCallback != null) {
                    statusCallback.onMinimizeStart();
                } else if (from == maxHeight && statusCallback != null) {
                    statusCallback.onMaximizeStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end callback follows the height actually reached, so an animation cancelled
                // between the limits reports no end at all.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams.height == minHeight && statusCallback != null) {
                    statusCallback.onMinimizeEnd();
                } else if (layoutParams.height == maxHeight && statusCallback != null) {
                    statusCallback.onMaximizeEnd();
                }
            }
        });
        heightAnimator.start();
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Checks the stored LayoutParams height rather than the measured one and acts only when it
     * equals maxHeight exactly, so it does nothing while an animation is in progress.
     */
    public void collapseToMin() {
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        if (layoutParams.height == maxHeight) {
            animateHeight(topView, layoutParams.height, minHeight, animationDuration);
        }
    }

    private void resetTouch() {
        touchDownY = 0;
        touchUpY = 0;
    }


    /**
     * Receives the start and end notices from animateHeight; every call is skipped while no
     * callback is set.
     */
    public interface StatusCallback {
        void onMinimizeEnd();

        void onMaximizeEnd();

        void onMaximizeStart();

        void onMinimizeStart();
    }
}
