// Stand-in for the Meizu "normandie" MediaPlayer (com.meizu.normandie.media), a decoder of Meizu
// devices that no package registry serves. Nothing is decoded: the player takes a source, and as
// time passes on the Handler of the thread that made it, reports it prepared (with a fixed video
// size), buffering progress, the playing position and completion of a clip of CLIP_DURATION_MS,
// so that the app's own player state machine runs. A source that cannot be read (empty, or a
// local file that does not exist) is reported through the error listener.
package com.meizu.normandie.media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class MediaPlayer {
    /** Length of the clip played for every source; there is no media to read a length from. */
    public static final int CLIP_DURATION_MS = 30000;
    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;
    /** Told once per prepared source, when playback first starts. */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    private static final int PREPARE_DELAY_MS = 200;
    private static final int TICK_MS = 250;
    /** Buffer gained per tick, in percent of the clip. */
    private static final int BUFFER_STEP = 10;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_ERROR = 7;
    private static final int STATE_END = 8;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private int state = STATE_IDLE;
    private String source;
    private Surface surface;
    private int audioStreamType;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /** Position when last paused or sought; while started, the position at startedAt. */
    private int positionMs;
    private long startedAt;
    private int bufferedPercent;
    private boolean renderingStarted;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PREPARING) {
                return;
            }
            if (!isReadable(source)) {
                fail(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                return;
            }
            state = STATE_PREPARED;
            positionMs = 0;
            bufferedPercent = 0;
            renderingStarted = false;
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(MediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(MediaPlayer.this);
            }
            schedule();
        }
    };

    private final Runnable renderingStartTask = new Runnable() {
        @Override
        public void run() {
            if (onInfoListener != null && state == STATE_STARTED) {
                onInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    };

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (state < STATE_PREPARED || state > STATE_PAUSED) {
                return;
            }
            int playedPercent = (int) (100L * getCurrentPosition() / CLIP_DURATION_MS);
            if (bufferedPercent < 100) {
                bufferedPercent = Math.min(100, Math.max(bufferedPercent + BUFFER_STEP, playedPercent));
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, bufferedPercent);
                }
            }
            if (state == STATE_STARTED && getCurrentPosition() >= CLIP_DURATION_MS) {
                positionMs = CLIP_DURATION_MS;
                state = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(MediaPlayer.this);
                }
                return;
            }
            schedule();
        }
    };

    public void setDataSource(String path) throws IOException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null) {
            throw new IllegalArgumentException("null source");
        }
        source = path;
        state = STATE_INITIALIZED;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public void prepareAsync() {
        if (state != STATE_INITIALIZED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        handler.postDelayed(prepareTask, PREPARE_DELAY_MS);
    }

    /**
     * Plays from the current position; after completion, from the start again. Like pause and
     * seekTo, it does nothing before the player is prepared.
     */
    public void start() {
        if (state < STATE_PREPARED || state > STATE_COMPLETED || state == STATE_STARTED) {
            return;
        }
        if (state == STATE_COMPLETED) {
            positionMs = 0;
        }
        state = STATE_STARTED;
        startedAt = SystemClock.uptimeMillis();
        schedule();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(renderingStartTask);
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            positionMs = getCurrentPosition();
            state = STATE_PAUSED;
        }
    }

    public void seekTo(int msec) {
        if (state < STATE_PREPARED || state > STATE_COMPLETED) {
            return;
        }
        positionMs = Math.max(0, Math.min(CLIP_DURATION_MS, msec));
        startedAt = SystemClock.uptimeMillis();
        if (state == STATE_COMPLETED) {
            state = STATE_PAUSED;
            schedule();
        }
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public int getCurrentPosition() {
        if (state == STATE_STARTED) {
            long played = positionMs + SystemClock.uptimeMillis() - startedAt;
            return (int) Math.min(CLIP_DURATION_MS, played);
        }
        return state >= STATE_PREPARED && state <= STATE_COMPLETED ? positionMs : 0;
    }

    /**
     * The clip length once prepared, 0 before.
     */
    public int getDuration() {
        return state >= STATE_PREPARED && state <= STATE_COMPLETED ? CLIP_DURATION_MS : 0;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_END;
        source = null;
        surface = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onVideoSizeChangedListener = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    private void schedule() {
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, TICK_MS);
    }

    /**
     * As on Android: an error the listener does not handle ends playback with onCompletion.
     */
    private void fail(int what, int extra) {
        handler.removeCallbacks(tickTask);
        state = STATE_ERROR;
        boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
        if (!handled && onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    /**
     * Only a local file can be checked without decoding; any other source counts as readable.
     */
    private static boolean isReadable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null) {
            return new File(path).exists();
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        return true;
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
