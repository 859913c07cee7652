/*
 * Works out the size a video view should take from the video's pixel size, its sample aspect
 * ratio, its rotation and a scale mode, given the parent's measure specs. Callers set the video
 * size, ratio, rotation and mode first, then call measure and read the result back through
 * getMeasuredWidth and getMeasuredHeight. Those fields keep the last result until the next
 * measure. Only a weak reference to the view is kept, so the measurer does not keep the view
 * alive.
 */
package com.ixdalia.lishijie.acgfun.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 宽高比测量器，用于根据视频原始尺寸和指定的缩放模式计算视图的测量尺寸
 * 支持多种缩放模式，包括固定比例（16:9、4:3）
 */
public final class AspectRatioMeasurer {
    /**
     * 目标视图的弱引用，避免内存泄漏
     */
    private WeakReference<View> viewRef;
    /**
     * 视频原始宽度（像素）
     */
    private int videoWidth;
    /**
     * 视频原始高度（像素）
     */
    private int videoHeight;
    /**
     * 显示宽高比分子
     */
    private int sarNum;
    /**
     * 显示宽高比分母
     */
    private int sarDen;
    /**
     * 视频旋转角度（0,90,180,270）
     */
    private int rotation;
    /**
     * 测量后的视图宽度
     */
    private int measuredWidth;
    /**
     * 测量后的视图高度
     */
    private int measuredHeight;
    /**
     * 当前缩放模式
     */
    private int scaleMode = 0;

