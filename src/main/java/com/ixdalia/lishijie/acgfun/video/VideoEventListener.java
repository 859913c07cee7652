package com.ixdalia.lishijie.acgfun.video;

/**
 * Playback events of the current page of the video screen. The page holder reports the player's
 * events (onPlay, onPause, onEnded, ...); this class turns them into what the screen acts on
 * (onPlayBegin/onPlayStarted, onPlayPaused, onReachEnd and onCompleted or onCompletedInFullScreen,
 * ...), which the screen implements.
 */
public abstract class VideoEventListener {

    /**
     * True from the first onPlay of a source until it ends, stops or is released, so that
     * onPlayBegin is told once per play-through and a resume after a pause is not a new begin.
     */
    private boolean begun = false;

    // ---- what the screen implements ----

    /**
     * A single tap on the video.
     */
    public abstract void onScreenClick();

    public abstract void onProgressUpdate(long position, long duration);

    public abstract void onPrepared();

    /**
     * Playback started or resumed.
     */
    public abstract void onPlayStarted();

    public abstract void onPlayPaused();

    public abstract void onFullScreen();

    public abstract void onPortrait();

    /**
     * The video ended in portrait mode.
     */
    public abstract void onCompleted();

    /**
     * The video ended in full screen.
     */
    public abstract void onCompletedInFullScreen();

    /**
     * First start of a source (not told again for a resume).
     */
    public abstract void onPlayBegin();

    /**
     * Playback of the source is over: stopped, ended or left.
     */
    public abstract void onPlayEnd();

    /**
     * The video played to its very end; told before onCompleted/onCompletedInFullScreen.
     */
    public abstract void onReachEnd();

    // ---- what the page holder reports ----

    public void onPlay() {
        if (!begun) {
            begun = true;
            onPlayBegin();
        }
        onPlayStarted();
    }

    public void onPause() {
        onPlayPaused();
    }

    public void onProgress(long position, long duration) {
        onProgressUpdate(position, duration);
    }

    public void onEnded() {
        begun = false;
        onReachEnd();
        if (ScreenModeManager.getInstance().getScreenMode() == ScreenModeManager.MODE_FULL_SCREEN) {
            onCompletedInFullScreen();
        } else {
            onCompleted();
        }
    }

    public void onStop() {
        begun = false;
        onPlayEnd();
    }

    public void onRelease() {
        begun = false;
        onPlayEnd();
    }

    public void onEnterFullScreen() {
        onFullScreen();
    }

    public void onExitFullScreen() {
        onPortrait();
    }

    public void onBuffering() {
    }

    public void onSeekStart() {
    }

    public void onSeekEnd() {
    }
}
