// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: hands the player that switches to full screen over to FullScreenVideoActivity.
package com.alnovia.videoclips.player.core;

public class VideoPlayerManager {
    private static BaseVideoPlayer firstPlayer;

    private VideoPlayerManager() {
    }

    /**
     * The player FullScreenVideoActivity is to show.
     */
    public static synchronized void setFirstPlayer(BaseVideoPlayer player) {
        firstPlayer = player;
    }

    public static synchronized BaseVideoPlayer getFirstPlayer() {
        return firstPlayer;
    }

    /**
     * Forgets the handed-over player (it goes back to, or stays in, its own view).
     */
    public static synchronized void releaseAll() {
        firstPlayer = null;
    }
}
