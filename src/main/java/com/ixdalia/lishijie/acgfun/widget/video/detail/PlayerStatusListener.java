package com.ixdalia.lishijie.acgfun.widget.video.detail;

/**
 * Events of the detail player: from its {@link VideoController} (buttons, seek bar, input) to
 * {@link AcgVideoView}, and from AcgVideoView to the screen that hosts it (setStatusCallback).
 */
public interface PlayerStatusListener {

    void onPlay();

    /**
     * Play although only wifi is allowed and the network is mobile.
     */
    void onPlayWithoutWifi();

    void onPause();

    void onStop();

    /**
     * Seek to a percent of the length; bar false only previews it while dragging.
     */
    void onSeek(int percent, boolean bar);

    void onFullScreen();

    void onBack();

    void onShare();

    void onClose();

    void onSendText(String text);

    /**
     * The play/pause switch was set to playing (true) or paused.
     */
    void onPlayingChanged(boolean playing);

    void onMenu();

    void onInput();

    void onDanmakuSwitch();

    void onControlsVisibilityChanged(boolean visible);

    /**
     * A new source was set.
     */
    void onReset();

    void onStateChange(int state);
}
