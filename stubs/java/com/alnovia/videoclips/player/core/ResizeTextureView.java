// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: a TextureView that keeps the video's aspect ratio inside the space it is
// given, or fills that space in fix mode.
package com.alnovia.videoclips.player.core;

import android.content.Context;
import android.view.TextureView;

public class ResizeTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;
    private boolean fixMode;

    public ResizeTextureView(Context context) {
        super(context);
    }

    /**
     * true fills the given space whatever the video's shape.
     */
    public void setFixMode(boolean fix) {
        if (fixMode != fix) {
            fixMode = fix;
            requestLayout();
        }
    }

    public void setVideoSize(int width, int height) {
        if (width != videoWidth || height != videoHeight) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (!fixMode && videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Shrinks the side that is too long for the video's ratio.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
