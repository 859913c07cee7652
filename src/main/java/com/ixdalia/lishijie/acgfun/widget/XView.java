/*
 * Draws the parent's mark rotated 45 degrees around the centre of the padded content area, and
 * sets its colour to opaque white when constructed. save and restore keep the rotation from
 * affecting anything drawn afterwards on the same canvas.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A small "x" mark (remove or close): the "+" of PlusView turned by 45 degrees, in white.
 */
public class XView extends PlusView {

    public XView(Context context) {
        this(context, null);
    }

    public XView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Width 40 with left padding 4 and right padding 8 gives a pivot x of 18.
        canvas.rotate(45, (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f,
                (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
