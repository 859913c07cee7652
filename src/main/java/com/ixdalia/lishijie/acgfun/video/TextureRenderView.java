package com.ixdalia.lishijie.acgfun.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.TextureView;
import android.view.View;

/**
 * The view a player draws its video into. It measures itself to the video's aspect ratio inside
 * the space it gets (fit, through {@link AspectRatioMeasurer}) and tells a {@link VideoSizeCallback}
 * when the video size changes.
 * <p>
 * A TextureView gets its SurfaceTexture when first drawn by a hardware renderer, normally within a
 * frame of being shown. Where that never happens (a window without hardware acceleration, or a
 * renderer that does not support texture layers) this view hands its listener an off-screen
 * SurfaceTexture of its own once it has been shown for OFFSCREEN_DELAY_MS without one, so the
 * player behind it still prepares and plays (sound, progress, completion) although no picture is
 * shown. The texture is made in detached mode where the system allows, so a real surface that
 * turns up late can still take it over (TextureView.setSurfaceTexture).
 */
public class TextureRenderView extends TextureView {

    private static final long OFFSCREEN_DELAY_MS = 1000;

    private final AspectRatioMeasurer measurer;
    private VideoSizeCallback sizeCallback;
    private SurfaceTextureListener surfaceListener;
    private SurfaceTexture offscreenTexture;
    private int videoWidth;
    private int videoHeight;

    private final Runnable offscreenCheck = new Runnable() {
        @Override
        public void run() {
            if (isAttachedToWindow() && isShown() && getWidth() > 0 && getHeight() > 0
                    && offscreenTexture == null && TextureRenderView.super.getSurfaceTexture() == null && surfaceListener != null) {
                try {
                    offscreenTexture = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new SurfaceTexture(false) : new SurfaceTexture(0);
                } catch (RuntimeException e) {
                    return;
                }
                surfaceListener.onSurfaceTextureAvailable(offscreenTexture, getWidth(), getHeight());
            }
        }
    };

    public TextureRenderView(Context context) {
        super(context);
        measurer = new AspectRatioMeasurer(this);
    }

    public void setVideoSizeCallback(VideoSizeCallback callback) {
        this.sizeCallback = callback;
    }

    /**
     * Sizes of 0 are ignored. A new size relayouts the view and goes to the size callback.
     */
    public void setVideoSize(int width, int height) {
        if (width <= 0 || height <= 0 || (width == videoWidth && height == videoHeight)) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        measurer.setVideoSize(width, height);
        requestLayout();
        if (sizeCallback != null) {
            sizeCallback.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        this.surfaceListener = listener;
        super.setSurfaceTextureListener(listener);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        SurfaceTexture texture = super.getSurfaceTexture();
        return texture != null ? texture : offscreenTexture;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleOffscreenCheck();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        scheduleOffscreenCheck();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scheduleOffscreenCheck();
    }

    /**
     * (Re)starts the wait for a real surface; the check gives up at once if one came meanwhile.
     */
    private void scheduleOffscreenCheck() {
        removeCallbacks(offscreenCheck);
        if (isAttachedToWindow() && offscreenTexture == null) {
            postDelayed(offscreenCheck, OFFSCREEN_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(offscreenCheck);
        if (offscreenTexture != null) {
            SurfaceTexture texture = offscreenTexture;
            offscreenTexture = null;
            // Like TextureView, the texture is released only when the listener agrees.
            if (surfaceListener == null || surfaceListener.onSurfaceTextureDestroyed(texture)) {
                texture.release();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
    }
}
