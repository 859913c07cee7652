package com.ixdalia.lishijie.acgfun.widget.video;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

/**
 * AcgTextureView
 * <p>
 * 该类只是提供了一些功能接口来让我们调用自定义功能的，并没有参与实际的播放工作
 */

public class AcgTextureView extends TextureView {

    private int videoWidth;

    private int videoHeight;

    public AcgTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        // A relayout is requested when either width or height differs from the stored values.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    public void setRotation(float rotation) {
        // Rotation changes how the view is measured (the specs swap at 90/270), so a new value
        // needs a relayout. An unchanged value skips it.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        int heightSpec = heightMeasureSpec;

        float rotationDegrees = getRotation();
        // Only exactly 90 or 270 swap the specs. The view is drawn turned, so its width must fit
        // the parent's height and vice versa. Values like -90 or 450 do not swap.
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            widthSpec = heightMeasureSpec;
            heightSpec = widthMeasureSpec;
        }
        // With no video size yet (0), getDefaultSize returns the spec size for AT_MOST/EXACTLY and
        // 0 for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthSpec);
        int height = getDefaultSize(videoHeight, heightSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightSpec);

            if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed
                width = widthSpecSize;
                height = heightSpecSize;
                // for compatibility, we adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize;
                // Integer division floors, so the result can be one pixel short of the exact
                // ratio.
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width = videoWidth;
                height = videoHeight;
                // Height is clamped first, then width. The width clamp can shrink the height
                // again, so both limits hold at the end.
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, decrease both width and height
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both width and height
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }

        setMeasuredDimension(width, height);
    }
}
