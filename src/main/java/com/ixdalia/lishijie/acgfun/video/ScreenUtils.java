package com.ixdalia.lishijie.acgfun.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Screen helpers of the video players: time text, the activity behind a view's context, the
 * system bars in full screen, and the one-shot flag that makes an inline player skip its cover.
 */
public class ScreenUtils {

    private static final int FULL_SCREEN_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static boolean hideCoverOnce = false;

    private ScreenUtils() {
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05", 3725000 gives "1:02:05".
     * Negative values count as 0.
     */
    public static String formatTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The activity a view's context belongs to, unwrapping context wrappers; null if there is none.
     */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /**
     * Hides the status and navigation bars and the action bar of the context's activity.
     */
    public static void hideSystemUi(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(FULL_SCREEN_UI_FLAGS);
        ActionBar actionBar = getActionBar(activity);
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Brings back what {@link #hideSystemUi} hid.
     */
    public static void showSystemUi(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ActionBar actionBar = getActionBar(activity);
        if (actionBar != null) {
            actionBar.show();
        }
    }

    private static ActionBar getActionBar(Activity activity) {
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    /**
     * Stops following the device rotation for this activity and lets it take any orientation
     * again.
     */
    public static void unlockOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        OrientationHelper.release(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * True when the next reset of an inline player should leave its cover hidden; cleared by
     * that reset.
     */
    public static boolean isHideCoverOnce() {
        return hideCoverOnce;
    }

    public static void setHideCoverOnce(boolean hide) {
        hideCoverOnce = hide;
    }

    /**
     * Told when a feed video is opened in the full video screen. The inline player it came from is
     * reset while the user is away, and its cover is skipped once, so coming back shows the video
     * going on in place instead of the cover flashing in first.
     */
    public static void setFullScreen(boolean fullScreen) {
        hideCoverOnce = fullScreen;
    }
}
