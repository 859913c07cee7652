package com.ixdalia.lishijie.acgfun.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meizu.normandie.media.MediaPlayer;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.widget.video.PlaybackProgressStore;

import java.lang.ref.WeakReference;

/**
 * The inline player of a feed video card. All cards share one engine, {@link VideoPlayerManager}:
 * the card that plays holds it, and a card that starts takes it from the one before. The overlay
 * is a {@link VideoControlLayout} (cover, start icon, loading, remaining time, mute switch,
 * progress), the picture a {@link TextureRenderView} under it. Where a video was left is kept per
 * url in {@link PlaybackProgressStore}, so a card played again goes on from there.
 */
public class AutoVideoPlayer extends RelativeLayout {

    /**
     * Play spans of the card, for its statistics and coins: onPlayStart when the video starts
     * showing, onPlayStop when it stops (scrolled away, another card starts, completion),
     * onPlayComplete right before the onPlayStop of a video played to its end.
     */
    public interface VideoStateListener {

        void onPlayStart();

        void onPlayStop();

        void onPlayComplete();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;

    private static final int STOP_USER = 0;
    private static final int STOP_COMPLETED = 1;
    private static final int STOP_ERROR = 2;

    /**
     * Engine play states of VideoPlayerManager that mean the source is not going on.
     */
    private static final int ENGINE_PAUSED = 4;
    private static final int ENGINE_ERROR = 5;
    private static final int ENGINE_ENDED = 7;

    /**
     * The card that holds the shared engine.
     */
    private static WeakReference<AutoVideoPlayer> activePlayer;

    private final VideoControlLayout controlLayout;
    private TextureRenderView renderView;
    private VideoStateListener stateListener;
    private AudioManager audioManager;
    private String url;
    private String coverUrl;
    private boolean muted = true;
    private int state = STATE_IDLE;
    /**
     * Position and duration when this card last let go of the engine.
     */
    private long lastPosition;
    private long lastDuration;

    /**
     * Once a second while playing: the progress bar and the remaining time.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!holdsEngine() || state != STATE_PLAYING) {
                return;
            }
            MediaPlayer player = VideoPlayerManager.getInstance().getPlayer();
            if (player != null && player.getDuration() > 0) {
                controlLayout.updateProgress(player.getCurrentPosition(), player.getDuration());
            }
            postDelayed(this, 1000);
        }
    };

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Another app took the sound for good: the card goes on silently.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                setMute(true);
            }
        }
    };

    public AutoVideoPlayer(Context context) {
        this(context, null);
    }

    public AutoVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controlLayout = new VideoControlLayout(context);
        controlLayout.setControlListener(new VideoControlLayout.ControlListener() {
            @Override
            public void onVolumeClick() {
                setMute(!muted);
            }

            @Override
            public void onStartClick() {
                // Tapping start plays even over mobile data when only wifi is allowed.
                if (!isNetworkAllowed()) {
                    VolumeManager.getInstance().setPlayAllowed(true);
                }
                play();
            }
        });
        controlLayout.setVolumeOff(muted);
        addView(controlLayout.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the video and its cover. A new url stops what this card played and shows the cover; the
     * same url again leaves playback as it is.
     */
    public void setUrl(String url, String coverUrl) {
        boolean changed = !TextUtils.equals(this.url, url);
        if (changed) {
            stopPlayback(STOP_USER);
            this.url = url;
            lastPosition = 0;
            lastDuration = 0;
        }
        if (!TextUtils.equals(this.coverUrl, coverUrl)) {
            this.coverUrl = coverUrl;
            controlLayout.loadCover(coverUrl);
        }
        if (changed) {
            controlLayout.resetState();
        }
    }

