// Stand-in for the ImmersionBar status-bar library (com.gyf.barlibrary), which no package
// registry serves: only what the app's StatusBarHelper calls. init() applies the settings to the
// activity's window; destroy() puts the window back as it was before the first init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    /** The window as it was before the first init(), per window, for destroy(). */
    private static final Map<Window, int[]> ORIGINALS = new WeakHashMap<>();
    private static final int SAVED_STATUS_COLOR = 0;
    private static final int SAVED_NAVIGATION_COLOR = 1;
    private static final int SAVED_UI_VISIBILITY = 2;
    private static final int SAVED_FLAGS = 3;
    private static final int SAVED_SOFT_INPUT = 4;
    private static final int SAVED_FITS = 5;

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private float statusBarAlpha;
    private Integer navigationBarColor;
    private boolean navigationBarDarkIcon;
    private Boolean fitsSystemWindows;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /**
     * A clear status bar that the content draws under.
     */
    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * Dark status-bar icons. Where the system cannot darken them (before Android 6), the status
     * bar is shaded with black of the given alpha instead, so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float statusAlpha) {
        this.darkFont = darkFont;
        this.statusBarAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /**
     * Dark navigation-bar buttons (Android 8 and later), for a light navigation bar.
     */
    public ImmersionBar navigationBarDarkIcon(boolean dark) {
        navigationBarDarkIcon = dark;
        return this;
    }

    /**
     * Whether the activity's content root keeps clear of the system bars.
     */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /**
     * true resizes the window for the soft keyboard; false leaves the window's own mode.
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        View content = contentRoot();
        if (!ORIGINALS.containsKey(window)) {
            ORIGINALS.put(window, new int[]{window.getStatusBarColor(), window.getNavigationBarColor(),
                    decor.getSystemUiVisibility(), window.getAttributes().flags,
                    window.getAttributes().softInputMode,
                    content != null && content.getFitsSystemWindows() ? 1 : 0});
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int visibility = decor.getSystemUiVisibility();
        int color = statusBarColor;
        if (Color.alpha(color) == 0) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            visibility = darkFont ? visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (darkFont) {
            color = shade(color, statusBarAlpha);
        }
        window.setStatusBarColor(color);
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            visibility = navigationBarDarkIcon ? visibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : visibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(visibility);
        if (fitsSystemWindows != null && content != null) {
            content.setFitsSystemWindows(fitsSystemWindows);
            content.requestApplyInsets();
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Puts the window back as it was before the first init(). The bar can be set up and applied
     * again afterwards.
     */
    public void destroy() {
        Window window = activity.getWindow();
        int[] saved = ORIGINALS.remove(window);
        if (saved == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.setStatusBarColor(saved[SAVED_STATUS_COLOR]);
        window.setNavigationBarColor(saved[SAVED_NAVIGATION_COLOR]);
        window.getDecorView().setSystemUiVisibility(saved[SAVED_UI_VISIBILITY]);
        window.setFlags(saved[SAVED_FLAGS], WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setSoftInputMode(saved[SAVED_SOFT_INPUT]);
        View content = contentRoot();
        if (content != null) {
            content.setFitsSystemWindows(saved[SAVED_FITS] == 1);
            content.requestApplyInsets();
        }
    }

    /**
     * The root view of the activity's own layout, or null before setContentView.
     */
    private View contentRoot() {
        ViewGroup content = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        return content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    /**
     * The colour with black laid over it at the given alpha (0 keeps the colour, 1 gives black).
     */
    private static int shade(int color, float alpha) {
        float keep = 1f - Math.max(0f, Math.min(1f, alpha));
        return Color.argb(Math.max(Color.alpha(color), Math.round(255 * alpha)),
                Math.round(Color.red(color) * keep), Math.round(Color.green(color) * keep),
                Math.round(Color.blue(color) * keep));
    }
}
