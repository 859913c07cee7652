package com.ixdalia.lishijie.acgfun.video;

/**
 * 视频播放回调接口，用于处理视频播放过程中的各种事件和状态变化
 */
public interface PlaybackCallback {
    /**
     * 播放进度变化
     * @param currentPosition 当前播放位置
     * @param totalDuration 视频总时长
     */
    void onSeek(long currentPosition, long totalDuration);

    /**
     * 视频源变化
     * @param newSource 新的视频源
     */
    void onSourceChanged(String newSource);

    /**
     * 播放状态变化
     * @param isPlaying 是否正在播放
     */
    void onPlayStateChanged(boolean isPlaying);

    /**
     * 点击重试
     */
    void onRetryClicked();

    /**
     * 开始播放
     */
    void onPlay();

    /**
     * 暂停播放
     */
    void onPause();
}
