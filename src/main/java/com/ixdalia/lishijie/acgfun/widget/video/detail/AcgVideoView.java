/*
 * Hosts an IjkMediaPlayer inside a FrameLayout and keeps a VideoController overlay in step with it
 * through the shared playState field, which is pushed to the controller with setPlayState after
 * every change. play() from idle only creates the player and the AcgTextureView and attaches the
 * texture view to the controller view. Preparation starts in onSurfaceTextureAvailable, which
 * calls preparePlayer, and onPlayerPrepared then starts playback, the one-second progress tick and
 * a seek to the saved position. Touch gestures drive seeking, brightness and volume, and the
 * wifi-only setting can pause playback from several places. Errors retry, positions are saved
 * through PlaybackProgressStore, and release() or detach() tear everything down again.
 */
package com.ixdalia.lishijie.acgfun.widget.video.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.util.PlaySettings;
import com.ixdalia.lishijie.acgfun.util.DeviceInfo;
import com.ixdalia.lishijie.acgfun.report.PlayErrorReporter;
import com.ixdalia.lishijie.acgfun.widget.video.AcgTextureView;
import com.ixdalia.lishijie.acgfun.widget.video.FullScreenHelper;
import com.ixdalia.lishijie.acgfun.widget.video.PlaybackProgressStore;
import com.ixdalia.lishijie.acgfun.widget.video.VideoInfo;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the texture view's SurfaceTextureListener, so the surface lifecycle decides when the
 * player is prepared and whether the SurfaceTexture is kept.
 */
