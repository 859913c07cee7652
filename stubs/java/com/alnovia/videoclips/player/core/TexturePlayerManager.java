// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: what MediaPlayerManager and NmdPlayerManager share - the video view and its
// surface, and the listeners BaseVideoPlayer registers. Subclasses drive one decoder.
package com.alnovia.videoclips.player.core;

import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alnovia.videoclips.player.VideoPlayerControl;

abstract class TexturePlayerManager implements VideoPlayerControl, IUISetting, TextureView.SurfaceTextureListener {
    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private ResizeTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean keepSurface;

    /**
     * Gives the decoder the surface to draw on, or null to take it away.
     */
    protected abstract void setDecoderSurface(Surface surface);

    /**
     * The surface the video view currently offers, or null before it is shown.
     */
    protected Surface getSurface() {
        return surface;
    }

    @Override
    public void setTextureView(ResizeTextureView textureView) {
        if (this.textureView != null) {
            this.textureView.setSurfaceTextureListener(null);
        }
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        if (textureView == null || rootView == null) {
            return;
        }
        if (textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        // Centred, since the view may be narrower or shorter than the container (see ResizeTextureView).
        if (rootView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.addView(textureView, 0, params);
        } else {
            rootView.addView(textureView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    @Override
    public void keepSurface(boolean keep) {
        keepSurface = keep;
    }

    @Override
    public void onDestroy() {
        suspend();
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            if (textureView.getParent() instanceof ViewGroup) {
                ((ViewGroup) textureView.getParent()).removeView(textureView);
            }
        }
        releaseSurface();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surfaceTexture != null && keepSurface && surfaceTexture != texture) {
            // The view was moved: it goes on with the kept surface, and drops its new one.
            textureView.setSurfaceTexture(surfaceTexture);
            return;
        }
        surfaceTexture = texture;
        surface = new Surface(texture);
        setDecoderSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (keepSurface) {
            // Kept for the next container; the view must not release it.
            return false;
        }
        setDecoderSurface(null);
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null && keepSurface) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    protected void notifyVideoSize(int width, int height) {
        if (textureView != null) {
            textureView.setVideoSize(width, height);
        }
    }

    protected void notifyPrepared(int width, int height) {
        notifyVideoSize(width, height);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(width, height);
        }
    }

    protected void notifyBuffering(int percent) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(percent);
        }
    }

    protected void notifyCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    protected boolean notifyError(int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(what, extra);
    }

    protected boolean notifyInfo(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(what, extra);
    }
}
