package com.ixdalia.lishijie.acgfun.util;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;

/**
 * Loading / empty / error placeholder laid over a page. of(root) adds a hidden full-size layer to
 * the page's root (or, for a LinearLayout root, to its first plain container); showLoading() shows
 * the loading animation, showError(listener, text) shows a text that retries on click, hide()
 * removes both.
 */
public class EmptyState {

    private final LinearLayout layer;
    private final ImageView loadingView;
    private final TextView messageView;

    public static EmptyState of(View root) {
        return new EmptyState(root);
    }

    private EmptyState(View root) {
        layer = new LinearLayout(root.getContext());
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setGravity(Gravity.CENTER);
        layer.setVisibility(View.GONE);
        // The layer swallows touches so a half-built list below it is not clicked.
        layer.setClickable(true);

        loadingView = new ImageView(root.getContext());
        loadingView.setBackgroundResource(R.drawable.loading_layout);
        layer.addView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(root.getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.parseColor("#999999"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (16 * root.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        layer.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewGroup host = findHost(root);
        if (host != null) {
            if (host instanceof LinearLayout) {
                host.addView(layer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            } else {
                host.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * The root itself when it can stack children (FrameLayout, RelativeLayout, ...); for a
     * LinearLayout the first descendant that can; failing that the LinearLayout, where the layer
     * takes the space left below the other children.
     */
    private static ViewGroup findHost(View root) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        if (canStack(root)) {
            return (ViewGroup) root;
        }
        ViewGroup found = findStackable((ViewGroup) root);
        return found != null ? found : (root instanceof LinearLayout ? (ViewGroup) root : null);
    }

    private static ViewGroup findStackable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (canStack(child)) {
                return (ViewGroup) child;
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof LinearLayout) {
                ViewGroup found = findStackable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean canStack(View view) {
        // Views that lay out their own children (lists, pagers, scroll views) cannot take the layer.
        return view instanceof ViewGroup && !(view instanceof LinearLayout)
                && !(view instanceof RecyclerView) && !(view instanceof AbsListView)
                && !(view instanceof ViewPager) && !(view instanceof ScrollView)
                && !view.getClass().getName().startsWith("android.support.v4.widget");
    }

    public void showLoading() {
        layer.setOnClickListener(null);
        messageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        layer.setVisibility(View.VISIBLE);
        layer.bringToFront();
        startAnimation();
    }

    public void hide() {
        stopAnimation();
        layer.setOnClickListener(null);
        layer.setVisibility(View.GONE);
    }

    /**
     * Shows the message (the "content empty" text when it is empty); a click on the layer calls the
     * listener, which usually loads again.
     */
    public void showError(final View.OnClickListener listener, String message) {
        stopAnimation();
        loadingView.setVisibility(View.GONE);
        messageView.setText(TextUtils.isEmpty(message)
                ? layer.getContext().getString(R.string.content_empty) : message);
        messageView.setVisibility(View.VISIBLE);
        layer.setOnClickListener(listener);
        // setOnClickListener(null) would leave the layer unclickable and let touches through.
        layer.setClickable(true);
        layer.setVisibility(View.VISIBLE);
        layer.bringToFront();
    }

    public boolean isShowing() {
        return layer.getVisibility() == View.VISIBLE;
    }

    private void startAnimation() {
        Drawable background = loadingView.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }

    private void stopAnimation() {
        Drawable background = loadingView.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
    }
}
