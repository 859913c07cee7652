package com.ixdalia.lishijie.acgfun.video;

/**
 * Click on the retry button of the mobile-network warning in {@link VideoControlView}.
 */
public interface BackListener {

    void onRetry();
}
