// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: the player engine as BaseVideoPlayer drives it (core.MediaPlayerManager on
// Android's MediaPlayer, core.NmdPlayerManager on Meizu's).
package com.alnovia.videoclips.player;

public interface VideoPlayerControl {
    /**
     * Opens the video and starts preparing it; OnPreparedListener hears when it can play.
     */
    void setVideoPath(String path);

    void start();

    void pause();

    void seekTo(int msec);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void setVolume(float leftVolume, float rightVolume);

    /**
     * Frees the decoder; the view and its surface stay.
     */
    void suspend();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(int videoWidth, int videoHeight);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    /**
     * what is one of android.media.MediaPlayer's MEDIA_INFO_ codes.
     */
    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }
}
