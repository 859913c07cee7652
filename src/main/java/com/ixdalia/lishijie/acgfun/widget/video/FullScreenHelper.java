package com.ixdalia.lishijie.acgfun.widget.video;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hides the status and navigation bars of an activity while its video is in full screen, and
 * brings back what was there before. The state is kept per window, so a helper made by with()
 * for exit() finds what the one made for enter() saved.
 */
public class FullScreenHelper {

    private static final int FULL_SCREEN_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * {systemUiVisibility, fullscreen flag 1/0} of each window before enter().
     */
    private static final Map<Window, int[]> SAVED_STATES = new WeakHashMap<>();

    private final Activity activity;

    public static FullScreenHelper with(Activity activity) {
        return new FullScreenHelper(activity);
    }

    private FullScreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void enter() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        synchronized (SAVED_STATES) {
            if (!SAVED_STATES.containsKey(window)) {
                boolean wasFullScreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
                SAVED_STATES.put(window, new int[]{decorView.getSystemUiVisibility(), wasFullScreen ? 1 : 0});
            }
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(FULL_SCREEN_UI_FLAGS);
    }

    public void exit() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int[] state;
        synchronized (SAVED_STATES) {
            state = SAVED_STATES.remove(window);
        }
        if (state == null) {
            state = new int[]{View.SYSTEM_UI_FLAG_VISIBLE, 0};
        }
        decorView.setSystemUiVisibility(state[0]);
        if (state[1] == 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
