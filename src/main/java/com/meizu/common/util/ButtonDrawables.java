/*
 * Builds gradient backgrounds for buttons and shades colors through HSV arithmetic. Each builder
 * pairs a base gradient with a copy whose ends are darkened by darkenColor, and registers both in
 * a StateListDrawable, which shows the first entry whose state spec matches the view. Only
 * createButtonDrawableWithRadius rounds corners, through applyCornerRadius, and adds a disabled
 * look taken from a resource.
 */
package com.meizu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.meizu.common.R;

public class ButtonDrawables {
    public ButtonDrawables() {
    }

    /**
     * Passing the same color for both ends gives a flat fill with no visible gradient.
     */
    public static Drawable createButtonDrawable(Context context, int colorNormal) {
        return createButtonDrawable(context, colorNormal, colorNormal);
    }

    public static Drawable createButtonDrawable(Context context, int colorLeft, int colorRight) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.mz_cir_btn_radius_normal);
        return createButtonDrawableWithRadius(context, colorLeft, colorRight, radius);
    }

    /**
     * colorLeft sits at the bottom-left corner and colorRight at the top-right. Entries are tried
     * in the order added, so the empty spec, which matches any state, is tried only after the
     * enabled and disabled specs.
     */
    public static Drawable createButtonDrawableWithRadius(Context context, int colorLeft, int colorRight, int radius) {
        GradientDrawable gradDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{colorLeft, colorRight});
        applyCornerRadius(gradDrawable, radius);
        GradientDrawable gradDrawDown = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{darkenColor(colorLeft), darkenColor(colorRight)});
        applyCornerRadius(gradDrawDown, radius);
        Drawable disabledDrawable = context.getResources().getDrawable(R.drawable.mz_btn_corner_disable);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, gradDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, gradDrawDown);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        drawable.addState(new int[0], gradDrawable);
        return drawable;
    }

    /**
     * The lightened color sits at the bottom-left end and the given color at the top-right. These
     * drawables keep square corners.
     */
    public static StateListDrawable createStateDrawable(Context context, int colorNormal) {
        int colorHighlight = lightenColor(colorNormal);
        return createStateDrawable(context, colorHighlight, colorNormal);
    }

    public static StateListDrawable createStateDrawable(Context context, int colorLeft, int colorRight) {
        GradientDrawable gradDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{colorLeft, colorRight});
        GradientDrawable gradDrawDown = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{darkenColor(colorLeft), darkenColor(colorRight)});
        StateListDrawable drawable = new StateListDrawable();
        // The first match wins, and any enabled view matches the second entry. The plain gradient
        // therefore shows whenever the view is not pressed.
        drawable.addState(new int[]{android.R.attr.state_pressed}, gradDrawDown);
        drawable.addState(new int[]{android.R.attr.state_enabled}, gradDrawable);
        drawable.addState(new int[0], gradDrawable);
        return drawable;
    }

    /**
     * Lowers saturation by 0.05 and raises value by 0.1 in HSV space; for example, HSV (200, 0.5,
     * 0.6) becomes (200, 0.45, 0.7).
     */
    public static int lightenColor(int siColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(siColor, hsv);
        hsv[1] = hsv[1] - 0.05F;
        hsv[2] = hsv[2] + 0.1F;
        return Color.HSVToColor(hsv);
    }

    /**
     * Applies the inverse shift of lightenColor: saturation goes up by 0.05 and value goes down by
     * 0.1.
     */
    public static int deepenColor(int siColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(siColor, hsv);
        hsv[1] = hsv[1] + 0.05F;
        hsv[2] = hsv[2] - 0.1F;
        return Color.HSVToColor(hsv);
    }

    /**
     * Only value drops by 0.1, so hue and saturation are kept. Every pressed-state gradient here
     * uses it.
     */
    public static int darkenColor(int siColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(siColor, hsv);
        hsv[2] = hsv[2] - 0.1F;
        return Color.HSVToColor(hsv);
    }

    /**
     * Alpha 76 out of 255 is about 30 percent opacity, and the input color's own alpha is
     * discarded.
     */
    public static int translucentColor(int siColor) {
        int alpha = 76;
        int translucentColor = Color.argb(alpha, Color.red(siColor), Color.green(siColor), Color.blue(siColor));
        return translucentColor;
    }

    public static void applyCornerRadius(GradientDrawable gradDraw, int radius) {
        // Shape 0 is GradientDrawable.RECTANGLE, the shape on which setCornerRadius takes effect.
        gradDraw.setShape(0);
        gradDraw.setCornerRadius((float)radius);
    }
}
