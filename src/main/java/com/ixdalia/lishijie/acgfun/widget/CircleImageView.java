/*
 * Clips everything the view draws, background included, to the largest circle centred in its
 * bounds, then draws the selection ring on top after the clip has been lifted, so the ring is
 * never cut by it.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle. While selected it draws a coloured ring on its edge, which is
 * how the guide's sex choice shows the picked avatar.
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ringWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3 dp in pixels, worked out once; the same value is the stroke width and the inset of the
        // ring in draw.
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(0xFF64CFCF);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side: a 100x60 px view gets radius 30 centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The save and restoreToCount pair limits the clip to super.draw, so the ring below is
        // drawn unclipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
        if (isSelected()) {
            // Inset by half the stroke, so the whole ring lies inside the avatar's circle instead
            // of half of it spilling past the edge.
            canvas.drawCircle(cx, cy, radius - ringWidth / 2f, ringPaint);
        }
    }
}
