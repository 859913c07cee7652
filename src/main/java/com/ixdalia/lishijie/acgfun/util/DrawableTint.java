/*
 * Tints a drawable with one color or with a ColorStateList through DrawableCompat, which also
 * works on releases without built-in tinting.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 为Drawable着色
 *
 */
public class DrawableTint {

    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        // mutate gives the wrapper its own state, so the tint does not spread to other drawables
        // loaded from the same resource. Callers must use the returned drawable, not the argument.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }


    public static Drawable tintDrawable(@NonNull Drawable drawable, ColorStateList colorStateList) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        return wrappedDrawable;
    }


}
