// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no package registry serves. There
// is no native decoder here: as time passes on the Handler of the thread that made it, the player
// reports itself prepared (with a fixed video size), buffering progress, the playing position and
// completion of a clip of CLIP_DURATION_MS, so the app's player views run their own states. A
// seek while playing is reported as a short buffering (MEDIA_INFO_BUFFERING_START/END). A source
// that cannot be read (empty, or a local file that does not exist) is reported as an error.
package tv.danmaku.ijk.media.player;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** Length of the clip played for every source; there is no media to read a length from. */
    public static final long CLIP_DURATION_MS = 30000;
    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;
    private static final int PREPARE_DELAY_MS = 200;
    private static final int TICK_MS = 250;
    private static final int SEEK_BUFFERING_MS = 150;
    /** Buffer gained per tick, in percent of the clip. */
    private static final int BUFFER_STEP = 10;
    /** Without accurate seek, a seek lands on the key frame before it (one per second here). */
    private static final long KEY_FRAME_INTERVAL_MS = 1000;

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
    private final Map<String, Long> playerOptions = new HashMap<>();
    private int state = STATE_IDLE;
    private Uri source;
    private Surface surface;
    private int audioStreamType;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /** Position when last paused or sought; while started, the position at startedAt. */
    private long positionMs;
    private long startedAt;
    private int bufferedPercent;
    /** Set from a seek while playing until its buffering ends; the position holds meanwhile. */
    private boolean seekBuffering;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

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
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
            schedule();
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
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, bufferedPercent);
                }
            }
            if (state == STATE_STARTED && getCurrentPosition() >= CLIP_DURATION_MS) {
                positionMs = CLIP_DURATION_MS;
                state = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
                return;
            }
            schedule();
        }
    };

    private final Runnable seekDoneTask = new Runnable() {
        @Override
        public void run() {
            seekBuffering = false;
            startedAt = SystemClock.uptimeMillis();
            if (onInfoListener != null) {
                onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
            }
        }
    };

    /**
     * Sets a player option; "enable-accurate-seek" (1 or 0) is the one this stand-in follows.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER) {
            playerOptions.put(name, value);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (uri == null) {
            throw new IllegalArgumentException("null source");
        }
        source = uri;
        state = STATE_INITIALIZED;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    @Override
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
    @Override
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
    }

    @Override
    public void pause() {
        if (state == STATE_STARTED) {
            positionMs = getCurrentPosition();
            state = STATE_PAUSED;
        }
    }

    @Override
    public void seekTo(long msec) {
        if (state < STATE_PREPARED || state > STATE_COMPLETED) {
            return;
        }
        long target = Math.max(0, Math.min(CLIP_DURATION_MS, msec));
        Long accurate = playerOptions.get("enable-accurate-seek");
        if (accurate == null || accurate == 0) {
            target -= target % KEY_FRAME_INTERVAL_MS;
        }
        positionMs = target;
        startedAt = SystemClock.uptimeMillis();
        if (state == STATE_COMPLETED) {
            state = STATE_PAUSED;
            schedule();
        } else if (state == STATE_STARTED) {
            seekBuffering = true;
            handler.removeCallbacks(seekDoneTask);
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_START, 0);
            }
            handler.postDelayed(seekDoneTask, SEEK_BUFFERING_MS);
        }
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_STARTED && !seekBuffering) {
            long played = positionMs + SystemClock.uptimeMillis() - startedAt;
            return Math.min(CLIP_DURATION_MS, played);
        }
        return state >= STATE_PREPARED && state <= STATE_COMPLETED ? positionMs : 0;
    }

    /**
     * The clip length once prepared, 0 before.
     */
    @Override
    public long getDuration() {
        return state >= STATE_PREPARED && state <= STATE_COMPLETED ? CLIP_DURATION_MS : 0;
    }

    @Override
    public int getVideoWidth() {
        return state >= STATE_PREPARED && state <= STATE_COMPLETED ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return state >= STATE_PREPARED && state <= STATE_COMPLETED ? VIDEO_HEIGHT : 0;
    }

    /**
     * Back to idle: the source is dropped and a new one can be set; listeners are kept.
     */
    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        source = null;
        seekBuffering = false;
        positionMs = 0;
        bufferedPercent = 0;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_END;
        source = null;
        surface = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private void schedule() {
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, TICK_MS);
    }

    /**
     * An error the listener does not handle ends playback with onCompletion.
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
    private static boolean isReadable(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new File(uri.toString()).exists();
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        return true;
    }
}
