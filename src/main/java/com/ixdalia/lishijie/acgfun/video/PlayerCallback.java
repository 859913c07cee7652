package com.ixdalia.lishijie.acgfun.video;

/**
 * Playback events of one {@link VideoPlayer}, given to its page holder (VideoPlayer
 * .setVideoVHCallback). Every event has an empty default, so an implementation overrides only the
 * ones it needs.
 */
public abstract class PlayerCallback {

    /**
     * The source is being loaded (or reloaded) before it can play.
     */
    public void onBuffering() {
    }

    public void onPrepared() {
    }

    /**
     * Playback started or resumed.
     */
    public void onPlay() {
    }

    public void onPause() {
    }

    /**
     * Once a second while playing, in ms.
     */
    public void onProgress(long currentPosition, long duration) {
    }

    /**
     * The video played to its end; {@link #onStop()} follows.
     */
    public void onEnded() {
    }

    /**
     * Playback of this source is over (after {@link #onEnded()}).
     */
    public void onStop() {
    }

    /**
     * The player lets go of its surface, for example when its page is left.
     */
    public void onRelease() {
    }

    public void onEnterFullScreen() {
    }

    public void onExitFullScreen() {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    /**
     * A single tap on the playing video.
     */
    public void onSingleTap() {
    }

    public void onSeekStart() {
    }

    public void onSeekEnd() {
    }
}
