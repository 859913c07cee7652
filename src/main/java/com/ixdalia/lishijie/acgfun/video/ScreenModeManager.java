package com.ixdalia.lishijie.acgfun.video;

/**
 * Screen mode of the video detail player, shared by the player, its page holder and the video
 * screen: 1 portrait, 2 full screen (landscape).
 */
public class ScreenModeManager {

    public static final int MODE_PORTRAIT = 1;
    public static final int MODE_FULL_SCREEN = 2;

    private static ScreenModeManager instance;

    private int screenMode = MODE_PORTRAIT;

    public static synchronized ScreenModeManager getInstance() {
        if (instance == null) {
            instance = new ScreenModeManager();
        }
        return instance;
    }

    private ScreenModeManager() {
    }

    public int getScreenMode() {
        return screenMode;
    }

    /**
     * Same as {@link #getScreenMode()}; VideoHolder reads the mode under this name.
     */
    public int getScreenModel() {
        return screenMode;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }
}
