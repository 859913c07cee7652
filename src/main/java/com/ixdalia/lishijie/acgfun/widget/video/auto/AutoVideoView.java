/*
 * Autoplaying video view that plays a URL with an IjkMediaPlayer drawn into an AcgTextureView,
 * which sits beneath a VideoControlPanel. setUrl stores the video info and play() creates the
 * player and attaches the texture view. The texture's availability then triggers preparePlayer,
 * whose prepared callback starts playback, applies mute and resumes from the position in
 * PlaybackProgressStore. playState is mirrored to the panel. pause(), completion, errors and
 * audio-focus loss all end in release, which saves the position and tears down player, texture
 * view and surface, so the next play() begins from scratch.
 */
package com.ixdalia.lishijie.acgfun.widget.video.auto;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.util.PlaySettings;
import com.ixdalia.lishijie.acgfun.widget.video.AcgTextureView;
import com.ixdalia.lishijie.acgfun.widget.video.VideoInfo;
import com.ixdalia.lishijie.acgfun.widget.video.PlaybackProgressStore;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AutoVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private VideoInfo videoInfo;
    private VideoControlPanel controlPanel;
    private IMediaPlayer mediaPlayer;
    private AcgTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Context context;
    private AudioManager audioManager;
    //8，空闲；1，准备中；10，播放中
    private int playState = 8;
    /**
     * Starts muted; onPlayerPrepared gives sound only after this is cleared, either by the mute
     * toggle during playback or by play() restoring the session's mute for the same URL.
     */
    private boolean muted = true;
    private boolean pausedByUser = false;

    /**
     * Progress ticks reschedule themselves every second until release clears the queue; a tick
     * that triggers the network rule pauses instead and so ends the loop.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            //网络类型为3且播放设置要求时，暂停播放；否则每秒刷新一次进度
            if ((NetworkUtils.getNetworkType(getContext()) == 3) && (PlaySettings.getInstance().isMobilePlayDisabled()) && !pausedByUser) {
                pause();
            } else {
                if (mediaPlayer != null && controlPanel != null) {
                    controlPanel.setProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                progressHandler.sendEmptyMessageDelayed(0, 1000);
            }
            return false;
        }
    });

    public AutoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initVideoInfo();
        initControlPanel();
    }

    public AutoVideoView(Context context) {
        this(context, null);
    }

    public AutoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initVideoInfo() {
        videoInfo = new VideoInfo();
    }

    /**
     * 初始化控制面板，并添加到布局中
     */
    private void initControlPanel() {
        if (controlPanel == null) {
            createControlPanel(getContext());
        }
        // Removing first keeps a repeated call from adding the panel twice; the panel then fills
        // this layout.
        removeView(controlPanel.getView());
        controlPanel.setPlayState(8);
        LayoutParams controlLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(controlPanel.getView(), controlLp);
    }

    /**
     * 初始化mediaPlayer
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new IjkMediaPlayer();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * 初始化textureview，真正的核心，视频图像在这里面
     */
    private void initTextureView() {
        if (textureView == null) {
            textureView = new AcgTextureView(getContext());
            // This view is the listener, so the texture becoming available is what starts player
            // preparation.
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * 将视频图像放置到控制层下面，并且确认图像居中
     */
    private void attachTextureView() {
        ((ViewGroup) controlPanel.getView()).removeView(textureView);
        // Added at index 0 so the video is drawn beneath the panel's other children; the prior
        // removal avoids adding a view that already has a parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((ViewGroup) controlPanel.getView()).addView(textureView, 0, layoutParams);
    }

    private void preparePlayer() {

        setKeepScreenOn(true);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                onPlayerPrepared();
            }
        });

        // Passes the decoded frame size to AcgTextureView, which measures itself again to keep the
        // video's aspect ratio.
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int i2, int i3) {
                textureView.setVideoSize(width, height);
            }
        });

        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                setKeepScreenOn(false);
                pause();
                // pause() has just saved the position reached, and this overwrites it with 0, so a
                // finished video starts from the beginning next time.
                PlaybackProgressStore.savePosition(getContext(), videoInfo.url, 0);      //播放完毕后，将播放进度重置为0
            }
        });

        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int code, int extra) {
                // Errors tear the player down through pause, which saves the position reached
                // before the failure.
                pause();
                return false;
            }
        });

        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i2) {
                return false;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                controlPanel.setBufferPercent(i);
            }
        });
        try {
            // The player stays silent while preparing; onPlayerPrepared sets the real volume.
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setDataSource(getContext(), Uri.parse(videoInfo.url));
            // The Surface wraps the texture kept by onSurfaceTextureAvailable and is reused until
            // release frees it.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            // Marks preparation as started; its completion arrives through the onPrepared
            // listener.
            playState = 1;
            controlPanel.setPlayState(playState);
        } catch (Exception e) {
            // Any exception releases the half-configured player and leaves playState idle.
            // Nothing was played, so the position stored for this url is kept.
            mediaPlayer.release();
            mediaPlayer = null;
            release();
        }

    }

    private void onPlayerPrepared() {
        if (isMuted()) {
            mediaPlayer.setVolume(0, 0);
        } else {  //只有主动点开了静音，才能有声音
            if (controlPanel != null) {
                mediaPlayer.setVolume(getVolume(), getVolume());
                controlPanel.setMuted(isMuted());
            }
        }
        mediaPlayer.start();
        playState = 10;
        controlPanel.setPlayState(playState);  //准备得差不多了，可以开始播放啦
        // Starts the one-second progress loop that runs until release.
        progressHandler.sendEmptyMessageDelayed(0, 1000);  //发个消息，在1秒后刷新进度条！！！

        if (!TextUtils.isEmpty(videoInfo.url)) {
            long lastPosition = PlaybackProgressStore.getPosition(getContext(), videoInfo.url);  //如果有播放记录，则接着上次的继续播放
            // A stored 0 means no resume, including after completion reset it; the seek happens
            // after start.
            if (lastPosition != 0) {
                seekTo(lastPosition);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the first available texture prepares the player; later ones, after the view is
        // attached again, get the kept texture set back so the picture continues.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            preparePlayer();
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true only when no texture is kept lets TextureView free it; a kept texture
        // survives detaching and is freed by release().
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void createControlPanel(Context context) {
        controlPanel = new VideoControlPanel(context);
        controlPanel.setOnMuteToggleListener(new VideoControlPanel.OnMuteToggleListener() {
            @Override
            public void onMuteToggle(boolean mute) {
                // The toggle acts only during playback: unmuting requests audio focus and raises
                // the volume, muting gives focus up and silences the player, then the panel shows
                // the new state.
                if (isPlaying()) {
                    if (isMuted()) {
                        setMute(false);
                        requestAudioFocus(context);
                        mediaPlayer.setVolume(getVolume(), getVolume());
                    } else {
                        setMute(true);
                        abandonAudioFocus();
                        mediaPlayer.setVolume(0, 0);
                    }
                    controlPanel.setMuted(isMuted());
                }
            }
        });
    }

    /**
     * 设定播放信息
     *
     * @param vid        vid
     * @param url        视频地址
     * @param title      封面标题
     * @param pictureUrl 封面图
     */
    public void setUrl(long vid, String url, String title, String pictureUrl) {
        // An existing player is released while videoInfo still holds the old URL, so its position
        // is saved under that URL.
        if (mediaPlayer != null) {
            release();
        }
        videoInfo.id = vid;
        videoInfo.url = url;
        videoInfo.title = title;
        videoInfo.coverUrl = pictureUrl;
        // Resets to idle so the next play() accepts the new URL. An existing player is
        // released above.
        playState = 8;
        controlPanel.setPlayState(playState);
        controlPanel.setTitle(title);
        controlPanel.setCoverUrl(pictureUrl);
    }

    public void play() {
        // Under network type 3 with isMobilePlayDisabled set, play() only releases and returns.
        if (NetworkUtils.getNetworkType(getContext()) == 3
                && PlaySettings.getInstance().isMobilePlayDisabled()
                && !pausedByUser) {
            pause();
            return;
        }

        // Acts only with a URL set and the view idle, so repeated calls while preparing or playing
        // are ignored; playback begins later, once the attached texture becomes available.
        if (!TextUtils.isEmpty(videoInfo.url) && playState == 8) {
            initMediaPlayer();
            initTextureView();
            attachTextureView();
            controlPanel.setPlayState(playState);

            // PlaybackSession holds the last registered player; its mute state carries over only
            // when the same URL is played again, and this view then registers itself.
            String lastUrl = PlaybackSession.getInstance().getUrl();
            if (!TextUtils.isEmpty(lastUrl)) {
                if (lastUrl.equals(getUrl())) {
                    setMute(PlaybackSession.getInstance().isMute());
                }
            }
            // 保存播放器对象
            PlaybackSession.getInstance().setPlayer(this);
        }
    }

    public void pause() {
        release();
    }

    /**
     * 跳转到指定播放位置
     *
     * @param time 播放时间，单位 ms
     */
    public void seekTo(long time) {
        // Seeking before play or after release is ignored.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * 获取视频总长度
     *
     * @return 视频长度，单位 ms
     */
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    /**
     * 获取视频当前播放位置
     *
     * @return 播放位置，单位 ms
     */
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * 获取音量
     */
    public int getVolume() {
        if (audioManager == null) {
            // Fetched once on first use and shared with requestAudioFocus and abandonAudioFocus.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取音频焦点
     *
     * @param context
     */
    private void requestAudioFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return;
            }
        }
    }

    /**
     * 释放音频焦点
     */
    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    public String getUrl() {

        if (videoInfo == null) {
            return "";
        }

        return videoInfo.url;
    }

    public void release() {
        if (mediaPlayer != null) {
            // Pending progress ticks are removed and the position is saved before the player is
            // released.
            progressHandler.removeCallbacksAndMessages(null);
            PlaybackProgressStore.savePosition(getContext(), videoInfo.url, getCurrentPosition());
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ((ViewGroup) controlPanel.getView()).removeView(textureView);
        textureView = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        playState = 8;
        controlPanel.setPlayState(playState);
        setKeepScreenOn(false);
        //释放焦点
        abandonAudioFocus();
        //恢复为静音显示
        controlPanel.setMuted(true);
    }

    public boolean isPlaying() {
        // Needs both a player and state 10, so a view that is still preparing does not count as
        // playing.
        return mediaPlayer != null && playState == 10;
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Only a permanent focus loss pauses playback; transient losses are ignored.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        pause();
                    }
                    break;
            }
        }
    };
}