    /**
     * 构造函数
     * @param view 目标视图
     */
    public AspectRatioMeasurer(View view) {
        // getView returns null once the referenced view has been collected.
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * 获取关联的视图对象
     * @return 目标视图
     */
    public View getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * 设置视频原始尺寸
     * @param videoWidth 视频宽度（像素）
     * @param videoHeight 视频高度（像素）
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * 设置显示宽高比参数
     * @param num 分子
     * @param den 分母
     */
    public void setSampleAspectRatio(int num, int den) {
        this.sarNum = num;
        this.sarDen = den;
    }

    /**
     * 设置视频旋转角度
     * @param degree 旋转角度
     */
    public void setRotation(int degree) {
        this.rotation = degree;
    }

    /**
     * 测量视图尺寸
     * @param widthSpec 宽度测量规格
     * @param heightSpec 高度测量规格
     */
    public void measure(int widthSpec, int heightSpec) {
        // 根据旋转角度交换宽高规格
        if (rotation == 90 || rotation == 270) {
            // For 90 or 270 degrees the specs are swapped, so the rest of the method measures in
            // the video's own unrotated frame; the stored result is in that frame too.
            int tempSpec = widthSpec;
            widthSpec = heightSpec;
            heightSpec = tempSpec;
        }

        // 获取默认尺寸
        int width = View.getDefaultSize(videoWidth, widthSpec);
        // View.getDefaultSize gives the spec size for EXACTLY or AT_MOST and the video size for
        // UNSPECIFIED. These values are the result whenever the video size is still zero or
        // negative and the mode is not 3.
        int height = View.getDefaultSize(videoHeight, heightSpec);

        if (this.scaleMode == 3) {
            // 模式 3：直接使用测量规格
            height = heightSpec;
            width = widthSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {
            // 获取测量规格模式和尺寸
            int widthSpecMode = View.MeasureSpec.getMode(widthSpec);
            // From here widthSpec and heightSpec hold only pixel sizes; their modes are kept in
            // the two mode variables.
            widthSpec = View.MeasureSpec.getSize(widthSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightSpec);
            heightSpec = View.MeasureSpec.getSize(heightSpec);

            // Both limits form the box, and one side is then shrunk or grown to match the display
            // ratio chosen below.
            if (widthSpecMode == 0x80000000 && heightSpecMode == 0x80000000) {
                // 宽高均为 AT_MOST
                height = heightSpec;
                width = widthSpec;
                // 计算视图宽高比
                float specAspectRatio = (float) width / height;
                float displayAspectRatio;

                // 根据缩放模式确定显示宽高比
                switch (this.scaleMode) {
                    case 4:
                        // 16:9宽高比
                        displayAspectRatio = 1.7777778F;
                        if (rotation == 90 || rotation == 270)
                            // 旋转90/270度时，宽高比倒置
                            displayAspectRatio = 1.0F / 1.7777778F;
                        break;

                    case 5:
                        // 4:3宽高比
                        displayAspectRatio = 1.3333334F;
                        if (rotation == 90 || rotation == 270)
                            // 旋转90/270度时，宽高比倒置
                            displayAspectRatio = 1.0F / 1.3333334F;
                        break;

                    default:
                        // 默认使用视频原始宽高比
                        displayAspectRatio = (float) videoWidth / videoHeight;
                        // Example: a 720x576 video with sample ratio 16:15 gives 1.25 * 16 / 15 =
                        // 1.333. When either part of the sample ratio is zero or negative, the
                        // plain pixel ratio is kept.
                        if (sarNum > 0 && sarDen > 0)
                            // 应用显示宽高比调整
                            displayAspectRatio = displayAspectRatio * sarNum
                                    / sarDen;
                        break;
                }

                // True when the video is wider than the box. Example: a 1080x1920 box (ratio
                // 0.5625) and a 1920x1080 video (1.778) give true.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                // 根据缩放模式调整尺寸
                switch (this.scaleMode) {
                    // Modes 0, 4 and 5 fit the whole video inside the box: the binding side stays
                    // and the other shrinks. In the example above, width stays 1080 and height
                    // becomes (int)(1080 / 1.778) = 607.
                    case 0:
                    case 4:
                    case 5:
                        if (shouldBeWider)
                            // 视频较宽，调整高度
                            height = (int) (width / displayAspectRatio);
                        else
                            // 视频较高，调整宽度
                            width = (int) (height * displayAspectRatio);
                        break;

                    // Mode 1 fills the box and lets the video overflow by growing the non-binding
                    // side. The same example keeps height 1920 and sets width to (int)(1920 *
                    // 1.778) = 3413.
                    case 1:
                        if (shouldBeWider)
                            // 视频较宽，调整宽度
                            width = (int) (height * displayAspectRatio);
                        else
                            // 视频较高，调整高度
                            height = (int) (width / displayAspectRatio);
                        break;

                    // Any mode other than 0, 1, 4 or 5 fits like mode 0 but also caps the binding
                    // side at the video's own pixel size, so a small video is not scaled up.
                    // Example: a 1080x1920 box and a 640x360 video give width min(640, 1080) = 640
                    // and height 360.
                    default:
                        // 其余模式：不超过视频原始尺寸
                        if (shouldBeWider) {
                            // 宽度不超过视频原始宽度
                            width = Math.min(videoWidth, width);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // 高度不超过视频原始高度
                            height = Math.min(videoHeight, height);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == 0x40000000 && heightSpecMode == 0x40000000) {
                // 确切尺寸模式
                height = heightSpec;
                width = widthSpec;
                // Both sides exact: the box is fixed and the side that would overflow is reduced,
                // using cross multiplication rather than float ratios; the sample ratio and scale
                // mode are not used here. Example: a 1920x1080 video in a 1080x1920 box gives
                // 1920*1920 > 1080*1080, so height = 1080*1080/1920 = 607. Equal ratios leave the
                // box unchanged.
                if (videoWidth * height < videoHeight * width)
                    // 视频较高，调整宽度
                    width = videoWidth * height / videoHeight;
                else if (videoWidth * height > videoHeight * width)
                    // 视频较宽，调整高度
                    height = videoHeight * width / videoWidth;
            } else if (widthSpecMode == 0x40000000) {
                // 宽度确切，高度自适应
                width = widthSpec;
                // Only width exact: height follows the video ratio, e.g. 1080 wide for a 1920x1080
                // video gives 607. It is then capped at an AT_MOST height limit, which can leave
                // the result off-ratio.
                height = videoHeight * width / videoWidth;
                if (heightSpecMode == 0x80000000 && height > heightSpec)
                    // 确保高度不超过规格
                    height = heightSpec;
            } else if (heightSpecMode == 0x40000000) {
                // 高度确切，宽度自适应
                height = heightSpec;
                // Mirror of the width-exact case, with width derived from the height and capped at
                // an AT_MOST width limit.
                width = videoWidth * height / videoHeight;
                if (widthSpecMode == 0x80000000 && width > widthSpec)
                    // 确保宽度不超过规格
                    width = widthSpec;
            } else {
                // 宽度和高度都自适应
                height = videoHeight;
                // Neither side exact: start from the video's pixel size and shrink to each AT_MOST
                // limit in turn, height first and then width. The width step recomputes height, so
                // the width limit wins when both apply.
                width = videoWidth;
                if (heightSpecMode == 0x80000000 && height > heightSpec) {
                    // 调整高度并等比缩放宽度
                    height = heightSpec;
                    width = videoWidth * height / videoHeight;
                }

                if (widthSpecMode == 0x80000000 && width > widthSpec) {
                    // 调整宽度并等比缩放高度
                    width = widthSpec;
                    height = videoHeight * width / videoWidth;
                }
            }
        }

        // 设置最终测量尺寸
        measuredWidth = width;
        // The getters only read these fields, so they return zero before the first measure.
        measuredHeight = height;
    }

    /**
     * 获取测量后的视图宽度
     * @return 视图宽度（像素）
     */
    public int getMeasuredWidth() {
        return measuredWidth;
    }

    /**
     * 获取测量后的视图高度
     * @return 视图高度（像素）
     */
    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * 设置缩放模式
     * @param mode 缩放模式
     */
    public void setScaleMode(int mode) {
        this.scaleMode = mode;
    }

    /**
     * 缩放模式的占位文本
     * @param context 上下文
     * @param scaleMode 缩放模式
     * @return 空字符串
     */
    @NonNull
    public static String placeholderText(Context context, int scaleMode) {
        return "";
    }
}
