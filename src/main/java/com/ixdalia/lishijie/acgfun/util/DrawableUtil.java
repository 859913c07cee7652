package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * Round-cornered backgrounds for tag labels.
 */
public class DrawableUtil {

    private static final int FALLBACK_COLOR = 0x0D000000;

    /**
     * A tag background filled with a color given as text, e.g. "#5CCCCC". Empty or unreadable text
     * gives a faint gray.
     */
    public static Drawable createBackground(Context context, String color) {
        int value = FALLBACK_COLOR;
        if (!TextUtils.isEmpty(color)) {
            try {
                value = Color.parseColor(color.trim());
            } catch (IllegalArgumentException e) {
                value = FALLBACK_COLOR;
            }
        }
        return createBackground(context, value);
    }

    public static Drawable createBackground(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp(context, 15));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Unselected tag: the given fill with a thin gray border.
     */
    public static Drawable createNormalBackground(Context context, int color) {
        GradientDrawable drawable = (GradientDrawable) createBackground(context, color);
        drawable.setStroke(Math.max(1, (int) dp(context, 1)), 0x33000000);
        return drawable;
    }

    /**
     * Selected tag: the given fill, no border.
     */
    public static Drawable createSelectedBackground(Context context, int color) {
        return createBackground(context, color);
    }

    private static float dp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
