package com.ixdalia.lishijie.acgfun.widget.video.auto;

import java.lang.ref.WeakReference;

/**
 * The inline player ({@link AutoVideoView}) that plays now. Only one plays at a time: a player
 * that registers stops the one before, after taking note of its url and mute state, which a
 * player of the same url carries on.
 */
public class PlaybackSession {

    private static PlaybackSession instance;

    private WeakReference<AutoVideoView> playerRef;
    private String url;
    private boolean mute = true;

    public static synchronized PlaybackSession getInstance() {
        if (instance == null) {
            instance = new PlaybackSession();
        }
        return instance;
    }

    private PlaybackSession() {
    }

    /**
     * Url of the player that played last, or null.
     */
    public String getUrl() {
        AutoVideoView player = getPlayer();
        return player != null ? player.getUrl() : url;
    }

    /**
     * Mute state of the player that played last (true, silent, when none did).
     */
    public boolean isMute() {
        AutoVideoView player = getPlayer();
        return player != null ? player.isMuted() : mute;
    }

    /**
     * Makes this player the current one, stopping the previous one.
     */
    public void setPlayer(AutoVideoView player) {
        AutoVideoView previous = getPlayer();
        if (previous != null) {
            url = previous.getUrl();
            mute = previous.isMuted();
            if (previous != player) {
                previous.pause();
            }
        }
        playerRef = player != null ? new WeakReference<>(player) : null;
    }

    private AutoVideoView getPlayer() {
        return playerRef != null ? playerRef.get() : null;
    }
}
