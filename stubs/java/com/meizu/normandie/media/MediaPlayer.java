// Stand-in for the Meizu "normandie" MediaPlayer (com.meizu.normandie.media), a decoder of Meizu
// devices that no package registry serves. It plays through the ijkplayer stand-in
// (tv.danmaku.ijk.media.player.IjkMediaPlayer), which decodes nothing and simulates a clip as time
// passes on the Handler of the thread that made it; this class gives that the normandie API: int
// positions, exact seeks, and MEDIA_INFO_VIDEO_RENDERING_START once a prepared source first plays.
// A source that cannot be read (empty, or a local file that does not exist) is reported through
// the error listener.
package com.meizu.normandie.media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Wraps one IjkMediaPlayer engine: calls are forwarded, long positions and durations are narrowed
 * to int, and a non-null listener is wrapped so its callback receives this wrapper rather than the
 * engine. prepareAsync clears the rendering-start flag, and the first start after it that leaves
 * the engine playing posts the rendering-start task to the handler, so the info arrives later on
 * that handler's thread. When the task runs, it sends the info only if an info listener is still
 * set and the engine is still playing. release removes a pending post and drops the stored info
 * listener before releasing the engine.
 */
public class MediaPlayer {
    public static final int MEDIA_ERROR_UNKNOWN = IMediaPlayer.MEDIA_ERROR_UNKNOWN;
    public static final int MEDIA_ERROR_IO = IMediaPlayer.MEDIA_ERROR_IO;
    /** Told once per prepared source, when playback first starts. */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final IjkMediaPlayer engine = new IjkMediaPlayer();
    private boolean renderingStarted;
    private OnInfoListener onInfoListener;

    private final Runnable renderingStartTask = new Runnable() {
        @Override
        public void run() {
            if (onInfoListener != null && engine.isPlaying()) {
                onInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    };

    public MediaPlayer() {
        engine.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
    }

    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("null source");
        }
        engine.setDataSource(null, Uri.parse(path));
    }

    public void setSurface(Surface surface) {
        engine.setSurface(surface);
    }

    public void setAudioStreamType(int streamType) {
        engine.setAudioStreamType(streamType);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        engine.setVolume(leftVolume, rightVolume);
    }

    public void prepareAsync() {
        renderingStarted = false;
        engine.prepareAsync();
    }

    public void start() {
        engine.start();
        if (!renderingStarted && engine.isPlaying()) {
            renderingStarted = true;
            handler.post(renderingStartTask);
        }
    }

    public void pause() {
        engine.pause();
    }

    public void seekTo(int msec) {
        engine.seekTo(msec);
    }

    public boolean isPlaying() {
        return engine.isPlaying();
    }

    public int getCurrentPosition() {
        return (int) engine.getCurrentPosition();
    }

    public int getDuration() {
        return (int) engine.getDuration();
    }

    public void release() {
        handler.removeCallbacks(renderingStartTask);
        onInfoListener = null;
        engine.release();
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        engine.setOnPreparedListener(listener == null ? null : new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                listener.onPrepared(MediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        engine.setOnCompletionListener(listener == null ? null : new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                listener.onCompletion(MediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        engine.setOnBufferingUpdateListener(listener == null ? null : new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                listener.onBufferingUpdate(MediaPlayer.this, percent);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        engine.setOnErrorListener(listener == null ? null : new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return listener.onError(MediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        onInfoListener = listener;
        engine.setOnInfoListener(listener == null ? null : new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return listener.onInfo(MediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        engine.setOnVideoSizeChangedListener(listener == null ? null : new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                listener.onVideoSizeChanged(MediaPlayer.this, width, height);
            }
        });
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }
}
