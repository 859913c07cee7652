/*
 * Draws the pull-to-refresh header: an arc whose sweep is progress times 360 degrees beside a hint
 * text, the pair centred in the view. PullToRefreshBase drives it through onPull while dragging,
 * onRefreshing when a refresh starts and onReset once the header has closed; getRefreshHeight
 * gives the 56dp height used both for measuring and as the refresh threshold. While refreshing,
 * the spin runnable reposts itself every 16ms to rotate the arc.
 */
package com.ixdalia.lishijie.acgfun.widget.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Header of a pull-to-refresh list: a ring that fills as the list is pulled down, with the hint
 * "下拉刷新" / "释放刷新", and spins with "正在刷新" while refreshing.
 */
public class RefreshView extends View {

    private static final int COLOR = 0xFF64CFCF;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int height;
    private final int ringSize;
    private float progress;
    private boolean releaseReady;
    private boolean refreshing;
    private float rotation;

    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            // Each step turns 12 degrees, so a full turn takes 30 steps, about 480ms at 16ms a
            // step.
            rotation = (rotation + 12) % 360;
            invalidate();
            // The loop ends itself once onReset clears refreshing; the removeCallbacks there also
            // drops a step already posted.
            if (refreshing) {
                postDelayed(this, 16);
            }
        }
    };

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        height = dp(56);
        ringSize = dp(18);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(2));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(COLOR);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    /** Height the list is held open at while refreshing. */
    int getRefreshHeight() {
        return height;
    }

    /** How far the list is pulled, 1 being the refresh height; ready when letting go refreshes. */
    void onPull(float fraction, boolean ready) {
        // Clamped to 0..1, so pulling past the refresh height keeps a full ring.
        progress = Math.max(0f, Math.min(1f, fraction));
        releaseReady = ready;
        invalidate();
    }

    void onRefreshing() {
        if (!refreshing) {
            refreshing = true;
            // The arc is fixed at 80% so a gap shows while it spins; the guard stops repeated
            // calls from posting a second spin loop, which would double the speed.
            progress = 0.8f;
            postOnAnimation(spin);
        }
        invalidate();
    }

    void onReset() {
        refreshing = false;
        releaseReady = false;
        progress = 0f;
        rotation = 0f;
        removeCallbacks(spin);
        invalidate();
    }

    /** The hint for the pull state. */
    String getHint() {
        if (refreshing) {
            return "正在刷新";
        }
        return releaseReady ? "释放刷新" : "下拉刷新";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String hint = getHint();
        float textWidth = textPaint.measureText(hint);
        float gap = dp(8);
        float total = ringSize + gap + textWidth;
        // Ring and text are centred as one group: e.g. an 18dp ring, 8dp gap and 60dp text make
        // 86dp, which in a 360dp width starts at 137dp.
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - ringSize) / 2f;
        ring.set(left, top, left + ringSize, top + ringSize);
        // Subtracting 90 puts the arc's start at the top, shifted by the spin rotation.
        canvas.drawArc(ring, rotation - 90, 360 * progress, false, ringPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the text's glyphs vertically on the
        // view's middle.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(hint, left + ringSize + gap, baseline, textPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A spin removed on detach is restarted when the view comes back mid-refresh.
        if (refreshing) {
            postOnAnimation(spin);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(spin);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
