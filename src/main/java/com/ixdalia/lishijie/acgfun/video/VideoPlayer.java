/*
 * Embeds a video view that plays one URL through the shared VideoVhManager player and mirrors each
 * playback phase onto a VideoControlView. play() checks the network gate, sets the data source and
 * creates a fresh TextureRenderView. Only when that view's surface becomes available are the
 * player listeners bound and playback started. onPrepared then resumes, restores lastPosition and
 * starts a one-second progress tick on progressHandler, which reports buffering versus playing and
 * pauses when the gate closes. Errors reload the same URL from the failing position a bounded
 * number of times, completion and release tear the view down, and full screen moves only the
 * control overlay into the activity's content view.
 */
package com.ixdalia.lishijie.acgfun.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meizu.normandie.media.MediaPlayer;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.util.PlaySettings;

/**
 * This is a video player
 * 这是一个视频播放器
 */
public class VideoPlayer extends RelativeLayout {


    /**
     * Holds the URL, title and file length given to setUrl; play reads the URL from here.
     */
    private VideoSource videoSource;
    private TextureRenderView renderView;
    private VideoControlView controlView;
    private GestureDetector gestureDetector;
    private float touchStartX;
    private float touchStartY;
    private long touchStartTime;
    private long touchStartPosition;

    private PlayerCallback videoCallback;
    private boolean surfaceReady = false;
    /**
     * Set true when the tick sees the position move and sends onPlaying, and set false when the
     * position stands still. This makes onPlaying fire once per recovery from a stall rather than
     * every second.
     */
    private boolean isStalled = false;
    private boolean isSeeking = false;
    /**
     * -1 means no position has been sampled yet. The progress tick uses this as its baseline,
     * onPrepared seeks to it when above 0, and the error handler sets it to the failing position
     * so the reload resumes there.
     */
    private long lastPosition = -1;
    /**
     * Identity of the render view whose surface was last seen, used to tell a re-attached view
     * from a newly created one.
     */
    private int renderViewHash = -1;
    private int pendingState = -1;
    private int pendingVolume = -1;
    /**
     * Reloads after an error since the last successful prepare; playback gives up after three.
     */
    private int errorRetries = 0;
    private AudioManager audioManager;
    /**
     * Reacts when a render view's surface becomes usable. play() relies on this, since play only
     * sets the data source and creates the view.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
            if (renderView == null) {
                return;
            }
            // When the same view comes back while the manager still holds a different, non-null
            // texture, that texture is put back on the view so it shows what the manager already
            // holds. In any other case the new texture is stored in the manager.
            if (renderViewHash == renderView.hashCode() && VideoVhManager.getInstance().getSurfaceTexture() != renderView.getSurfaceTexture() && VideoVhManager.getInstance().getSurfaceTexture() != null) {
                renderView.setSurfaceTexture(VideoVhManager.getInstance().getSurfaceTexture());
            } else {
                VideoVhManager.getInstance().setSurfaceTexture(surfaceTexture);
            }
            renderViewHash = renderView.hashCode();
            // The surfaceReady guard stops a surface that becomes available again from binding
            // listeners or starting playback twice. play() and release() clear it to allow the
            // next start.
            if (!surfaceReady) {
                bindPlayerListeners();
                VideoVhManager.getInstance().startPlayback();
                surfaceReady = true;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning false tells TextureView not to release the SurfaceTexture, because the
            // manager keeps it and may put it back on a view above.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };
    /**
     * Translates player phases into control view states; every method checks controlView for null.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onReset() {
            if (controlView != null) {
                controlView.showCover();
            }
        }

        @Override
        public void onLoading() {
            if (controlView != null) {
                controlView.showLoading();
            }
        }

        @Override
        public void onBuffering() {
            if (controlView != null) {
                controlView.showBuffering();
            }
        }

        @Override
        public void onLoadingFullScreen() {
            if (controlView != null) {
                controlView.showPreparing();
            }

        }

        @Override
        public void onPlaying() {
            if (controlView != null) {
                controlView.hideControls();
            }

        }

        @Override
        public void onPaused() {
            if (controlView != null) {
                controlView.hideControlsStopped();
            }

        }

        @Override
        public void onProgress(long seekTarget, long newPosition) {

        }

        @Override
        public void onError() {
            if (controlView != null) {
                controlView.startLoading();
            }

        }

        @Override
        public void onNetworkBlocked() {
            if (controlView != null) {
                controlView.showNetWarning();
            }
        }

        @Override
        public void onCompletion() {
            if (controlView != null) {
                controlView.hideNetAndLoading();
            }

        }

        @Override
        public void onCompletionFullScreen() {
            if (controlView != null) {
                controlView.resetVisibility();
            }
        }

        @Override
        public void onCover(String url) {
            if (controlView != null) {
                controlView.loadCover(url);
            }
        }

        @Override
        public void onFileLength(long fileLength) {
            if (controlView != null) {
                controlView.updateSizeText(fileLength);
            }
        }

        // When the gate is closed, the network warning is shown again after the overlay moves;
        // otherwise state 1 brings back the cover.
        @Override
        public void onExitFullScreen() {
            if (controlView != null) {
                if (!isNetworkBlocked()) {
                    controlView.showNetWarning();
                } else {
                    if (VideoVhManager.getInstance().getPlayState() == 1) {
                        controlView.showCover();
                    }
                }
            }
        }

        // Same gate check as onExitFullScreen, but state 1 resets visibility instead of showing
        // the cover.
        @Override
        public void onEnterFullScreen() {
            if (controlView != null) {
                if (!isNetworkBlocked()) {
                    controlView.showNetWarning();
                } else {
                    if (VideoVhManager.getInstance().getPlayState() == 1) {
                        controlView.resetVisibility();
                    }
                }
            }
        }

        @Override
        public long getSeekTarget() {
            return controlView != null ? controlView.getSeekTarget() : 0;
        }

        @Override
        public void onSeekProgress(long currentPosition, long totalDuration, long realNewPosition) {
            if (controlView != null) {
                controlView.updateProgress(currentPosition, totalDuration, realNewPosition);
            }
        }

        @Override
        public void onResetSeek() {
            if (controlView != null) {
                controlView.resetSeekDelta();
            }
        }
    };
    /**
     * Runs once a second during playback. onPrepared and the resume path in play() post the first
     * message, and each handled message posts the next. pause, release and a closed gate remove
     * all pending messages.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // A gate that closes mid-playback shows the warning, stops the ticks and pauses the
            // shared player.
            if (!isNetworkBlocked()) {
                if (playerListener != null) {
                    playerListener.onNetworkBlocked();
                }
                progressHandler.removeCallbacksAndMessages(null);
                VideoVhManager.getInstance().pausePlayback();
            } else if (VideoVhManager.getInstance().getPlayer() != null && playerListener != null) {
                // Detects stalls by comparing with the previous tick. Example: tick 1 records 5000
                // ms; tick 2 reads 5000 again with duration 60000, so onBuffering is sent; tick 3
                // reads 6000, stores it and sends onPlaying once. A position equal to the duration
                // is not reported as buffering.
                if (lastPosition == -1) {
                    lastPosition = VideoVhManager.getInstance().getPlayer().getCurrentPosition();
                } else {
                    if (lastPosition == VideoVhManager.getInstance().getPlayer().getCurrentPosition()) {
                        if (lastPosition != VideoVhManager.getInstance().getPlayer().getDuration()) {
                            isStalled = false;
                            if (playerListener != null) {
                                playerListener.onBuffering();
                            }
                        }
                    } else {
                        lastPosition = VideoVhManager.getInstance().getPlayer().getCurrentPosition();
                        if (!isStalled && playerListener != null) {
                            isStalled = true;
                            playerListener.onPlaying();
                        }
                    }
                }
                playerListener.onProgress(VideoVhManager.getInstance().getPlayer().getCurrentPosition(), VideoVhManager.getInstance().getPlayer().getDuration());
                if (videoCallback != null) {
                    videoCallback.onProgress(VideoVhManager.getInstance().getPlayer().getCurrentPosition(), VideoVhManager.getInstance().getPlayer().getDuration());
                }
                progressHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // With no player or no listener there is nothing to report, so the player is
                // paused, and since nothing reposts, the ticks end.
                pause();
            }
            return false;
        }
    });

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only permanent loss pauses, and only from state 3, the state isPlaying treats as
            // playing; transient losses are ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (VideoVhManager.getInstance().getPlayState() == 3) {
                    pause();
                }
            }
        }
    };

    public VideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The control view is added first, so the render view that addRenderView later inserts at
     * index 0 sits underneath it.
     */
    private void initView() {
        initControlView();
        videoSource = new VideoSource();
        this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles playback: state 3 pauses and state 4 resumes through
                // play().
                if (VideoVhManager.getInstance().getPlayState() == 3) {
                    pause();
                } else if (VideoVhManager.getInstance().getPlayState() == 4) {
                    play();
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (videoCallback != null) {
                    videoCallback.onSingleTap();
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    private void initControlView() {
        controlView = new VideoControlView(getContext());
        // Retry sets the play-allowed flag before calling play(). That flag is one of the
        // conditions making isNetworkBlocked return true, so the gate lets this attempt through.
        controlView.setRetryListener(new BackListener() {
            @Override
            public void onRetry() {
                VolumeManager.getInstance().setPlayAllowed(true);
                play();
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(controlView.getRootView(), lp);
    }

    /**
     * Installs the per-playback callbacks on the shared player. It runs from the surface listener
     * when the first surface arrives after play(), so the callbacks point at this view.
     */
    private void bindPlayerListeners() {
        VideoVhManager.getInstance().setPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // A successful prepare ends the error streak, giving the next reload a fresh set
                // of retries.
                errorRetries = 0;
                if (videoCallback != null) {
                    videoCallback.onPrepared();
                }
                // When the music stream is at 0, a fixed 10.0f is applied to both channels;
                // otherwise the stream's volume index is passed as the left and right volume.
                if (getVolume() == 0) {
                    VideoVhManager.getInstance().setVolume(10.0f, 10.0f);
                } else {
                    VideoVhManager.getInstance().setVolume(getVolume(), getVolume());
                }
                VideoVhManager.getInstance().resumePlayback();
                // Resumes where an error reload left off; 0 and -1 both start from the beginning.
                if (lastPosition > 0) {
                    seekTo(lastPosition);
                }

                requestAudioFocus(getContext());

                if (playerListener != null) {
                    playerListener.onPlaying();
                }
                if (videoCallback != null) {
                    videoCallback.onPlay();
                }
                if (progressHandler != null) {
                    progressHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
        VideoVhManager.getInstance().setSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                if (renderView != null) {
                    renderView.setVideoSize(width, height);
                }
            }
        });
        // On completion, both this view and the shared player are released. lastPosition becomes
        // -1 after release() had set 0, so no seek happens and the next tick starts a new
        // baseline.
        VideoVhManager.getInstance().setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (videoCallback != null) {
                    videoCallback.onEnded();
                    videoCallback.onStop();
                }
                if (playerListener != null) {
                    if (ScreenModeManager.getInstance().getScreenMode() == 2) {
                        playerListener.onCompletionFullScreen();
                    } else {
                        playerListener.onCompletion();
                    }
                }
                release();
                // Exceptions from releasing the shared player are swallowed so the state reset
                // below always runs.
                try {
                    VideoVhManager.getInstance().release();
                } catch (Exception e) {
                }
                lastPosition = -1;
                surfaceReady = false;
            }
        });
        VideoVhManager.getInstance().setErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int arg1, int arg2) {
                // Example: the first three errors each increment the count and reload. The fourth
                // finds 3, resets the count, releases everything and returns true, leaving the
                // cover shown.
                if (errorRetries >= 3) {
                    // A source that keeps failing is not reloaded again; the cover comes back.
                    errorRetries = 0;
                    release();
                    VideoVhManager.getInstance().release();
                    if (playerListener != null) {
                        playerListener.onReset();
                    }
                    return true;
                }
                errorRetries++;
                // release() sets lastPosition to 0, so the position is read afterwards but before
                // the shared player is released, for onPrepared to seek back to.
                release();
                lastPosition = VideoVhManager.getInstance().getPlayer().getCurrentPosition();
                VideoVhManager.getInstance().release();
                play();
                if (playerListener != null) {
                    playerListener.onError();
                }
                return false;
            }
        });
        VideoVhManager.getInstance().setInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int i1) {

                return false;

            }
        });
        VideoVhManager.getInstance().setBufferingListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            }
        });


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int state = VideoVhManager.getInstance().getPlayState();
        // In these states touches get the default handling. In all other states the gesture
        // detector sees them, and true is returned so the whole gesture, including a second tap,
        // keeps arriving here.
        if (state == 1 || state == 7 || state == 2 || state == 5) {
            return super.onTouchEvent(event);

        } else {
            gestureDetector.onTouchEvent(event);
            return true;
        }


    }

    public void setVideoVHCallback(PlayerCallback callback) {
        this.videoCallback = callback;
    }

    /**
     * Every load gets a new TextureView so that a fresh surface triggers the surface listener; the
     * old view is taken off its parent first.
     */
    private void createRenderView() {
        if (renderView != null) {
            ViewGroup parent = (ViewGroup) renderView.getParent();
            parent.removeView(renderView);
        }
        renderView = new TextureRenderView(getContext());
        renderView.setVideoSizeCallback(new VideoSizeCallback() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (videoCallback != null) {
                    videoCallback.onVideoSizeChanged(width, height);
                }
            }
        });
        addRenderView();
    }

    private void addRenderView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_HORIZONTAL);
        // Index 0 keeps the video below the control overlay added in initControlView.
        addView(renderView, 0, lp);
        renderView.setSurfaceTextureListener(surfaceListener);

    }

    public void setUrl(String url, String title, long fileLength) {
        // The source is replaced only when the stored URL is empty, the new URL is empty, or the
        // two differ, so setting the same URL again keeps lastPosition. A replacement resets
        // lastPosition to -1, shows the cover, and reports the file length when it is positive.
        if (TextUtils.isEmpty(videoSource.url) || TextUtils.isEmpty(url) || !videoSource.url.equals(url)) {
            videoSource.url = url;
            videoSource.title = title;
            videoSource.fileLength = fileLength;
            lastPosition = -1;
            if (playerListener != null) {
                playerListener.onReset();
                playerListener.onCover(videoSource.title);
                if (fileLength > 0) {
                    playerListener.onFileLength(fileLength);
                }
            }

        }

    }

    public String getUrl() {
        return videoSource == null ? "" : videoSource.url;

    }

    public void seekToPercent(int percent) {
        if (VideoVhManager.getInstance().getPlayer() != null) {
            // Example: 25 percent of a 200000 ms duration gives 50000 ms, which is cast to int for
            // the player.
            long target = (long) ((percent / 100.0f) * VideoVhManager.getInstance().getPlayer().getDuration());
            VideoVhManager.getInstance().getPlayer().seekTo((int) target);
        }
    }


    public void seekTo(long seekTarget) {
        if (VideoVhManager.getInstance().getPlayer() != null) {
            VideoVhManager.getInstance().getPlayer().seekTo((int) seekTarget);
        }
    }

    public void play() {
        // The gate is checked first, so when it is closed the player is paused and the warning
        // shown, even with no URL set.
        if (!isNetworkBlocked()) {
            VideoVhManager.getInstance().pausePlayback();
            if (playerListener != null) {
                playerListener.onNetworkBlocked();
            }
            return;
        }
        if (TextUtils.isEmpty(videoSource.url)) {
            return;
        }
        requestAudioFocus(getContext());
        int state = VideoVhManager.getInstance().getPlayState();
        // These states, 3 included, start a full reload: surfaceReady is cleared, the loading UI
        // shown, the data source set and a new render view created, whose surface then starts
        // playback.
        if (state == 1 || state == 2 || state == 7 || state == 3 || state == 5) {
            surfaceReady = false;
            setKeepScreenOn(true);
            if (playerListener != null) {
                if (ScreenModeManager.getInstance().getScreenMode() == 2) {
                    playerListener.onLoadingFullScreen();
                } else {
                    playerListener.onLoading();
                }
            }
            if (videoCallback != null) {
                videoCallback.onBuffering();
            }
            VideoVhManager.getInstance().setDataSource(videoSource.url);
            createRenderView();
        } else if (state == 4) {
            // With the surface still bound from the last start, resuming needs only the ticks and
            // resumePlayback; otherwise the source is loaded again as above.
            if (surfaceReady) {
                setKeepScreenOn(true);
                if (playerListener != null) {
                    playerListener.onPlaying();
                }
                if (videoCallback != null) {
                    videoCallback.onPlay();
                }
                if (progressHandler != null) {
                    progressHandler.sendEmptyMessageDelayed(0, 1000);
                }
                VideoVhManager.getInstance().resumePlayback();

            } else {
                setKeepScreenOn(true);
                if (playerListener != null) {
                    if (ScreenModeManager.getInstance().getScreenMode() == 2) {
                        playerListener.onLoadingFullScreen();
                    } else {
                        playerListener.onLoading();
                    }
                }
                if (videoCallback != null) {
                    videoCallback.onBuffering();
                }
                VideoVhManager.getInstance().setDataSource(videoSource.url);
                createRenderView();

            }
        }
    }

    /**
     * Lazily fetches the AudioManager and returns the music stream's volume index, not a 0 to 1
     * fraction.
     */
    public int getVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    /**
     * States 1 and 2 are left as they are. States 7 and 5 are released back to the cover. State 3
     * is paused with focus abandoned and ticks stopped. Any other state is untouched.
     */
    public void pause() {
        int state = VideoVhManager.getInstance().getPlayState();
        if (state != 1 && state != 2) {
            if (state != 7 && state != 5) {
                try {
                    if (state == 3) {
                        // In state 3 with no player instance, nothing is paused or notified.
                        if (VideoVhManager.getInstance().getPlayer() == null) {
                            return;
                        }
                        abandonAudioFocus();

                        if (playerListener != null) {
                            playerListener.onPaused();
                        }
                        VideoVhManager.getInstance().pausePlayback();
                        if (videoCallback != null) {
                            videoCallback.onPause();
                        }
                        if (progressHandler != null) {
                            progressHandler.removeCallbacksAndMessages(null);
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                if (playerListener != null) {
                    playerListener.onReset();
                }
                if (progressHandler != null) {
                    progressHandler.removeCallbacksAndMessages(null);
                }
                VideoVhManager.getInstance().release();

            }
        }
    }

    public boolean isPlaying() {
        return VideoVhManager.getInstance().getPlayState() == 3;
    }

    /**
     * Tears down only this view's side: ticks stop, focus is dropped and the render view is
     * removed. The shared player is released separately by the completion and error handlers.
     * Clearing surfaceReady makes the next surface rebind the listeners.
     */
    public void release() {

        if (videoCallback != null) {
            videoCallback.onRelease();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }

        abandonAudioFocus();

        if (playerListener != null) {
            if (ScreenModeManager.getInstance().getScreenMode() == 2) {
                playerListener.onCompletionFullScreen();
            } else {
                playerListener.onCompletion();
            }
        }

        if (renderView != null) {
            removeView(renderView);
            renderView = null;
        }
        surfaceReady = false;
        lastPosition = 0;
    }


    /**
     * Returns true when playback may proceed: network type 1, 2 or 4, the wifi-only setting off,
     * or play allowed by the retry button. Every caller treats false as a closed gate.
     */
    private boolean isNetworkBlocked() {
        int netType = NetworkUtils.getNetworkType(getContext());
        return (netType == 1 || netType == 2 || netType == 4 || !PlaySettings.getInstance().isWifiOnly() || VolumeManager.getInstance().isPlayAllowed());
    }

    public int getScreenModel() {
        return ScreenModeManager.getInstance().getScreenMode();
    }

    /**
     * Only mode 2 changes the layout here, and without the callbacks enterFullScreenAndNotify
     * sends; other values are only stored.
     */
    public void setScreenModel(int screenModel) {
        ScreenModeManager.getInstance().setScreenMode(screenModel);
        if (ScreenModeManager.getInstance().getScreenMode() == 2) {
            enterFullScreen();
        }
    }

    public int getVideoState() {
        return VideoVhManager.getInstance().getPlayState();
    }

    public void toggleScreen() {
        if (ScreenModeManager.getInstance().getScreenMode() == 2) {
            exitFullScreen();
        } else {
            enterFullScreenAndNotify();
        }
    }

    public boolean switchToPortrait() {
        if (ScreenModeManager.getInstance().getScreenMode() == 2) {
            exitFullScreen();
            return true;
        }
        return false;
    }

    public long getCurrentPosition() {
        return VideoVhManager.getInstance().getPlayer() == null ? 0 : VideoVhManager.getInstance().getPlayer().getCurrentPosition();
    }

    public long getDuration() {
        return VideoVhManager.getInstance().getPlayer() == null ? 0 : VideoVhManager.getInstance().getPlayer().getDuration();
    }

    /**
     * Only the control overlay moves: it leaves this layout and is appended to the activity's
     * content view, while the render view stays in place. A trailing child with id video_rl is
     * removed first so overlays do not stack. Without an activity nothing moves, though the system
     * UI has already been hidden.
     */
    public void enterFullScreen() {
        ScreenUtils.hideSystemUi(getContext());
        Activity activity = ScreenUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        OrientationHelper.from(activity).enable();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        removeView(controlView.getRootView());

        View fsView = decorView.getChildAt(decorView.getChildCount() - 1);
        if (fsView != null && fsView.getId() == R.id.video_rl) {
            decorView.removeView(fsView);
        }

        decorView.addView(controlView.getRootView(), lp);

        ScreenModeManager.getInstance().setScreenMode(2);

    }

    /**
     * Same steps as enterFullScreen, followed by notifying the callback and the control view.
     */
    public void enterFullScreenAndNotify() {
        ScreenUtils.hideSystemUi(getContext());
        Activity activity = ScreenUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        OrientationHelper.from(activity).enable();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        removeView(controlView.getRootView());

        View fsView = decorView.getChildAt(decorView.getChildCount() - 1);
        if (fsView != null && fsView.getId() == R.id.video_rl) {
            decorView.removeView(fsView);
        }

        decorView.addView(controlView.getRootView(), lp);

        ScreenModeManager.getInstance().setScreenMode(2);
        if (videoCallback != null) {
            videoCallback.onEnterFullScreen();

        }
        if (playerListener != null) {
            playerListener.onEnterFullScreen();
        }

    }

    /**
     * Reverses full screen: orientation listening off, system UI back, portrait requested, the
     * overlay moved back into this layout centered, and the mode set to 1.
     */
    public void exitFullScreen() {
        Activity activity = ScreenUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        OrientationHelper.from(activity).disable();
        ScreenUtils.showSystemUi(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        decorView.removeView(controlView.getRootView());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);

        View fsView = this.getChildAt(decorView.getChildCount() - 1);
        if (fsView != null && fsView.getId() == R.id.video_rl) {
            this.removeView(fsView);
        }
        // addView throws if the child already has a parent, so the overlay is detached from this
        // layout before being added back.
        removeView(controlView.getRootView());
        addView(controlView.getRootView(), lp);
        ScreenModeManager.getInstance().setScreenMode(1);
        if (videoCallback != null) {
            videoCallback.onExitFullScreen();
        }
        if (playerListener != null) {
            playerListener.onExitFullScreen();
        }

    }

    /**
     * The AudioManager is cached and shared with getVolume, and the same audioFocusListener is
     * later passed to abandonAudioFocus.
     */
    private void requestAudioFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            int focus = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (focus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                //no voice
            }
        }
    }

    /**
     * Without a cached AudioManager no focus was ever requested, so there is nothing to abandon.
     */
    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }


}
