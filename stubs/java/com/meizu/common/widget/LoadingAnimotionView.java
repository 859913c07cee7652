// Stand-in for the Flyme common library (com.meizu.common), which no package registry serves: the
// spinning loading mark of LoadingDialog. It turns while it is shown and stops when hidden or
// detached.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingAnimotionView extends View {
    private static final int SWEEP_DEGREES = 270;
    /** Degrees turned per frame (about one turn a second at 60 frames). */
    private static final int STEP_DEGREES = 6;
    private static final int DEFAULT_SIZE_DP = 32;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int startAngle;

    public LoadingAnimotionView(Context context) {
        this(context, null);
    }

    public LoadingAnimotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        arc.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(arc, startAngle, SWEEP_DEGREES, false, paint);
        // Keeps turning only while it can be seen; a hidden or detached view is not redrawn.
        if (isShown()) {
            startAngle = (startAngle + STEP_DEGREES) % 360;
            postInvalidateOnAnimation();
        }
    }
}
