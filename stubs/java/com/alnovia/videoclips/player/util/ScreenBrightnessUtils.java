// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: screen size and brightness, the latter on Android's 0..255 scale.
package com.alnovia.videoclips.player.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class ScreenBrightnessUtils {
    private static final int MIN_BRIGHTNESS = 0;
    private static final int MAX_BRIGHTNESS = 255;
    /** Android's default when the setting cannot be read. */
    private static final int DEFAULT_BRIGHTNESS = 128;

    private ScreenBrightnessUtils() {
    }

    public static int getMinBrightness() {
        return MIN_BRIGHTNESS;
    }

    public static int getMaxBrightness() {
        return MAX_BRIGHTNESS;
    }

    public static int getSystemBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                DEFAULT_BRIGHTNESS);
    }

    /**
     * Sets this window's brightness (0..255), leaving the system setting alone. The lowest value
     * is kept just above 0 so the screen does not go dark.
     */
    public static void setWindowBrightness(Window window, int brightness) {
        WindowManager.LayoutParams params = window.getAttributes();
        float level = Math.max(MIN_BRIGHTNESS, Math.min(MAX_BRIGHTNESS, brightness)) / (float) MAX_BRIGHTNESS;
        params.screenBrightness = Math.max(0.01f, level);
        window.setAttributes(params);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
