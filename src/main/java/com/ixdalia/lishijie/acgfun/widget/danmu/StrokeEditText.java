/*
 * Draws the input's text twice: first an outline pass that reuses the text layout with the paint
 * switched to stroke style, then the normal fill through super.onDraw. The paint's style, stroke
 * width and colour are saved before the outline pass and put back before the fill, so the fill and
 * any later draw see the paint unchanged. The outline is shifted by the padding and the vertical
 * gravity offset so it sits under the filled glyphs.
 */
package com.ixdalia.lishijie.acgfun.widget.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

/**
 * The danmu input: its text is drawn with a dark outline under the coloured fill, so a danmu of
 * any colour stays readable over the article.
 */
public class StrokeEditText extends EditText {

    private final int strokeColor = 0x99000000;
    private float strokeWidth;

    public StrokeEditText(Context context) {
        this(context, null);
    }

    public StrokeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public StrokeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 2dp turned into px once at construction, e.g. 6px at a display density of 3; half of the
        // stroke lies outside each glyph edge.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // With no layout yet or empty text there is nothing to outline, and only super.onDraw
        // runs.
        if (layout != null && getText() != null && getText().length() > 0) {
            TextPaint paint = getPaint();
            int fillColor = paint.getColor();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            // The layout draws with this same TextPaint, so changing its style here turns the
            // laid-out glyphs into outlines without building a second layout.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            // The translation is undone before super.onDraw, which applies its own offsets;
            // leaving it in place would shift the fill away from the outline.
            int save = canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + verticalOffset(layout));
            layout.draw(canvas);
            canvas.restoreToCount(save);
            // Must come before super.onDraw, or the fill pass would draw outlines in the stroke
            // colour.
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            paint.setColor(fillColor);
        }
        super.onDraw(canvas);
    }

    /** Where the text block starts below the top padding, following the vertical gravity. */
    private int verticalOffset(Layout layout) {
        // Example: height 100, top and bottom padding 10 each gives box 80; a 50px text block gets
        // offset 30 for BOTTOM, 15 for CENTER_VERTICAL and 0 otherwise, and 0 for any gravity once
        // the text is 80px or taller.
        int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int text = layout.getHeight();
        if (text >= box) {
            return 0;
        }
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.BOTTOM) {
            return box - text;
        }
        if (gravity == Gravity.CENTER_VERTICAL) {
            return (box - text) / 2;
        }
        return 0;
    }
}