public class AcgVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    //move time, + back,left - forward ,right
    private long touchStartPosition;
    /**
     * Milliseconds to move, computed from the horizontal drag during a seek gesture; it is applied
     * relative to touchStartPosition on ACTION_UP and then cleared.
     */
    private long seekOffset;
    private float touchDownX;
    private float touchDownY;
    private int videoWidth,videoHeight;
    //volume
    private int touchStartVolume;
    /**
     * Fetched lazily in requestAudioFocus and set back to null by release(); getVolume,
     * getMaxVolume and setVolume return 0 or do nothing while it is null.
     */
    private AudioManager audioManager;

    /**
     * Brightness read from the controller at ACTION_DOWN, used as the base that vertical drags add
     * to.
     */
    private int touchStartBrightness;
    /**
     * Half of this width splits touches: a touch down on the left half starts a brightness
     * gesture, one on the right half a volume gesture.
     */
    private int screenWidth;
    private NetworkChangeReceiver networkReceiver;
    /**
     * The density is cut to an int, so 2.75 becomes 2; it scales the gesture threshold, the swipe
     * distances and the drag formulas.
     */
    private int screenDensity;
    /**
     * Set when the user chooses to play without wifi; play() and the progress tick then skip the
     * wifi-only pause.
     */
    private boolean noWifiUse = false;
    //whether to handle gesture
    private boolean seekGesture     = false;
    private boolean volumeGesture   = false;
    private boolean brightnessGesture = false;
    /**
     * Locks the gesture direction: the first move past the threshold decides between seek and
     * vertical, and that choice holds until ACTION_UP.
     */
    private boolean gestureDetermined = false;
    /**
     * Multiplied by screenDensity, so with density 3 a finger must travel 90 px before a direction
     * is chosen.
     */
    private float gestureThreshold = 30;
    private float swipeScale = 0.001f;
    private boolean muted;

    /**
     * Starts at STATE_IDLE; besides the named constants, play() also assigns 10, which has no
     * constant here, and the controller can overwrite the value through onStateChange.
     */
    private int playState = 8;
    private int screenMode = 1;
    private final int SCREEN_MODE_PORTRAIT = 1;
    private final int SCREEN_MODE_LANDSCAPE = 2;
    private final int SCREEN_MODE_TINY_PORTRAIT = 3;

    //play state
    private final int STATE_PREPARING = 1;//player preparing
    private final int STATE_PLAYING = 2;//player playing
    private final int STATE_PAUSED = 3;//player paused
    private final int STATE_PAUSED_NETWORK = 6;//paused on mobile network
    private final int STATE_ERROR = 7;//player error
    private final int STATE_IDLE = 8;//player idle
    private final int STATE_COMPLETED = 9;//play completed
    /**
     * play() moves this state to 10, while resume() moves it to STATE_PLAYING.
     */
    private final int STATE_IDLE_PLAYING = 11;

    /**
     * When true and a status callback is set, the fullscreen button is handed to the callback
     * instead of entering fullscreen in place.
     */
    private boolean noFullScreen=false;
    /**
     * Records whether the user wants playback running; after buffering ends, the controller is
     * shown as playing only if this is true.
     */
    private boolean resumeAfterBuffering = true;

    private VideoInfo videoSource;
    private IMediaPlayer mediaPlayer;
    private PlayerStatusListener statusCallback;
    private VideoController controller;
    private AcgTextureView textureView;
    /**
     * Created once from surfaceTexture in preparePlayer and reused across every reset and
     * re-prepare until release().
     */
    private Surface surface;
    /**
     * Kept across re-attachments of the texture view, so the video keeps the same texture when the
     * controller view moves in and out of fullscreen.
     */
    private SurfaceTexture surfaceTexture;
    private GestureDetector gestureDetector;

    /**
     * Counts automatic retries in the error listener, up to 3, and is set back to 0 only after a
     * failure has been reported.
     */
    private int errorRetries = 0;
    /**
     * A self-rescheduling one-second tick. Each message checks the network again: if the type is
     * 3, wifi-only is on and there is no override, it pauses, and that pause removes all messages
     * and ends the loop. Otherwise it pushes the position and duration to the controller and posts
     * the next tick. Callers stop it with removeCallbacksAndMessages(null).
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (NetworkUtils.getNetworkType(getContext()) == 3 && PlaySettings.getInstance().isWifiOnly() && !noWifiUse) {
                pauseForMobileNetwork();
            } else {
                if (mediaPlayer != null && controller != null) {
                    controller.setProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                progressHandler.sendEmptyMessageDelayed(0,1000);
            }
            return false;
        }
    });

    /**
     * Only a permanent focus loss pauses playback; transient losses are left alone.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) pause();
                    break;
            }
        }
    };

    /**
     * Returns false only when an AudioManager exists and the request is not granted; without a
     * manager it returns true.
     */
    private boolean requestAudioFocus(Context context){
        if(audioManager == null){
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if(audioManager != null){
            int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)return false;
        }

        return true;

    }

    /**
     * Does nothing until requestAudioFocus has obtained the manager.
     */
    private void abandonAudioFocus(){
        if(audioManager != null)audioManager.abandonAudioFocus(audioFocusListener);
    }

    public AcgVideoView(Context context) {
        this(context, null);
    }

    public AcgVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the video info and the controller are built here; the player and the texture view are
     * created on the first play().
     */
    public AcgVideoView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initVideoSource();
        addControllerView();
    }

    /**
     * The constructor sets the starting screen mode to tiny portrait, even though the field is
     * declared with portrait.
     */
    private void initVideoSource() {
        videoSource = new VideoInfo();
        screenMode = SCREEN_MODE_TINY_PORTRAIT;
        screenWidth = PlaybackProgressStore.getScreenWidth(getContext());
        screenDensity = (int) getResources().getDisplayMetrics().density;
    }

    /**
     * Removing the controller view first keeps a repeated call from adding it twice; the
     * controller starts in the idle state.
     */
    private void addControllerView() {
        if(controller == null)initController(getContext());
        removeView(controller.getView());
        controller.setPlayState(STATE_IDLE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(controller.getView(), layoutParams);
    }

    /**
     * Reuses an existing player. The ijk enable-accurate-seek option makes seeks land at the
     * requested time rather than at the nearest keyframe.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new IjkMediaPlayer();
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Created only once, with this view as its listener, so later attach calls reuse the same
     * instance.
     */
    private void initTextureView() {
        if (textureView == null) {
            textureView = new AcgTextureView(getContext());
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Inserted at index 0 of the controller view so it draws under the controller's overlays;
     * removing it first keeps a repeated attach from adding it twice. Gestures are set on the
     * controller view, so they move along with it into fullscreen.
     */
    private void attachTextureView(){
        ((ViewGroup) controller.getView()).removeView(textureView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((ViewGroup) controller.getView()).addView(textureView, 0, layoutParams);
        setupGestures(controller.getView());
    }

    /**
     * Needs surfaceTexture to be set. It is called from onSurfaceTextureAvailable the first time,
     * and after mediaPlayer.reset() on replay or retry. It installs every listener, then the data
     * source and surface, and starts asynchronous preparation.
     */
    private void preparePlayer(){
        setKeepScreenOn(true);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                onPlayerPrepared();
                // The video size is read after onPlayerPrepared has already started playback.
                videoHeight = mediaPlayer.getVideoHeight();
                videoWidth = mediaPlayer.getVideoWidth();
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                textureView.setVideoSize(width,height);
            }
        });

        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {

                // Focus is abandoned only when a callback is set, matching play(), which requests
                // focus only in that case.
                if (statusCallback != null) {
                    abandonAudioFocus();
                }
                setKeepScreenOn(false);

                // A completion that arrives while in the error state is not treated as a finish,
                // so it does not zero the saved position.
                if(playState != STATE_ERROR)onPlaybackComplete();
            }
        });

        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // An error exactly at the end of a known duration returns false, which lets the
                // player report completion instead of showing an error.
                if(getCurrentPosition() == getDuration() && getDuration() > 0){
                    return false;
                }

                // The invalid-type text is added in front of the extra code only when there is no
                // URL.
                String errorType = "";
                if(!hasVideoUrl()){
                    errorType = getResources().getString(R.string.invalidate_video_type);
                }

                // Retries up to 3 times when there is a URL and the network is usable. The
                // position is saved first, for example 45000 ms. Setting STATE_ERROR is what makes
                // resume() take its reset-and-prepare branch. onPlayerPrepared then seeks back to
                // 45000.
                if(hasVideoUrl() && isNetworkUsable() && errorRetries < 3){
                    errorRetries++;
                    controller.showMark(true, 1);//loading video
                    PlaybackProgressStore.saveProgress(getContext(), videoSource.url, getCurrentPosition());
                    progressHandler.removeCallbacksAndMessages(null);
                    playState = STATE_ERROR;
                    resume();
                    return true;
                }

                // Reached on the fourth failure, or at once when there is no URL or no usable
                // network; the report comes before the error UI, and the counter is cleared so a
                // later play gets 3 fresh retries.
                PlayErrorReporter.report(videoSource.id,videoSource.srcInfo,videoSource.url,
                        getCurrentPosition(),getDuration(),what,errorType + extra,
                        DeviceInfo.getInfo(getContext()));
                if (statusCallback != null) {
                    abandonAudioFocus();
                }
                onPlayError();
                errorRetries = 0;
                return true;
            }
        });

        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        //pause and show buffering mark
                        controller.setPlaying(false);//set media play/pause state false
                        controller.showMark(true, 1);//set mark state visible
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        //hide buffering mark and continue playing
                        controller.showMark(false, 1);
                        // If the user paused through the controller during buffering, the
                        // controller stays in the paused look.
                        if(resumeAfterBuffering)controller.setPlaying(true);
                        break;
                }
                return false;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                controller.setBufferPercentage(percent);
            }
        });

        // Any exception from setting the source, the surface or prepareAsync turns off
        // keep-screen-on and shows the error UI; onPlayError does nothing if the player is null.
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(videoSource.url));
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            // The state is set after prepareAsync returns; onPlayerPrepared later moves it to
            // playing.
            playState = STATE_PREPARING;
            controller.setPlayState(playState);
        } catch (Exception e) {
            setKeepScreenOn(false);
            onPlayError();
        }
    }

    /**
     * Muting is applied only here, so setMute affects the next preparation, not audio that is
     * already playing. The network receiver is registered on the first preparation, and its null
     * guard stops it from being registered twice.
     */
    private void onPlayerPrepared(){
        //special process if the video be set up mute
        if(isMuted())mediaPlayer.setVolume(0.0f,0.0f);
        //register network receiver.
        registerNetworkReceiver(getContext());
        //start to play video
        mediaPlayer.start();
        if (statusCallback != null) {
            statusCallback.onPlay();
        }
        playState = STATE_PLAYING;
        controller.setPlayState(playState);
        controller.onStarted();
        // Starts the progress tick, which then keeps rescheduling itself.
        progressHandler.sendEmptyMessageDelayed(0,1000);
        // Resumes from the saved position; onPlaybackComplete stores 0, so a finished video starts
        // again from the beginning.
        if(!TextUtils.isEmpty(videoSource.url))seekTo(PlaybackProgressStore.getProgress(getContext(), videoSource.url));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // On the first availability the texture is kept and preparation starts. Later, when the
        // view is re-attached, for example after moving into or out of fullscreen, the retained
        // texture is handed back, so playback keeps its surface without re-preparing.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            preparePlayer();
        }else{
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false while a texture is held tells TextureView not to release it, so it survives
     * detaching. release() frees it explicitly.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (surfaceTexture == null) {
            return true;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Turns controller events into player actions. Most events are passed on to statusCallback
     * only when one is set.
     */
    private void initController(Context context){
        controller = new VideoController(context, screenMode);
        controller.setListener(new PlayerStatusListener() {
            @Override
            public void onPlay() {
                play();
            }

            @Override
            public void onPlayWithoutWifi() {
                setNoWifiUse(true);
                play();
            }

            @Override
            public void onControlsVisibilityChanged(boolean z) {
                // Visibility changes are passed on only outside fullscreen.
                if (statusCallback != null && !isFullScreen()) {
                    statusCallback.onControlsVisibilityChanged(z);
                }
            }

            @Override
            public void onPause() {
                pause();
                if (statusCallback != null) {
                    statusCallback.onPause();
                }
            }

            @Override
            public void onStop() {
                if (statusCallback != null) {
                    statusCallback.onStop();
                }
            }

            // seekTo is a percentage from 0 to 100 of the duration: with 600000 ms and 25 the
            // target is 150000 ms. A bar event plays from there; otherwise the controller only
            // previews the time.
            @Override
            public void onSeek(int seekTo, boolean bar) {
                if (null != mediaPlayer) {
                    if (bar) {
                        playAt((long) (mediaPlayer.getDuration() * (seekTo / 100.0f)));
                    } else {
                        controller.previewSeek((long) (mediaPlayer.getDuration() * (seekTo / 100.0f)));
                    }
                }
            }

            @Override
            public void onFullScreen() {
                // Without a callback, fullscreen is always handled here, even when noFullScreen is
                // set.
                if (!noFullScreen || statusCallback == null) {
                    setFullScreenButton(true);
                    enterFullScreen();
                } else {
                    statusCallback.onFullScreen();
                }
            }

            @Override
            public void onBack() {
                // Back leaves fullscreen when there is no callback or when already in fullscreen;
                // otherwise the host decides.
                if (statusCallback == null || isFullScreen()) {
                    exitFullScreen();
                } else {
                    statusCallback.onBack();
                }
            }

            @Override
            public void onShare() {
                if (statusCallback != null) {
                    statusCallback.onShare();
                }
            }

            @Override
            public void onClose() {
                if (statusCallback == null || isFullScreen()) {
                    exitFullScreen();
                } else {
                    statusCallback.onClose();
                }
            }

            @Override
            public void onSendText(String str) {
                if (statusCallback != null) {
                    statusCallback.onSendText(str);
                }
            }

            @Override
            public void onPlayingChanged(boolean z) {
                // Records the user's play or pause intent, which the buffering-end handler reads.
                setResumeAfterBuffering(z);
                if (statusCallback != null) {
                    statusCallback.onPlayingChanged(z);
                }
            }

            @Override
            public void onMenu() {
                // In fullscreen, or without a callback, the controller shows its own menu.
                if (statusCallback == null || isFullScreen()) {
                    controller.showMenu();
                } else {
                    statusCallback.onMenu();
                }
            }

            @Override
            public void onInput() {
                if (statusCallback != null) {
                    statusCallback.onInput();
                }
            }

            @Override
            public void onDanmakuSwitch() {
                if (statusCallback != null) {
                    statusCallback.onDanmakuSwitch();
                }
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onStateChange(int state) {
                // Lets the controller set playState directly, without any of this view's
                // transitions.
                playState = state;
            }
        });
    }

    /**
     * A single tap toggles the controls. A double tap toggles play and pause, but only from the
     * playing or paused state. While idle the touch listener returns false, so the controller
     * view's own handling gets the events.
     */
    private void setupGestures(View view) {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                controller.toggleControls();
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isPlaying()) {
                    pause();
                    controller.showPlayPauseIcon(false);
                } else if (isPaused()) {
                    play();
                    controller.showPlayPauseIcon(true);
                }
                return true;
            }
        });
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return playState == STATE_IDLE ? false : handleTouchEvent(event);
            }
        });
    }

    public void setInputStatus(boolean status) {
        controller.setInputStatus(status);
    }


    public void setTopStatus(boolean status) {
        controller.setTopStatus(status);
    }

    public void setFullScreenButton(boolean status) {
        controller.setFullScreenButton(status);
    }

    public void setIsNoFullScreen(boolean status) {
        noFullScreen = status;
    }

    public void setLocked(boolean status) {
        controller.setLocked(status);
    }

    public void setProgressStatus(boolean status) {
        controller.setProgressStatus(status);
    }

    /**
     * A locked controller takes every event and does nothing with it. ACTION_DOWN snapshots the
     * position and starts a brightness or volume gesture, depending on the screen half.
     * ACTION_MOVE first fixes the direction and then updates the seek offset, brightness or
     * volume. ACTION_UP may report a swipe to the host, applies the seek and clears all gesture
     * state.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        if (controller != null && controller.isLocked()) {
            return true;
        }

        long duration = getDuration();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchStartPosition = getCurrentPosition();
                if(touchDownX <= screenWidth * 0.5f){
                    brightnessGesture = true;
                    volumeGesture = false;
                    touchStartBrightness = controller.getBrightness();
                }else{
                    volumeGesture = true;
                    brightnessGesture = false;
                    touchStartVolume = this.getVolume();
                }
                break;
            case MotionEvent.ACTION_UP:
                // One of the two side flags is always set after a down, so outside fullscreen with
                // a callback only the swipe distance decides. With density 3, a 90 px upward swipe
                // in tiny portrait sends state 1, and a 90 px downward swipe in portrait sends
                // state 3.
                if((volumeGesture || brightnessGesture) && !isFullScreen() && statusCallback != null){
                    if (screenMode == SCREEN_MODE_TINY_PORTRAIT && touchDownY - event.getY() > screenDensity * 30) {//swipe up
                        statusCallback.onStateChange(1);
                    } else if (screenMode == SCREEN_MODE_PORTRAIT && event.getY() - touchDownY > screenDensity * 30) {//swipe down
                        statusCallback.onStateChange(3);
                    }
                }


                seekGesture = false;
                brightnessGesture = false;
                volumeGesture = false;
                gestureDetermined = false;

                // The target is clamped into [0, duration]. For example, a start of 60000 ms with
                // an offset of -20000 gives 40000, while an offset of -90000 gives 0.
                if (seekOffset != 0) {
                    long target = touchStartPosition + seekOffset;
                    if(target >= duration){
                        playAt(duration);
                    }else{
                        playAt(target <= 0 ? 0 : target);
                    }
                    seekOffset = 0;
                }
                touchStartPosition = 0;
                seekOffset = 0;
                controller.onGestureEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float dX = moveX - touchDownX;
                float dY = moveY - touchDownY;
                //scroll state detection
                if(!gestureDetermined){
                    if(Math.abs(dY)>= gestureThreshold * screenDensity){
                        seekGesture = false;
                        gestureDetermined = true;
                    }
                    else if(Math.abs(dX)>= gestureThreshold * screenDensity) {
                        seekGesture = true;
                        gestureDetermined = true;
                    }
                    break;
                }

                if (seekGesture) {
                    // The full view width maps to the full duration. With width 1080, duration
                    // 600000 ms and a 270 px drag to the right, the offset is 150000 ms forward.
                    seekOffset = (long) (dX * duration / getWidth());
                    controller.showSeekOffset(seekOffset, touchStartPosition, duration);
                }
                else if(brightnessGesture && isFullScreen()) {
                    // Dragging up raises brightness, which only works in fullscreen. With height
                    // 1080, density 3 and dY -180, the change is 180*100*3/1080 = 50, added to the
                    // start value and clamped to 0..100.
                    int newBrightness = Math.max(0, Math.min(100, (int)(-dY * 100 * screenDensity / getHeight()) + touchStartBrightness));
                    float progress = ((float) newBrightness * 100) / 100;
                    controller.setBrightness((int)progress);
                }else if(volumeGesture && isFullScreen()) {//in full screen, swiping on the right half changes the volume
                    int maxVol = getMaxVolume();
                    // With maxVol 15, height 1080, density 3 and dY -120, the change is
                    // 120*15*3/1080 = 5 steps. If focus was never requested, maxVol is 0, so the
                    // volume stays 0 and the percent casts to 0.
                    int newVolume = Math.max(0, Math.min(maxVol, (int)(-dY * maxVol * screenDensity / getHeight()) + touchStartVolume));
                    setVolume(newVolume);//and set current media play volume.
                    int percent = (int) (newVolume * 100f / maxVol);
                    controller.setVolumePercent(percent);//set percentage to volume panel
                }
                break;
        }

        // Every event also reaches the tap detector. Returning true on ACTION_DOWN is what keeps
        // the move and up events of the gesture coming to this listener.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The source is always handed to the controller, but danmaku start at the current position
     * only while playing.
     */
    public void setDanmakuParser(master.flame.danmaku.danmaku.parser.IDataSource<?> parser) {
        controller.setDanmakuSource(parser);
        if (isPlaying()) {
            controller.startDanmaku(parser, getCurrentPosition());
        }
    }

    /**
     * Ignored unless the state is playing or paused.
     */
    public void addDanmaku(String name, String content) {
        if (isPlaying() || isPaused()) {
            controller.addDanmaku(name, content);
        }
    }

    public void setNoWifiUse(boolean status) {
        noWifiUse = status;
    }

    public void setUrl(String url,String title, String srcInfo){
        setUrl(0, url, title, srcInfo);
    }

    /**
     * Sets the new source and moves the state to idle; the existing player is not released here.
     * The shorter overload passes id 0.
     */
    public void setUrl(long id, String url,String title, String srcInfo){
        videoSource.id = id;
        videoSource.url = url;
        videoSource.title = title;
        videoSource.srcInfo = srcInfo;
        playState = STATE_IDLE;
        controller.setPlayState(playState);
        if(statusCallback != null)statusCallback.onReset();
        controller.setSourceInfo(srcInfo);
    }

    public void setVideoBg(String url, int placeholder, int errorDrawable){
        controller.setVideoBg(url,placeholder,errorDrawable);
    }

    /**
     * On network type 3 with wifi-only on and no override, play() only pauses. From idle it builds
     * the view chain and marks preparing, and the real preparation waits for the surface. From
     * network pause it rebuilds if no texture was ever obtained, and otherwise restarts directly.
     * From completed or error it resets and prepares again. From paused it restarts the player and
     * the tick.
     */
    public void play(){
        if (NetworkUtils.getNetworkType(getContext()) == 3 && PlaySettings.getInstance().isWifiOnly() &&
                !noWifiUse) {
            pauseForMobileNetwork();
        } else {
            // Returns early when there is no URL; requesting audio focus comes after this check.
            if(TextUtils.isEmpty(videoSource.url))return;//nothing to play, return direct.
            if (statusCallback != null) {
                requestAudioFocus(getContext().getApplicationContext());
            }
            // The state moves to preparing before any surface exists; onSurfaceTextureAvailable
            // calls preparePlayer once the texture view is laid out.
            if (playState == STATE_IDLE) {
                initMediaPlayer();
                initTextureView();
                attachTextureView();
                playState = 1;
                controller.setPlayState(playState);
            } else if (playState == STATE_PAUSED_NETWORK) {
                if(surfaceTexture == null){
                    initMediaPlayer();
                    initTextureView();
                    attachTextureView();
                    playState = 1;
                    controller.setPlayState(playState);
                }else{
                    textureView.setVisibility(View.VISIBLE);
                    mediaPlayer.start();
                    controller.setSeekPosition(getCurrentPosition());
                    progressHandler.sendEmptyMessageDelayed(0,1000);
                    playState = 2;
                    controller.setPlayState(playState);
                }
            } else if(playState == STATE_COMPLETED){
                // After completion the texture view is hidden, so it is usually made visible again
                // rather than created.
                if(textureView != null){
                    textureView.setVisibility(View.VISIBLE);
                }else{
                    initTextureView();
                    attachTextureView();
                }
                mediaPlayer.reset();
                preparePlayer();
            } else if (playState == STATE_ERROR) {
                mediaPlayer.reset();
                preparePlayer();
            } else if (mediaPlayer != null) {
                if (playState == STATE_IDLE_PLAYING) {
                    mediaPlayer.start();
                    controller.setSeekPosition(getCurrentPosition());
                    playState = 10;
                    controller.setPlayState(playState);
                }else if (playState == STATE_PAUSED) {
                    mediaPlayer.start();
                    controller.setSeekPosition(getCurrentPosition());
                    playState = 2;
                    controller.setPlayState(playState);
                    progressHandler.sendEmptyMessageDelayed(0,1000);
                }
            }
        }
    }

    /**
     * Calls play() and then seeks; seekTo acts only when a player exists.
     */
    public void playAt(long ms){
        play();
        seekTo(ms);
    }

    /**
     * Used by network changes and the error retry, and it does not check the wifi-only setting
     * itself. It only restarts from the idle-playing or network-paused state, so a pause the user
     * chose is not resumed. Completed and error reset and prepare again.
     */
    public void resume(){
        if(null != textureView)textureView.setVisibility(View.VISIBLE);
        if (mediaPlayer != null && (playState == STATE_IDLE_PLAYING || playState == STATE_PAUSED_NETWORK)){
            mediaPlayer.start();
            playState = 2;
            progressHandler.sendEmptyMessageDelayed(0,1000);
            controller.setPlayState(playState);
        }else if (playState == STATE_COMPLETED || playState == STATE_ERROR) {
            mediaPlayer.reset();
            preparePlayer();
        }
    }

    /**
     * Only the playing state is paused. Audio focus is abandoned whenever a callback is set, even
     * if nothing was paused.
     */
    public void pause(){
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            playState = 3;
            controller.setPlayState(playState);
            controller.onPaused();
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (statusCallback != null) {
            abandonAudioFocus();
        }
    }

    public void setResumeAfterBuffering(boolean status) {
        controller.setPlaying(status);
        resumeAfterBuffering = status;
    }

    /**
     * Returns true only when it left fullscreen, so the caller knows whether the back press was
     * used.
     */
    public boolean handleBackPress() {
        boolean status = false;
        if (isFullScreen()) {
            exitFullScreen();
            status = true;
        }
        return status;
    }

    /**
     * Does nothing before the player exists; the controller's seek position is updated along with
     * the player.
     */
    public void seekTo(long ms){
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ms);
            controller.setSeekPosition(ms);
        }
    }

    /**
     * Hides the video, pauses and stops the tick. The network-paused state it sets is one that
     * play() and resume() both know how to continue from.
     */
    public void pauseForMobileNetwork(){
        if(null != textureView)textureView.setVisibility(View.GONE);
        if (statusCallback != null) {
            abandonAudioFocus();
        }
        if(mediaPlayer != null)mediaPlayer.pause();
        playState = 6;
        controller.setPlayState(playState);
        controller.onPaused();
        progressHandler.removeCallbacksAndMessages(null);
    }

    public int getVideoState(){
        return playState;
    }

    /**
     * Ignored after an error or completion. Types 1 and 2 clear the mark and resume. Type 3 does
     * the same only when wifi-only is off. Type 4 shows mark 2.
     */
    public void onNetworkChanged(int networkType){
        if(playState == STATE_ERROR || playState == STATE_COMPLETED)return;
            if (networkType == 1 || networkType == 2) {
                controller.showMark(false, 0);
                resume();
            } else if (networkType == 3) {
                if (!PlaySettings.getInstance().isWifiOnly()) {
                    controller.showMark(false, 0);
                    resume();
                }
            } else if (networkType == 4) {
                controller.showMark(true, 2);
            }
    }

    public void setIsTouch(boolean status){
        controller.setIsTouch(status);
    }

    /**
     * Needs a player. The state is set to error before the isCompleted check, so that check sees
     * the error state and the current position is saved for the next preparation.
     */
    public void onPlayError(){
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playState = 7;
            controller.setPlayState(playState);
            controller.setPlaying(false);
            controller.showError(hasVideoUrl() ?
                    getContext().getString(R.string.wrong_tip) : getContext().getString(R.string.video_error));

            progressHandler.removeCallbacksAndMessages(null);
            if (isCompleted()) {
                PlaybackProgressStore.saveProgress(getContext(), videoSource.url, 0);
            } else {
                PlaybackProgressStore.saveProgress(getContext(), videoSource.url, getCurrentPosition());
            }
        }
    }

    /**
     * Sets the music stream volume with no flags, so no system volume UI is shown.
     */
    public void setVolume(int value){
        if(null != audioManager)audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,value,0);
    }

    public int getMaxVolume(){
        int maxVolume = 0;
        if(null != audioManager)maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return maxVolume;
    }

    /**
     * Takes effect only at the next preparation, in onPlayerPrepared.
     */
    public void setMute(boolean mute){
        this.muted = mute;
    }

    public void setSpeed(float f){
    }

    public boolean isPlaying(){
        return playState == STATE_PLAYING;
    }

    public boolean isPaused(){
        return playState == STATE_PAUSED;
    }

    public boolean isCompleted(){
        return playState == STATE_COMPLETED;
    }

    /**
     * Fullscreen is defined as the landscape screen mode.
     */
    public boolean isFullScreen(){
        return screenMode == SCREEN_MODE_LANDSCAPE;
    }

    public boolean isMuted(){
        return muted;
    }

    public int getVolume(){
        int currentVolume = 0;
        if(audioManager != null)currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    public long getDuration(){
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public long getCurrentPosition(){
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public String getUrl(){
        return videoSource == null ? "" : videoSource.url;
    }

    public int getBufferPercentage(){
        return 0;
    }

    /**
     * Does nothing when already in landscape. It moves the controller view, which holds the
     * texture view, from this layout into the activity's content root at full size and forces
     * landscape. If no activity is found, only the mode changes. Re-attaching the texture view
     * leads to onSurfaceTextureAvailable, which binds the retained texture again.
     */
    public void enterFullScreen() {
        if (screenMode == SCREEN_MODE_LANDSCAPE) {
            return;
        }
        PlaybackProgressStore.hideActionBar(getContext());
        Activity activity = PlaybackProgressStore.findActivity(this.getContext());
        if (activity != null) {
            FullScreenHelper.with(activity).enter();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controller.getView().setLayoutParams(layoutParams);
            removeView(controller.getView());
            contentView.addView(controller.getView(), layoutParams);
        }
        screenMode = SCREEN_MODE_LANDSCAPE;
        controller.setScreenMode(screenMode);
    }

    /**
     * Returns early only in portrait, so it also runs from tiny portrait and always ends in
     * portrait mode. It puts the controller view back into this layout and tells the callback
     * through onBack.
     */
    public void exitFullScreen() {
        if (screenMode == SCREEN_MODE_PORTRAIT) {
            return;
        }
        setFullScreenButton(false);
        Activity activity = PlaybackProgressStore.findActivity(this.getContext());
        if (activity != null) {
            FullScreenHelper.with(activity).exit();
            PlaybackProgressStore.showActionBar(activity);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            contentView.removeView(controller.getView());
            addView(controller.getView());
        }
        screenMode = SCREEN_MODE_PORTRAIT;
        controller.setScreenMode(screenMode);
        if(statusCallback != null)statusCallback.onBack();
    }

    /**
     * Leaves fullscreen first, so the controller view is back in this layout when the texture view
     * is removed from it.
     */
    public void exitAndRelease(){
        if(isFullScreen()){
            exitFullScreen();
        }
        this.release();
    }

    /**
     * The position is saved before the player is released, because getCurrentPosition reads from
     * the player; a completed video saves 0. The surface and texture are freed and cleared, so the
     * next onSurfaceTextureAvailable prepares from scratch, and the state goes back to idle.
     */
    public void release(){
        abandonAudioFocus();
        if(null != audioManager)audioManager = null;
        if (mediaPlayer != null) {
            progressHandler.removeCallbacksAndMessages(null);
            if (isCompleted()) {
                PlaybackProgressStore.saveProgress(getContext(), videoSource.url, 0);
            } else {
                PlaybackProgressStore.saveProgress(getContext(), videoSource.url, getCurrentPosition());
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }

        ((ViewGroup) controller.getView()).removeView(textureView);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        setKeepScreenOn(false);
        playState = 8;
    }

    /**
     * Sets the mode directly, without moving any views or changing the orientation.
     */
    public void setScreenModel(int screenModel){
        screenMode = screenModel;
        controller.setScreenMode(screenMode);
    }

    public int getScreenModel(){
        return screenMode;
    }

    /**
     * Storing 0 makes the next preparation start at the beginning. The state is set to completed
     * before exitFullScreen, and the callback gets onStop and then onReset. The texture is hidden,
     * and the progress bar is pinned to the end.
     */
    public void onPlaybackComplete() {
        PlaybackProgressStore.saveProgress(getContext(), videoSource.url, 0);
        playState = STATE_COMPLETED;

        if (screenMode == SCREEN_MODE_LANDSCAPE) {
            exitFullScreen();
        }
        if (statusCallback != null) {
            statusCallback.onStop();
            statusCallback.onReset();
        }

        if(null != textureView)textureView.setVisibility(View.GONE);
        progressHandler.removeCallbacksAndMessages(null);
        controller.setPlayState(playState);
        if (mediaPlayer != null) {
            controller.setProgress(mediaPlayer.getDuration(), mediaPlayer.getDuration());
        }
        controller.setSeekPosition(getDuration());
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The player is muted first so teardown is silent, and the receiver registered in
     * onPlayerPrepared is unregistered with the same context.
     */
    public void detach(){
        //mute, release resources and stop listening for network changes
        if(mediaPlayer != null)mediaPlayer.setVolume(0.0f,0.0f);
        exitAndRelease();
        controller.release();
        unregisterNetworkReceiver(getContext());
    }

    public void setStatusCallback(PlayerStatusListener playerStatusListener) {
        statusCallback = playerStatusListener;
    }

    /**
     * The null guard registers at most one receiver for each view until unregisterNetworkReceiver
     * clears it.
     */
    private void registerNetworkReceiver(Context context) {
        if (networkReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    private void unregisterNetworkReceiver(Context context) {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private boolean hasVideoUrl(){
        return videoSource != null && !TextUtils.isEmpty(videoSource.url);
    }

    /**
     * Types 1 and 2 are always usable; type 3 is usable only when the wifi-only setting is off.
     */
    private boolean isNetworkUsable(){
        int networkType = NetworkUtils.getNetworkType(getContext());
        return (networkType == 1
                || networkType == 2 ||
                (networkType == 3 &&
                        !PlaySettings.getInstance().isWifiOnly()));
    }

    /**
     * Sends every connectivity broadcast to onNetworkChanged with the network type read at that
     * moment.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int networkType = NetworkUtils.getNetworkType(context);
            onNetworkChanged(networkType);
        }
    }
}
