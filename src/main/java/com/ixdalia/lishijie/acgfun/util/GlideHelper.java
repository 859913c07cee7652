package com.ixdalia.lishijie.acgfun.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdalia.lishijie.acgfun.R;

public class GlideHelper {

    /**
     * Does nothing when iv is null. A null fragment uses the view's context; otherwise
     * Glide.with(fragment) is used.
     */
    public static void loadImage(Fragment fragment, ImageView iv) {
        if (iv != null) {
            if (fragment == null) {
                Glide.c(iv.getContext())
                        .a(iv);
            } else {
                Glide.with(fragment)
                        .a(iv);
            }
        }
    }

    public static void loadHttpImage(Fragment fragment, String url, ImageView iv) {
        if (iv != null && !TextUtils.isEmpty(url)) {
            // Clears the current drawable so the previous image is not shown while the new one
            // loads. A null or empty url leaves the view untouched.
            iv.setImageDrawable(null);
            RequestOptions options = new RequestOptions()
                    .l()
                    .t();
            // Uses the view's context when the fragment is null or fails isFragmentAttached.
            if (isNullFragment(fragment) || !isFragmentAttached(fragment)) {
                Glide.c(iv.getContext())
                        .a(url)
                        .a(options)
                        .a(iv);
            } else {
                Glide.with(fragment)
                        .a(url)
                        .a(options)
                        .a(iv);
            }
        }
    }

    /**
     * width and height are passed to override(). url is not checked here.
     */
    public static void loadSizedImage(Context context, String url, ImageView iv, int width, int height) {
        if (iv != null) {
            RequestOptions options = new RequestOptions()
                    .override(width, height)
                    .l()
                    .e(R.drawable.image_default_bg)
                    .t();
            Glide.c(context)
                    .a(url)
                    .a(options)
                    .a(iv);
        }
    }

    /**
     * iv must be non-null. Loads nothing when a fragment is given but fails isFragmentAttached, or
     * when no fragment is given and the activity is null or finishing. The fragment, if given,
     * decides; the activity is not consulted.
     */
    public static void loadImageSafely(Fragment fragment, Activity activity, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .l()
                .t();

        if (!isNullFragment(fragment)) {
            if (isFragmentAttached(fragment)) {
                Glide.c(iv.getContext())
                        .a(url)
                        .a(options)
                        .a(iv);
            }
        } else {
            if (isActivityAlive(activity)) {
                Glide.c(iv.getContext())
                        .a(url)
                        .a(options)
                        .a(iv);
            }
        }
    }

    /**
     * Same guard as loadImageSafely; only the request options differ.
     */
    public static void loadImageCropped(Fragment fragment, Activity activity, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .l()
                .r()
                .t();

        if (!isNullFragment(fragment)) {
            if (isFragmentAttached(fragment)) {
                Glide.c(iv.getContext())
                        .a(url)
                        .a(options)
                        .a(iv);
            }
        } else {
            if (isActivityAlive(activity)) {
                Glide.c(iv.getContext())
                        .a(url)
                        .a(options)
                        .a(iv);
            }
        }
    }

    /**
     * Same guard as loadImageSafely; only the request options differ.
     */
    public static void loadImageDiskCache(Fragment fragment, Activity activity, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .l()
                .r()
                .b(com.bumptech.glide.d.b.h.b)
                .d(true)
                .t();

        if (!isNullFragment(fragment)) {
            if (isFragmentAttached(fragment)) {
                Glide.c(iv.getContext())
                        .a(url)
                        .a(options)
                        .a(iv);
            }
        } else {
            if (isActivityAlive(activity)) {
                Glide.c(iv.getContext())
                        .a(url)
                        .a(options)
                        .a(iv);
            }
        }
    }

    /**
     * url must be non-null. Only a lowercase ".gif" suffix takes the k() branch.
     */
    public static void loadImageOrGif(Activity activity, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .l()
                .d(true)
                .b(com.bumptech.glide.d.b.h.b)
                .t();

        if (url.endsWith(".gif")) {
            Glide.with(activity)
                    .k()
                    .a(url)
                    .a(options)
                    .a(iv);
        } else {
            Glide.with(activity)
                    .a(url)
                    .a(options)
                    .a(iv);
        }
    }

    private static boolean isActivityAlive(Activity activity) {
        // A finishing activity counts as not alive.
        return activity != null && !activity.isFinishing();
    }

    private static boolean isFragmentAttached(Fragment fragment) {
        return fragment.y();
    }

    private static boolean isNullFragment(Fragment fragment) {
        return fragment == null;
    }
}
