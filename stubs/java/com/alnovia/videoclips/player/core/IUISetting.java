// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: how BaseVideoPlayer places its engine's picture.
package com.alnovia.videoclips.player.core;

import android.view.ViewGroup;

public interface IUISetting {
    /**
     * The view the engine draws the video into.
     */
    void setTextureView(ResizeTextureView textureView);

    /**
     * Moves the video view into this container (filling it).
     */
    void setRootView(ViewGroup rootView);

    /**
     * true keeps the picture's surface while the video view is moved between containers, so the
     * video goes on without a new surface.
     */
    void keepSurface(boolean keep);

    /**
     * Frees the engine and the surface and takes the video view out of its container.
     */
    void onDestroy();
}
