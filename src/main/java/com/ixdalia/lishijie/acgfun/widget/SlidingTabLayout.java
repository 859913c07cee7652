/*
 * Keeps one TextView tab per pager page inside a LinearLayout strip that is at least as wide as
 * the scroll view. A PageListener registered on the pager feeds each scroll position and fraction
 * to SlidingTabStrip.setScrollPosition. That method recolours the tabs, stores the underline
 * position for onDraw, and calls scrollToTab to centre the current tab. Tab taps work the other
 * way: they set the pager item, move the strip directly and notify the listener. setViewPager
 * moves the page listener from the old pager to the new one, so only one pager drives the strip.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontally scrolling strip of channel tabs for a ViewPager: one tab per page title, an
 * underline under the current page that follows the pager's scrolling, and the selected tab kept
 * in view. A tap on a tab opens its page and tells the {@link TabClickListener}.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabClickListener {
        void onTabClick();
    }

    private static final int SELECTED_COLOR = 0xFF2A334A;
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int INDICATOR_COLOR = 0xFF64CFCF;

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TabClickListener tabClickListener;
    private final PageListener pageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to full width when the tabs are narrower than the view.
        // Since the tabs wrap their content, the extra space stays at the end.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public SlidingTabStrip getSlidingTabStrip() {
        return tabStrip;
    }

    /**
     * Builds the tabs from the pager's adapter (its page titles). Call again after the adapter or
     * its pages change.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Unregistering from the previous pager stops it from moving this strip after a
            // switch.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // The tabs are rebuilt from scratch on each call. A null pager leaves an empty strip with
        // no listener attached.
        tabStrip.removeAllViews();
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null title becomes an empty tab, so tab indexes stay aligned with page indexes.
            CharSequence title = adapter.getPageTitle(i);
            tabStrip.addView(createTab(title == null ? "" : title, i));
        }
        // Applies the pager's current page at once, without waiting for a scroll callback.
        tabStrip.setScrollPosition(pager.getCurrentItem(), 0);
    }

    private TextView createTab(CharSequence title, final int index) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setTextColor(NORMAL_COLOR);
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                // Setting the strip here as well makes the highlight and underline jump at once,
                // even before or without any scroll callback from the pager.
                tabStrip.setScrollPosition(index, 0);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick();
                }
            }
        });
        return tab;
    }

    /** Scrolls so the tab at position (plus offset of the way to the next one) is centred. */
    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // A width of 0 means layout has not happened yet. The scroll is retried once after posting
        // and dropped if the width is still 0 then.
        if (getWidth() == 0) {
            // not laid out yet: once it is
            final int p = position;
            final float o = offset;
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0) {
                        scrollToTab(p, o);
                    }
                }
            });
            return;
        }
        // For example, tab centres at 100 and 220 with offset 0.25 give a centre of 130. In a 360
        // px wide view the scroll x is 130 - 180 = -50, which HorizontalScrollView clamps to 0.
        View next = tabStrip.getChildAt(position + 1);
        float center = tab.getLeft() + tab.getWidth() / 2f;
        if (next != null) {
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * offset;
        }
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The row of tabs inside the scroll view; draws the underline.
     */
    public class SlidingTabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int indicatorHeight;
        /**
         * selectedPosition is the tab the underline starts from, and selectionOffset is the 0..1
         * fraction it has moved towards the next tab; onDraw reads both.
         */
        private int selectedPosition;
        private float selectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default; this turns it on so the underline gets
            // painted.
            setWillNotDraw(false);
            indicatorHeight = dp(2);
            indicatorPaint.setColor(INDICATOR_COLOR);
        }

        /**
         * Puts the underline under the tab at position, moved offset (0..1) of the way towards the
         * next tab, marks the nearer tab selected and scrolls it into view.
         */
        public void setScrollPosition(int position, float offset) {
            // With no tabs yet, the values are stored unclamped and nothing is recoloured or
            // scrolled.
            if (getChildCount() == 0) {
                selectedPosition = position;
                selectionOffset = offset;
                return;
            }
            // Clamps into the tab range; for example, position 7 with 5 tabs becomes 4.
            position = Math.max(0, Math.min(position, getChildCount() - 1));
            selectedPosition = position;
            selectionOffset = offset;
            // The highlight switches at the halfway mark. Position 2 with offset 0.6 highlights
            // tab 3, while offset 0.4 keeps tab 2. The last tab has no next tab, so it stays
            // highlighted.
            int current = offset > 0.5f && position + 1 < getChildCount() ? position + 1 : position;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setSelected(i == current);
                if (child instanceof TextView) {
                    TextView text = (TextView) child;
                    text.setTextColor(i == current ? SELECTED_COLOR : NORMAL_COLOR);
                    text.setTypeface(i == current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                }
            }
            invalidate();
            scrollToTab(position, offset);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selectedPosition);
            if (tab == null) {
                return;
            }
            // The underline spans the tab's text area inside its padding, not the whole tab width.
            float left = tab.getLeft() + tab.getPaddingLeft();
            float right = tab.getRight() - tab.getPaddingRight();
            View next = getChildAt(selectedPosition + 1);
            if (next != null && selectionOffset > 0) {
                float nextLeft = next.getLeft() + next.getPaddingLeft();
                float nextRight = next.getRight() - next.getPaddingRight();
                // Each edge is interpolated on its own, so the underline also changes width
                // between tabs of different widths. For example, a left edge moving from 12 to 112
                // at offset 0.5 is drawn at 62.
                left += (nextLeft - left) * selectionOffset;
                right += (nextRight - right) * selectionOffset;
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.setScrollPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already moves the strip.
            // This callback acts only when the pager is idle, such as after a jump that went
            // through no scroll states.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Holds IDLE, DRAGGING or SETTLING, read only by onPageSelected.
            scrollState = state;
        }
    }
}
