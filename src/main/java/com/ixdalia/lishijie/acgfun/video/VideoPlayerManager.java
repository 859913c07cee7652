/*
 * Wraps one MediaPlayer shared through a lazily created singleton. It tracks a play state code and
 * the current source, so a card that comes back to the same source can reuse a player that is
 * already prepared. The manager registers itself as the player's listener and forwards each event
 * to at most one outside listener per kind, changing playState in those callbacks only when that
 * listener is set. Callers set the source first, which clears the forwarded listeners, then
 * register listeners and the surface texture, then call startPlayback. Pause, resume, volume and
 * release act on whichever player is current.
 */
package com.ixdalia.lishijie.acgfun.video;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.meizu.normandie.media.MediaPlayer;

/**
 * 视频播放器管理类，基于MediaPlayer实现视频播放功能
 * 实现了多个MediaPlayer监听接口，支持视频播放、暂停、缓冲等操作
 */
public class VideoPlayerManager implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * 单例实例
     */
    private static VideoPlayerManager instance;

    /**
     * MediaPlayer实例，用于视频播放
     */
    private MediaPlayer player;

    /**
     * 缓冲更新监听器
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;

    /**
     * 信息监听器
     */
    private MediaPlayer.OnInfoListener infoListener;

    /**
     * 播放完成监听器
     */
    private MediaPlayer.OnCompletionListener completionListener;

    /**
     * 准备完成监听器
     */
    private MediaPlayer.OnPreparedListener preparedListener;

    /**
     * 错误监听器
     */
    private MediaPlayer.OnErrorListener errorListener;

    /**
     * 视频尺寸变化监听器
     */
    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener;

    /**
     * 播放状态码
     * 1：空闲
     * 2：准备中
     * 3：已准备/播放中
     * 4：暂停
     * 5：播放错误
     * 7：播放完成或已释放
     */
    private int playState = 1;

    /**
     * 视频源路径
     */
    private String dataSource = "";

    /**
     * 是否复用同一个视频源
     */
    private boolean isSameSource = false;

    /**
     * 视频 Surface
     */
    private SurfaceTexture surfaceTexture;

    /**
     * 当前交给播放器的 Surface
     */
    private Surface surface;

    /**
     * True while startPlayback retries once on a new player.
     */
    private boolean retrying;

    /**
     * 视频像素宽度
     */
    private int videoPixelWidth;

    /**
     * 视频像素高度
     */
    private int videoPixelHeight;

    /**
     * 单例模式，创建VideoPlayerManager实例
     *
     * @return VideoPlayerManager单例
     */
    public static VideoPlayerManager getInstance() {
        // Created on the first call, with no locking; later calls return the same instance.
        if (instance == null) {
            instance = new VideoPlayerManager();
        }

        return instance;
    }

    /**
     * 构造函数，初始化MediaPlayer（VideoVhManager 为视频页另建一个）
     */
    protected VideoPlayerManager() {
        // The player is non-null from construction until release.
        createPlayer();
    }

    /**
     * 获取当前视频源路径
     *
     * @return 视频源路径
     */
    public String getDataSource() {
        // On API 19 and 20 the stored source is cleared on every read, so the next setDataSource
        // treats any source as new and does not reuse the prepared player.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            dataSource = "";
        }

        return dataSource;
    }

    /**
     * 设置视频源路径
     *
     * @param dataSource 视频源路径
     */
    public void setDataSource(String dataSource) {
        // The state returns to idle even when the new source is null or empty; nothing else
        // changes in that case.
        playState = 1;
        if (!TextUtils.isEmpty(dataSource)) {
            // There are three cases. With no stored source, the new one is stored. The same source
            // keeps the player and its prepared state for reuse. A different source also releases
            // the surface texture (except on API 19/20) and replaces the player. All three clear
            // the forwarded listeners, so listeners must be registered after this call; the error
            // listener is not cleared.
            if (TextUtils.isEmpty(this.dataSource)) {
                isSameSource = false;
                this.dataSource = dataSource;
                clearListeners();
            } else if (this.dataSource.equals(dataSource)) {
                isSameSource = true;
                clearListeners();
            } else {
                isSameSource = false;
                this.dataSource = dataSource;
                clearListeners();
                releaseSurface();
                resetPlayer();
            }
        }
    }

    /**
     * 设置 Surface
     *
     * @param surfaceTexture 视频 Surface
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (this.surfaceTexture != surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }
    }

    /**
     * 获取 Surface
     *
     * @return 视频 Surface
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        // Nothing happens without a source, including right after release, which sets the source
        // to null.
        if (!TextUtils.isEmpty(dataSource)) {
            // The player is null after release; a new one is created and the method runs again on
            // it.
            if (player == null) {
                createPlayer();
                startPlayback();
            } else {
                try {
                    // A new source is loaded and prepared asynchronously. playState becomes 2
                    // after the try, and onPrepared later moves it to 3.
                    if (!isSameSource) {
                        player.setDataSource(dataSource);
                        attachSurface();
                        player.prepareAsync();
                    } else if (playState == 5 || playState == 7) {
                        isSameSource = false;
                        resetPlayer();
                        startPlayback();
                    } else {
                        // A prepare still in progress will deliver onPrepared to the listener
                        // registered now, so nothing more is done.
                        if (playState == 2) {
                            return;
                        }

                        // Otherwise the prepared player is reused. It gets a surface on the
                        // current texture, and the new listeners are told it is prepared and given
                        // the last cached video size, as if it had just been prepared.
                        attachSurface();
                        if (preparedListener != null) {
                            playState = 3;
                            preparedListener.onPrepared(player);
                        }

                        if (sizeChangedListener != null) {
                            sizeChangedListener.onVideoSizeChanged(player, videoPixelWidth, videoPixelHeight);
                        }

                        return;
                    }
                } catch (Exception e) {
                    // Any failure retries once as a fresh source on a new player. A failing retry
                    // leaves a new player and the error state.
                    isSameSource = false;
                    // retrying limits this to one extra attempt, and the finally block clears it
                    // so a later call can retry again.
                    resetPlayer();
                    if (!retrying) {
                        retrying = true;
                        try {
                            startPlayback();
                        } finally {
                            retrying = false;
                        }
                    } else {
                        playState = 5;
                    }
                    return;
                }

                // Reached after the new-source branch and after the replay branch's recursive
                // call; the reuse branch and the catch return earlier.
                playState = 2;
            }
        }
    }

    /**
     * Gives the player a new Surface on the texture and releases the one it had.
     */
    private void attachSurface() {
        // The new surface is given to the player before the old one is released, so the player is
        // not left holding a released surface. Each call makes a new Surface even when the texture
        // is unchanged.
        Surface newSurface = new Surface(surfaceTexture);
        player.setSurface(newSurface);
        if (surface != null) {
            surface.release();
        }
        surface = newSurface;
    }

    /**
     * 创建新的MediaPlayer实例并设置监听器
     */
    private void createPlayer() {
        // The manager registers itself for prepared, completion, buffering, error and size events.
        // A new player gets no source or surface until startPlayback.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    /**
     * 获取MediaPlayer实例
     *
     * @return MediaPlayer实例
     */
    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * 释放MediaPlayer资源
     */
    public void release() {
        if (player != null) {
            // After release every control method finds player null and does nothing, until
            // setDataSource and startPlayback create a new player.
            player.release();
        }

        // The texture is kept on API 19 and 20, as in releaseSurface. The error listener is not
        // cleared here.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT_WATCH
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }

            surfaceTexture = null;
        }

        bufferingListener = null;
        completionListener = null;
        infoListener = null;
        preparedListener = null;
        errorListener = null;
        sizeChangedListener = null;

        player = null;
        dataSource = null;
        playState = 7;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setInfoListener(MediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setBufferingListener(MediaPlayer.OnBufferingUpdateListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(mediaPlayer, percent);
        }

    }

    public void setSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // playState becomes 5 only when an error listener is registered; without one the state is
        // unchanged.
        if (errorListener != null) {
            playState = 5;
            errorListener.onError(mediaPlayer, what, extra);
        }

        return false;
    }

    public int getPlayState() {
        return playState;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (infoListener != null) {
            // The outside info listener's return value is passed back to the player.
            return infoListener.onInfo(mediaPlayer, what, extra);
        } else {
            return false;
        }
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (preparedListener != null) {
            // playState 3 is set before the listener runs, so the listener sees the prepared
            // state.
            playState = 3;
            preparedListener.onPrepared(mediaPlayer);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (completionListener != null) {
            // As with prepare, the completed state 7 is set only when a listener is registered.
            playState = 7;
            completionListener.onCompletion(mediaPlayer);
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (sizeChangedListener != null) {
            // The size is cached only when a listener is registered. startPlayback replays this
            // cached size when a card reattaches to the same source.
            sizeChangedListener.onVideoSizeChanged(player, width, height);
            videoPixelWidth = width;
            videoPixelHeight = height;
        }

    }

    /**
     * The error listener is kept, here and in setDataSource.
     */
    public void clearListeners() {
        this.bufferingListener = null;
        this.completionListener = null;
        this.infoListener = null;
        this.preparedListener = null;
        this.sizeChangedListener = null;
    }

    public void releaseSurface() {
        // Once released, the texture field is null, and getSurfaceTexture returns null until a new
        // texture is set.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT_WATCH
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }

    public void resetPlayer() {
        // Replaces the player without changing playState, the stored source or the surface field;
        // callers that need a new state set it themselves.
        if (player != null) {
            player.release();
        }

        createPlayer();
    }

    public void pausePlayback() {
        if (player != null) {
            try {
                // playState is set to 4 before the call. If pause throws IllegalStateException,
                // the player is replaced and the state set back to 1.
                playState = 4;
                player.pause();
            } catch (IllegalStateException ex) {
                resetPlayer();
                playState = 1;
            }
        }

    }

    public void pauseSafely() {
        if (player != null) {
            try {
                // Does the same as pausePlayback.
                playState = 4;
                player.pause();
            } catch (IllegalStateException ex) {
                resetPlayer();
                playState = 1;
            }
        }

    }

    public void resumePlayback() {
        if (player != null) {
            try {
                // Unlike pause, a failed start keeps the current player and only sets the state to
                // 1.
                playState = 3;
                player.start();
            } catch (IllegalStateException ex) {
                playState = 1;
            }
        }

    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Does nothing after release, when player is null.
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }

    }
}
