/*
 * setImageBitmaps keeps at most four non-null bitmaps and asks for a redraw. onDraw places them in
 * the largest square centred inside the padding and works out each one's box from the count.
 * drawAvatar paints each box as a circle filled through a centre-cropping shader. Without an exact
 * size from the parent, the view asks for 44 dp plus padding.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Group avatar: up to four round avatars in one square. One avatar fills it; two sit side by
 * side; three are one above two; four make a 2x2 grid.
 */
public class CircleMultiImageView extends View {

    private static final int MAX = 4;

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private int defaultSize;
    private int gap;

    public CircleMultiImageView(Context context) {
        this(context, null);
    }

    public CircleMultiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSize = dp(44);
        gap = dp(1);
    }

    public void setImageBitmaps(List<Bitmap> list) {
        bitmaps.clear();
        if (list != null) {
            for (Bitmap bitmap : list) {
                // Nulls are skipped and not counted, so a list whose first item is null and which
                // has five bitmaps after it keeps the first four bitmaps.
                if (bitmap != null && bitmaps.size() < MAX) {
                    bitmaps.add(bitmap);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact spec wins; an AT_MOST spec smaller than the wanted size caps it.
        setMeasuredDimension(resolveSize(defaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(width, height);
        int count = bitmaps.size();
        // An empty list, or padding that leaves no room, draws nothing.
        if (size <= 0 || count == 0) {
            return;
        }
        // Centres the square in the padded area: 100x60 px gives size 60 and a left edge 20 px in
        // from the left padding.
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        if (count == 1) {
            drawAvatar(canvas, bitmaps.get(0), left, top, size);
            return;
        }
        // Each avatar gets half the side less the gap. With size 88 and gap 2 px, cell is 44 and d
        // is 42, so two avatars start at x = 0 and x = 46 (the second ends at 88), both at y = 22,
        // which centres the row.
        float cell = size / 2f;
        float d = cell - gap;
        if (count == 2) {
            drawAvatar(canvas, bitmaps.get(0), left, top + cell / 2f, d);
            drawAvatar(canvas, bitmaps.get(1), left + cell + gap, top + cell / 2f, d);
        } else if (count == 3) {
            // The top avatar is moved right by half a cell, which centres it over the two below.
            drawAvatar(canvas, bitmaps.get(0), left + cell / 2f, top, d);
            drawAvatar(canvas, bitmaps.get(1), left, top + cell + gap, d);
            drawAvatar(canvas, bitmaps.get(2), left + cell + gap, top + cell + gap, d);
        } else {
            for (int i = 0; i < count; i++) {
                // i % 2 picks the column and i / 2 the row, filling the grid left to right and
                // then top to bottom.
                drawAvatar(canvas, bitmaps.get(i), left + (i % 2) * (cell + gap), top + (i / 2) * (cell + gap), d);
            }
        }
    }

    /** Draws bitmap centre-cropped into the circle of diameter d whose box starts at x, y. */
    private void drawAvatar(Canvas canvas, Bitmap bitmap, float x, float y, float d) {
        // Skipping empty bitmaps also avoids dividing by zero in the scale below.
        if (bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || d <= 0) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger ratio makes the shorter side fill d: a 100x50 bitmap in d = 40 scales by 0.8
        // to 80x40 and is shifted 20 px left, so its centre shows.
        float scale = Math.max(d / bitmap.getWidth(), d / bitmap.getHeight());
        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate(x + (d - bitmap.getWidth() * scale) / 2f, y + (d - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        imagePaint.setShader(shader);
        canvas.drawCircle(x + d / 2f, y + d / 2f, d / 2f, imagePaint);
        // Leaves the shared paint without this bitmap's shader once the circle is drawn.
        imagePaint.setShader(null);
    }

    private int dp(float value) {
        // The cast truncates, so a fractional pixel count is rounded down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
