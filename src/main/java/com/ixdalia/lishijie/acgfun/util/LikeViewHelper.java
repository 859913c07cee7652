/*
 * Switches a like button between a static ImageView icon and a Lottie animation, showing one and
 * hiding the other.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixdalia.lishijie.acgfun.R;

/**
 * 点赞动画的聚合封装
 *
 */
public class LikeViewHelper {
    public final static int STATE_DEFAULT = 1;
    public final static int STATE_UNLIKED = 2;
    public final static int STATE_LIKED = 3;

    /**
     * 点赞icon切换
     */
    public static void updateLikeState(final ImageView iv, final LottieAnimationView lav, boolean on, int theme) {
        // Turning the like on hides the icon and plays whatever animation the Lottie view is set
        // up with.
        if (on) {
            iv.setVisibility(View.GONE);
            lav.setVisibility(View.VISIBLE);
            lav.playAnimation();
        } else {
            // theme picks the off-state icon: 1 and 2 use content_no_like_below, 3 uses
            // like_white, and any other value keeps the image the view already had.
            if (theme == STATE_DEFAULT || theme == STATE_UNLIKED) {
                iv.setImageResource(R.drawable.content_no_like_below);
            } else if (theme == STATE_LIKED) {
                iv.setImageResource(R.drawable.like_white);
            }
            iv.setVisibility(View.VISIBLE);
            lav.setVisibility(View.GONE);
        }
    }
}
