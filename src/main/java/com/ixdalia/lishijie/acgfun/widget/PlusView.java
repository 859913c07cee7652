/*
 * Draws two round-capped lines that cross at the centre of the content area, which is the view
 * size minus padding. With wrap_content it asks for 10 dp plus padding on each axis. The arm
 * length follows the smaller side, so the mark stays square. The colour starts grey, and setColor
 * changes it and redraws.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A small "+" mark (add a tag), drawn in one colour inside the view's padding.
 */
public class PlusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int defaultSize;

    public PlusView(Context context) {
        this(context, null);
    }

    public PlusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        paint.setColor(0xFF999999);
        // The content size requested when the parent leaves the size open.
        defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size under AT_MOST unless the limit is smaller, and takes
        // the given size under EXACTLY.
        setMeasuredDimension(resolveSize(defaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the stroke width is taken off each end so the round caps stay inside the content
        // box. For example, content 15 by 20 px with a 2 px stroke gives half = (15 - 2) / 2 =
        // 6.5. If the padding leaves no room, half is zero or below and nothing is drawn.
        float half = (Math.min(w, h) - paint.getStrokeWidth()) / 2f;
        if (half <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        canvas.drawLine(cx - half, cy, cx + half, cy, paint);
        canvas.drawLine(cx, cy - half, cx, cy + half, paint);
    }
}
