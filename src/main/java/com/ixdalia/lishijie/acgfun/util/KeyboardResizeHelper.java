/*
 * Shrinks an activity's content view to the part of the window the soft keyboard leaves visible,
 * and restores it when the keyboard goes. assist attaches a global-layout listener to the first
 * child of the content frame. The listener holds the helper, so the caller keeps no reference.
 * Each layout pass compares the visible height with the last one seen and resizes only on a
 * change.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘弹出时调整内容区域高度
 */
public class KeyboardResizeHelper {
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    public static void assist(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    private KeyboardResizeHelper(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The first child of the content frame must exist, and its layout params are cast to
        // FrameLayout.LayoutParams below.
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();

        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int diff = rootHeight - visibleHeight;
            // A covered strip taller than a quarter of the root is treated as a keyboard. Example:
            // root 2000 and visible 1200 give diff 800, which is above 500, so the height becomes
            // 1200. Visible 1900 gives diff 100, so the full 2000 is restored.
            if (diff > rootHeight / 4) {

                contentParams.height = rootHeight - diff;
            } else {
                contentParams.height = rootHeight;
            }

            contentView.requestLayout();
            // Storing the height turns later passes with no change into no-ops; since it starts at
            // 0, the first pass always applies a height.
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
