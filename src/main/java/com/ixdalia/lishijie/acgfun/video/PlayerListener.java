package com.ixdalia.lishijie.acgfun.video;

/**
 * Player events that {@link VideoPlayer} maps onto its {@link VideoControlView}: loading, playing,
 * pausing, network warning, completion, cover and screen changes, and the drag-to-seek panel.
 */
public interface PlayerListener {

    void onReset();

    void onLoading();

    void onBuffering();

    void onLoadingFullScreen();

    void onPlaying();

    void onPaused();

    void onProgress(long currentPosition, long duration);

    void onError();

    void onNetworkBlocked();

    void onCompletion();

    void onCompletionFullScreen();

    void onCover(String url);

    void onFileLength(long fileLength);

    void onExitFullScreen();

    void onEnterFullScreen();

    /**
     * Target position of the seek being dragged, in ms.
     */
    long getSeekTarget();

    void onSeekProgress(long currentPosition, long totalDuration, long realNewPosition);

    void onResetSeek();
}
