package com.ixdalia.lishijie.acgfun.widget.danmu;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdalia.lishijie.acgfun.ACGApplication;

/**
 * How danmus are shown over articles, kept in SharedPreferences: all of them, half of them or
 * none (DisplayMode). DanmuMode says only whether danmus are on at all, which follows the display
 * mode (CLOSE when the display mode is CLOSE).
 */
public class DanmuConfig {

    public enum DanmuMode {
        OPEN, CLOSE
    }

    public enum DisplayMode {
        ALL_OPEN, HALF_OPEN, CLOSE
    }

    private static final String PREFS = "danmu_config";
    private static final String KEY_DISPLAY_MODE = "display_mode";

    private static DanmuConfig instance;

    private SharedPreferences preferences;
    private DisplayMode displayMode = DisplayMode.ALL_OPEN;

    private DanmuConfig() {
    }

    public static synchronized DanmuConfig getInstance() {
        if (instance == null) {
            instance = new DanmuConfig();
        }
        instance.attach(ACGApplication.getContext());
        return instance;
    }

    /**
     * Reads the stored mode the first time a context is at hand.
     */
    synchronized void attach(Context context) {
        if (preferences != null || context == null) {
            return;
        }
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_DISPLAY_MODE, null);
        if (stored != null) {
            try {
                displayMode = DisplayMode.valueOf(stored);
            } catch (IllegalArgumentException ignored) {
                displayMode = DisplayMode.ALL_OPEN;
            }
        }
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode mode) {
        if (mode == null) {
            return;
        }
        displayMode = mode;
        if (preferences != null) {
            preferences.edit().putString(KEY_DISPLAY_MODE, mode.name()).apply();
        }
    }

    public DanmuMode getMode() {
        return displayMode == DisplayMode.CLOSE ? DanmuMode.CLOSE : DanmuMode.OPEN;
    }
}
