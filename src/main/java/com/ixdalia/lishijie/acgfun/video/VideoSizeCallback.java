package com.ixdalia.lishijie.acgfun.video;

/**
 * Told by {@link TextureRenderView} when the size of the video it shows changes.
 */
public interface VideoSizeCallback {

    void onVideoSizeChanged(int width, int height);
}
