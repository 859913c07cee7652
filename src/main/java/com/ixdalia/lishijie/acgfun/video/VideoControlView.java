/*
 * Builds the overlay drawn over an inline video and switches it between display states. The
 * constructor inflates one layout and looks up four parts: the cover image, a mobile-data warning
 * with a retry button, a loading spinner and a seek-position panel. Each show or hide method sets
 * the visibility of every part at once and starts or stops the spinner to match. Seek feedback is
 * computed in updateProgress and read back through getSeekTarget. The size text set by
 * updateSizeText is appended by showNetWarning, so the size should be set before the warning is
 * shown.
 */
package com.ixdalia.lishijie.acgfun.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.widget.VideoImageView;

/**
 * 视频控制视图类，负责处理视频播放控制界面的显示和交互
 * 包含视频封面、流量提示、重试按钮、进度显示等功能
 */
public class VideoControlView {
    private Context context; // 上下文对象
    private View rootView; // 根视图

    private String secondUnit; // 秒单位字符串（如"秒"）
    private String sizeText = ""; // 视频大小文本

    private VideoImageView coverImage; // 视频封面图像视图
    private TextView netDescText; // 网络描述文本（如流量警告）
    private BackListener retryListener; // 重试按钮点击监听器

    private LinearLayout netLayout; // 网络提示布局（包含重试按钮和描述）
    private TextView netRetryText; // 重试按钮文本
    private LinearLayout loadingLayout; // 加载中布局
    private ImageView loadingImage; // 加载动画图像
    private AnimationDrawable loadingAnimation; // 加载动画
    private LinearLayout positionLayout; // 进度布局（显示当前时间和总时长）
    private TextView positionProgressText; // 进度变化文本（如+5秒/-3秒）
    private TextView positionCurrentText; // 当前播放位置文本（目标位置/总时长）
    private long seekDelta; // 当前拖动的时间差（毫秒）
    private long seekTarget; // 当前拖动的目标位置（毫秒）

