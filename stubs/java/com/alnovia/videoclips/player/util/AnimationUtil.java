// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: the short show/hide animations of the player's controls.
package com.alnovia.videoclips.player.util;

import android.view.View;

public class AnimationUtil {
    private static final long DURATION_MS = 200;
    /** The mask view at full opacity when shown; its own background sets how dark it is. */
    private static final float MASK_ALPHA = 1f;

    private AnimationUtil() {
    }

    /**
     * Fades the view in (show) or out; a faded-out view is GONE.
     */
    public static void showController(final View view, boolean show) {
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(DURATION_MS);
        } else {
            view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            });
        }
    }

    /**
     * Slides the view in from the top edge (top) or from the bottom edge.
     */
    public static void showControllerTranslate(View view, boolean top) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(top ? -height(view) : height(view));
        view.animate().translationY(0f).setDuration(DURATION_MS);
    }

    /**
     * Slides the view out through the top edge (top) or the bottom edge; it is then INVISIBLE.
     */
    public static void hideControllerTranslate(final View view, boolean top) {
        view.animate().cancel();
        view.animate().translationY(top ? -height(view) : height(view)).setDuration(DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                        view.setTranslationY(0f);
                    }
                });
    }

    /**
     * Shows or hides the dark mask over the video, faded when animate is true.
     */
    public static void setMask(final View mask, boolean show, boolean animate) {
        mask.animate().cancel();
        if (!animate) {
            mask.setAlpha(show ? MASK_ALPHA : 0f);
            mask.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }
        if (show) {
            mask.setAlpha(0f);
            mask.setVisibility(View.VISIBLE);
            mask.animate().alpha(MASK_ALPHA).setDuration(DURATION_MS);
        } else {
            mask.animate().alpha(0f).setDuration(DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mask.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The view's height, or its measured height before layout.
     */
    private static float height(View view) {
        return view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
    }
}
