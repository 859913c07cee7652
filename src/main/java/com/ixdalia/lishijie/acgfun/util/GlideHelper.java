/*
 * Static helpers that load a URL into an ImageView through Glide, or clear one, each with a fixed
 * set of RequestOptions. The options are always centre crop and no animation, sometimes with a
 * circle crop or no caching. The lifecycle-checked methods work the same way: with a fragment
 * given, they load only while it is added; otherwise they load only if the activity is non-null
 * and not finishing. In both cases the request is bound to the view's context. A skipped load
 * leaves the view showing whatever it had.
 */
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
     * Loads nothing: it cancels any pending request on the view and releases its resource, using
     * the fragment's request manager when one is given. A null view is ignored.
     */
    public static void loadImage(Fragment fragment, ImageView iv) {
        if (iv != null) {
            if (fragment == null) {
                Glide.with(iv.getContext())
                        .clear(iv);
            } else {
                Glide.with(fragment)
                        .clear(iv);
            }
        }
    }

    /**
     * A null view or an empty url does nothing. The old drawable is removed first so it doesn't
     * show while the new image loads. A null or detached fragment falls back to the view's context
     * instead of skipping the load, unlike loadImageSafely.
     */
    public static void loadHttpImage(Fragment fragment, String url, ImageView iv) {
        if (iv != null && !TextUtils.isEmpty(url)) {
            iv.setImageDrawable(null);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate();
            if (isNullFragment(fragment) || !isFragmentAttached(fragment)) {
                Glide.with(iv.getContext())
                        .load(url)
                        .apply(options)
                        .into(iv);
            } else {
                Glide.with(fragment)
                        .load(url)
                        .apply(options)
                        .into(iv);
            }
        }
    }

    /**
     * The image is decoded at width by height, and the default background drawable shows until it
     * arrives. The url is not checked here, and the given context is used directly.
     */
    public static void loadSizedImage(Context context, String url, ImageView iv, int width, int height) {
        if (iv != null) {
            RequestOptions options = new RequestOptions()
                    .override(width, height)
                    .centerCrop()
                    .placeholder(R.drawable.image_default_bg)
                    .dontAnimate();
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(iv);
        }
    }

    /**
     * iv must be non-null, since its context is read on both branches. A null fragment together
     * with a null or finishing activity skips the load entirely.
     */
    public static void loadImageSafely(Fragment fragment, Activity activity, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .dontAnimate();

        if (!isNullFragment(fragment)) {
            if (isFragmentAttached(fragment)) {
                Glide.with(iv.getContext())
                        .load(url)
                        .apply(options)
                        .into(iv);
            }
        } else {
            if (isActivityAlive(activity)) {
                Glide.with(iv.getContext())
                        .load(url)
                        .apply(options)
                        .into(iv);
            }
        }
    }

    /**
     * Same lifecycle checks as loadImageSafely. The circle crop is applied after the centre crop,
     * giving a round image cut from the middle.
     */
    public static void loadImageCropped(Fragment fragment, Activity activity, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .dontAnimate();

        if (!isNullFragment(fragment)) {
            if (isFragmentAttached(fragment)) {
                Glide.with(iv.getContext())
                        .load(url)
                        .apply(options)
                        .into(iv);
            }
        } else {
            if (isActivityAlive(activity)) {
                Glide.with(iv.getContext())
                        .load(url)
                        .apply(options)
                        .into(iv);
            }
        }
    }

    /**
     * Same as loadImageCropped, but the disk cache and memory cache are both bypassed, so every
     * call fetches the url again.
     */
    public static void loadImageDiskCache(Fragment fragment, Activity activity, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate();

        if (!isNullFragment(fragment)) {
            if (isFragmentAttached(fragment)) {
                Glide.with(iv.getContext())
                        .load(url)
                        .apply(options)
                        .into(iv);
            }
        } else {
            if (isActivityAlive(activity)) {
                Glide.with(iv.getContext())
                        .load(url)
                        .apply(options)
                        .into(iv);
            }
        }
    }

    /**
     * url must be non-null. Only a lowercase ".gif" suffix takes the asGif() branch.
     */
    public static void loadImageOrGif(Activity activity, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .dontAnimate();

        if (url.endsWith(".gif")) {
            // asGif decodes the url as an animated GIF drawable; any other url takes Glide's
            // default decoding.
            Glide.with(activity)
                    .asGif()
                    .load(url)
                    .apply(options)
                    .into(iv);
        } else {
            Glide.with(activity)
                    .load(url)
                    .apply(options)
                    .into(iv);
        }
    }

    /**
     * A null activity counts as not alive.
     */
    private static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * fragment must be non-null; callers test isNullFragment before calling this.
     */
    private static boolean isFragmentAttached(Fragment fragment) {
        return fragment.isAdded();
    }

    private static boolean isNullFragment(Fragment fragment) {
        return fragment == null;
    }
}