    /**
     * 构造函数，初始化视图和动画
     * @param context 上下文对象
     */
    public VideoControlView(Context context) {
        // The context is kept for string lookups, for Glide and for the Activity check in
        // loadCover.
        this.context = context;
        // 初始化秒单位字符串
        secondUnit = context.getResources().getString(R.string.common_second);
        // 加载布局文件
        rootView = LayoutInflater.from(context).inflate(R.layout.video_layout,null);

        // 初始化视频封面图像视图
        coverImage = rootView.findViewById(R.id.video_bg_iv);

        // 初始化进度布局及相关文本视图
        positionLayout = rootView.findViewById(R.id.video_position_ll);
        positionCurrentText = rootView.findViewById(R.id.video_position_current_tv);
        positionProgressText = rootView.findViewById(R.id.video_position_progress_tv);

        // 初始化网络提示布局及相关视图
        netLayout = rootView.findViewById(R.id.video_net_ll);
        netRetryText = rootView.findViewById(R.id.video_net_tv);
        netDescText = rootView.findViewById(R.id.video_net_desc_tv);
        // 设置重试按钮点击监听器
        netRetryText.setOnClickListener(new View.OnClickListener() {
            // The click is forwarded only when a listener is set; clicks before setRetryListener
            // are dropped.
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });

        // 初始化加载中布局及动画
        loadingLayout = rootView.findViewById(R.id.video_loading_ll);
        loadingImage = rootView.findViewById(R.id.video_loading_iv);
        // 设置加载动画资源
        loadingImage.setBackgroundResource(R.drawable.loading_layout);
        // The drawable must be set as the background first, because the AnimationDrawable is read
        // back from it. The cast throws unless loading_layout is an animation drawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    }

    /**
     * 设置重试按钮点击监听器
     * @param retryListener 重试监听器
     */
    public void setRetryListener(BackListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * 获取根视图
     * @return 根视图对象
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 加载视频封面
     * @param coverUrl 封面URL
     */
    public void loadCover(String coverUrl) {
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException. A destroyed Activity skips the load so that Glide is not started for
        // it.
        Activity activity = (Activity) context;
        // 检查Activity是否已销毁
        if (!activity.isDestroyed()) {
            // 使用Glide加载封面图像
            Glide.with(context).asBitmap()
                    .load(coverUrl).into(new SimpleTarget<Bitmap>() {
                // The bitmap is set only when the load finishes, and a failed load leaves the
                // current cover in place.
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // 设置封面图像
                    coverImage.setImageBitmap(resource);
                    // 设置缩放类型为居中裁剪
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
        }
    }

    /**
     * 更新大小文本（显示视频大小）
     * @param size 视频大小（字节）
     */
    public void updateSizeText(long size) {
        // 转换为MB（舍去小数部分）
        size = size / 1024 / 1024;
        // 确保最小为1MB
        sizeText = (int) (size < 1 ? 1 : size) + "M";
    }

    /**
     * 显示封面状态（隐藏其他视图，仅显示封面）
     */
    public void showCover() {
        // Cover-only state: every other part is hidden and the spinner is stopped.
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        netLayout.setVisibility(View.GONE); // 隐藏网络提示布局
        loadingLayout.setVisibility(View.GONE); // 隐藏加载布局
        loadingAnimation.stop(); // 停止加载动画
        coverImage.setVisibility(View.VISIBLE); // 显示封面
    }

    /**
     * 显示加载状态（显示加载布局和封面）
     */
    public void showLoading() {
        // Loading keeps the cover visible under the spinner, unlike buffering and preparing, which
        // hide it.
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        netLayout.setVisibility(View.GONE); // 隐藏网络提示布局
        loadingLayout.setVisibility(View.VISIBLE); // 显示加载布局
        loadingAnimation.start(); // 启动加载动画
        coverImage.setVisibility(View.VISIBLE); // 显示封面
    }

    /**
     * 显示缓冲状态（显示加载布局，隐藏封面）
     */
    public void showBuffering() {
        // Same visibilities as showPreparing.
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        netLayout.setVisibility(View.GONE); // 隐藏网络提示布局
        loadingLayout.setVisibility(View.VISIBLE); // 显示加载布局
        loadingAnimation.start(); // 启动加载动画
        coverImage.setVisibility(View.GONE); // 隐藏封面
    }

    /**
     * 显示准备状态（显示加载布局，隐藏封面）
     */
    public void showPreparing() {
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        netLayout.setVisibility(View.GONE); // 隐藏网络提示布局
        loadingLayout.setVisibility(View.VISIBLE); // 显示加载布局
        loadingAnimation.start(); // 启动加载动画
        coverImage.setVisibility(View.GONE); // 隐藏封面
    }

    /**
     * 隐藏所有控制视图
     */
    public void hideControls() {
        // hideControls, hideControlsStopped, hideNetAndLoading and resetVisibility all end in the
        // same state: every part hidden and the spinner stopped.
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        netLayout.setVisibility(View.GONE); // 隐藏网络提示布局
        loadingLayout.setVisibility(View.GONE); // 隐藏加载布局
        coverImage.setVisibility(View.GONE); // 隐藏封面
        loadingAnimation.stop(); // 停止加载动画
    }

    /**
     * 隐藏控制视图（停止状态）
     */
    public void hideControlsStopped() {
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        netLayout.setVisibility(View.GONE); // 隐藏网络提示布局
        loadingLayout.setVisibility(View.GONE); // 隐藏加载布局
        coverImage.setVisibility(View.GONE); // 隐藏封面
        loadingAnimation.stop(); // 停止加载动画
    }

    /**
     * 更新进度显示
     * @param deltaX 拖动的时间差（毫秒）
     * @param delta 当前播放位置（毫秒）
     * @param total 视频总时长（毫秒）
     */
    public void updateProgress(long deltaX, long delta, long total) {
        // seekTarget is the current position plus the drag offset, clamped to 0..total. seekDelta
        // is then recomputed so the label shows the offset actually applied. Example: at 10,000 ms
        // a drag of -15,000 ms clamps the target to 0 and the delta to -10,000, shown as -10
        // followed by the seconds unit.
        seekDelta = deltaX;
        seekTarget = deltaX + delta;
        // 确保目标位置不小于0
        if (seekTarget < 0) {
            seekTarget = 0;
            seekDelta = -delta;
        }

        // 确保目标位置不超过总时长
        if (seekTarget > total) {
            // Example: total 60,000, position 58,000 and drag +5,000 give target 60,000 and delta
            // 2,000, shown as +2.
            seekTarget = total;
            seekDelta = total - delta;
        }

        // 更新当前播放位置文本
        positionCurrentText.setText(ScreenUtils.formatTime(seekTarget) + "/"
                + ScreenUtils.formatTime(total));

        // 更新进度变化文本
        if (seekDelta > 0) {
            // Positive offsets get an explicit plus sign. Seconds come from integer division, so
            // 1,999 ms shows +1.
            positionProgressText
                    .setText("+" + seekDelta / 1000 + secondUnit);
        } else {
            // Negative values carry their own minus sign, and zero shows 0 without a sign. The int
            // cast applies to seekDelta before the division.
            positionProgressText.setText((int) seekDelta / 1000
                    + secondUnit);
        }

        // 显示进度布局
        if (positionLayout.getVisibility() != View.VISIBLE) {
            // The panel stays up until resetSeekDelta or a state method hides it.
            positionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置拖动时间差（隐藏进度布局并重置时间差）
     */
    public void resetSeekDelta() {
        // seekTarget is not touched, so getSeekTarget still returns the last clamped target after
        // the panel is hidden.
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        seekDelta = 0; // 重置拖动时间差
    }

    /**
     * 获取当前拖动的目标位置
     * @return 目标位置（毫秒）
     */
    public long getSeekTarget() {
        // The clamped target from the latest updateProgress, or 0 before the first call.
        return seekTarget;
    }

    /**
     * 开始加载（显示加载状态）
     */
    public void startLoading() {
        showLoading();
    }

    /**
     * 显示网络警告（提示流量播放）
     */
    public void showNetWarning() {
        // Shows the warning with the cover behind it. The description appends sizeText, which
        // holds whole megabytes rounded down with a floor of 1: for example, 500,000 bytes gives
        // 1M and 15,728,640 bytes gives 15M.
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        netLayout.setVisibility(View.VISIBLE); // 显示网络提示布局
        loadingLayout.setVisibility(View.GONE); // 隐藏加载布局
        coverImage.setVisibility(View.VISIBLE); // 显示封面
        loadingAnimation.stop(); // 停止加载动画
        // 设置网络描述文本（包含视频大小）
        netDescText.setText(context.getString(R.string.common_play_warning) + sizeText);
    }

    /**
     * 隐藏网络和加载视图
     */
    public void hideNetAndLoading() {
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        netLayout.setVisibility(View.GONE); // 隐藏网络提示布局
        loadingLayout.setVisibility(View.GONE); // 隐藏加载布局
        loadingAnimation.stop(); // 停止加载动画
        coverImage.setVisibility(View.GONE); // 隐藏封面
    }

    /**
     * 重置视图（隐藏所有控制视图）
     */
    public void resetVisibility() {
        positionLayout.setVisibility(View.GONE); // 隐藏进度布局
        netLayout.setVisibility(View.GONE); // 隐藏网络提示布局
        loadingLayout.setVisibility(View.GONE); // 隐藏加载布局
        loadingAnimation.stop(); // 停止加载动画
        coverImage.setVisibility(View.GONE); // 隐藏封面
    }
}