    public void setVideoStateCallback(VideoStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Mutes or unmutes this card; applied at once while it plays. Sound takes the audio focus.
     */
    public void setMute(boolean mute) {
        this.muted = mute;
        controlLayout.setVolumeOff(mute);
        if (holdsEngine() && state == STATE_PLAYING) {
            applyVolume();
        }
    }

    /**
     * Starts the video in this card, unless it already plays. Over mobile data with only wifi
     * allowed the cover stays. Playing starts once the picture's surface exists.
     */
    public void play() {
        if (TextUtils.isEmpty(url) || isPlaying()) {
            return;
        }
        if (!isNetworkAllowed()) {
            return;
        }
        AutoVideoPlayer previous = activePlayer != null ? activePlayer.get() : null;
        if (previous != null && previous != this) {
            previous.reset();
        } else if (previous == this) {
            // Paused from outside: the span so far ends here. The same url set again below keeps
            // the engine's prepared player, which goes on where it stopped.
            stopPlayback(STOP_USER);
        }
        activePlayer = new WeakReference<>(this);
        state = STATE_PREPARING;
        VideoPlayerManager engine = VideoPlayerManager.getInstance();
        engine.setDataSource(url);
        bindEngineListeners(engine);
        controlLayout.showLoading();
        controlLayout.setVolumeOff(muted);
        createRenderView();
    }

    /**
     * True while this card prepares or plays its video (not once the engine was paused from
     * outside, for example when the feed is left).
     */
    public boolean isPlaying() {
        if (state == STATE_IDLE || !holdsEngine()) {
            return false;
        }
        int engineState = VideoPlayerManager.getInstance().getPlayState();
        return engineState != ENGINE_PAUSED && engineState != ENGINE_ERROR && engineState != ENGINE_ENDED;
    }

    /**
     * Playing position in ms; where the card stopped when it does not play.
     */
    public long getCurrentPosition() {
        MediaPlayer player = holdsEngine() ? VideoPlayerManager.getInstance().getPlayer() : null;
        return player != null && state != STATE_IDLE ? player.getCurrentPosition() : lastPosition;
    }

    /**
     * Length of the video in ms, 0 before it was prepared.
     */
    public long getDuration() {
        MediaPlayer player = holdsEngine() ? VideoPlayerManager.getInstance().getPlayer() : null;
        return player != null && state != STATE_IDLE ? player.getDuration() : lastDuration;
    }

    /**
     * Stops the card (its position is kept) and brings its cover back.
     */
    public void reset() {
        stopPlayback(STOP_USER);
        controlLayout.resetState();
    }

    /**
     * Like {@link #reset()}, and frees the shared engine's decoder if this card held it.
     */
    public void release() {
        boolean held = holdsEngine();
        reset();
        if (held) {
            VideoPlayerManager.getInstance().release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A card that leaves the window stops, so no sound plays from a card nobody sees.
        if (state != STATE_IDLE || holdsEngine()) {
            reset();
        }
        super.onDetachedFromWindow();
    }

    private boolean holdsEngine() {
        return activePlayer != null && activePlayer.get() == this;
    }

    private boolean isNetworkAllowed() {
        return NetworkUtils.getNetworkType(getContext()) != NetworkUtils.TYPE_MOBILE
                || !AccountManager.getInstance().isWifiOnly()
                || VolumeManager.getInstance().isPlayAllowed();
    }

    private void bindEngineListeners(VideoPlayerManager engine) {
        engine.setPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (!holdsEngine() || state == STATE_IDLE) {
                    return;
                }
                if (state == STATE_PLAYING) {
                    // A prepare that was still pending when the engine replayed this one.
                    VideoPlayerManager.getInstance().resumePlayback();
                    return;
                }
                applyVolume();
                VideoPlayerManager.getInstance().resumePlayback();
                long saved = PlaybackProgressStore.getPosition(getContext(), url);
                if (saved > 0 && saved < mediaPlayer.getDuration()) {
                    mediaPlayer.seekTo((int) saved);
                }
                state = STATE_PLAYING;
                controlLayout.showPreview();
                if (mediaPlayer.getDuration() > 0) {
                    controlLayout.updateProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                removeCallbacks(progressTick);
                postDelayed(progressTick, 1000);
                if (stateListener != null) {
                    stateListener.onPlayStart();
                }
            }
        });
        engine.setSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                if (holdsEngine() && renderView != null) {
                    renderView.setVideoSize(width, height);
                }
            }
        });
        engine.setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (holdsEngine()) {
                    stopPlayback(STOP_COMPLETED);
                    controlLayout.resetState();
                }
            }
        });
        engine.setErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (!holdsEngine()) {
                    return false;
                }
                stopPlayback(STOP_ERROR);
                controlLayout.resetState();
                // The failed player is dropped; the next play of any card starts a new one.
                VideoPlayerManager.getInstance().release();
                return true;
            }
        });
    }

    private void createRenderView() {
        renderView = new TextureRenderView(getContext());
        final TextureRenderView view = renderView;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        // Index 0 keeps the picture under the overlay.
        addView(view, 0, lp);
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private boolean started = false;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (started || view != renderView || !holdsEngine() || state != STATE_PREPARING) {
                    return;
                }
                started = true;
                VideoPlayerManager engine = VideoPlayerManager.getInstance();
                engine.setSurfaceTexture(surfaceTexture);
                engine.startPlayback();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    private void removeRenderView() {
        if (renderView != null) {
            removeView(renderView);
            renderView = null;
        }
    }

    /**
     * Ends this card's part: keeps where it stopped (0 after the end), tells the listener when
     * the video had started, pauses the engine and lets go of it. An error keeps the position
     * saved before.
     */
    private void stopPlayback(int reason) {
        removeCallbacks(progressTick);
        if (holdsEngine()) {
            VideoPlayerManager engine = VideoPlayerManager.getInstance();
            MediaPlayer player = engine.getPlayer();
            // Only a video that was showing has a position worth keeping.
            if (player != null && state == STATE_PLAYING && reason != STOP_ERROR) {
                lastPosition = player.getCurrentPosition();
                lastDuration = player.getDuration();
                PlaybackProgressStore.savePosition(getContext(), url, reason == STOP_COMPLETED ? 0 : lastPosition);
            }
            if (state == STATE_PLAYING && stateListener != null) {
                if (reason == STOP_COMPLETED) {
                    stateListener.onPlayComplete();
                }
                stateListener.onPlayStop();
            }
            if (reason == STOP_USER) {
                engine.pauseSafely();
            }
            engine.clearListeners();
            activePlayer = null;
        }
        state = STATE_IDLE;
        abandonAudioFocus();
        removeRenderView();
    }

    private void applyVolume() {
        VolumeManager.getInstance().setMuted(muted);
        if (muted) {
            abandonAudioFocus();
        } else {
            requestAudioFocus();
        }
    }

    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }
}
