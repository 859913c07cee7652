package com.ixdalia.lishijie.acgfun.video;

/**
 * Playback switches shared by the players: whether the user allowed playing over mobile data for
 * this session (the retry button of the network warning), and the sound of the feed's inline
 * engine ({@link VideoPlayerManager}), which the inline players mute and unmute through here.
 */
public class VolumeManager {

    private static VolumeManager instance;

    private boolean playAllowed = false;
    private boolean muted = false;

    public static synchronized VolumeManager getInstance() {
        if (instance == null) {
            instance = new VolumeManager();
        }
        return instance;
    }

    private VolumeManager() {
    }

    /**
     * True once the user chose to play over mobile data although only wifi is allowed.
     */
    public boolean isPlayAllowed() {
        return playAllowed;
    }

    public void setPlayAllowed(boolean playAllowed) {
        this.playAllowed = playAllowed;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Mutes or unmutes the inline engine; the state is kept and applied to each source it plays.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        float volume = muted ? 0f : 1f;
        VideoPlayerManager.getInstance().setVolume(volume, volume);
    }
}
