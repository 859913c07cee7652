package com.ixdalia.lishijie.acgfun.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * Where each video was left, by url, kept in preferences so a video played again goes on from
 * there. The inline players (position) and the detail player (progress) share one store, so a
 * video continues where the other player left it. Also small screen helpers of the players.
 */
public class PlaybackProgressStore {

    private static final String PREFS_NAME = "video_progress";
    /**
     * Above this many remembered videos the store is emptied before the next write.
     */
    private static final int MAX_ENTRIES = 300;

    private PlaybackProgressStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The position saved for this url in ms, 0 when none.
     */
    public static long getPosition(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return 0;
        }
        return prefs(context).getLong(url, 0);
    }

    /**
     * Saves where the video of this url was left. 0 (played to the end, or not started) forgets
     * it.
     */
    public static void savePosition(Context context, String url, long position) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        SharedPreferences preferences = prefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (position <= 0) {
            editor.remove(url);
        } else {
            if (!preferences.contains(url) && preferences.getAll().size() >= MAX_ENTRIES) {
                editor.clear();
            }
            editor.putLong(url, position);
        }
        editor.apply();
    }

    /**
     * The detail player's name for {@link #getPosition}.
     */
    public static long getProgress(Context context, String url) {
        return getPosition(context, url);
    }

    /**
     * The detail player's name for {@link #savePosition}.
     */
    public static void saveProgress(Context context, String url, long position) {
        savePosition(context, url, position);
    }

    /**
     * The activity behind the context, unwrapping context wrappers; null if there is none.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideActionBar(Context context) {
        ActionBar actionBar = getActionBar(findActivity(context));
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public static void showActionBar(Activity activity) {
        ActionBar actionBar = getActionBar(activity);
        if (actionBar != null) {
            actionBar.show();
        }
    }

    private static ActionBar getActionBar(Activity activity) {
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }
}
