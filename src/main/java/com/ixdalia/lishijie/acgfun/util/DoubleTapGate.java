/*
 * Detects two taps within 300 ms using one shared instance. onTap arms on the first tap. A second
 * tap within the interval calls the listener and disarms, while a slower tap re-arms from its own
 * time. Because the instance is global, taps from different callers count together.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.util.Log;

public class DoubleTapGate {
    // 设置双击的间隔，单位毫秒
    private final static long DOUBLE_TAP_INTERVAL_MS = 300;

    private boolean waitingSecondTap = false;
    private long lastTapTime = 0;
    public interface OnDoubleTapListener {
        void onDoubleTap();
    }
    private DoubleTapGate() {

    }

    private static volatile DoubleTapGate instance = null;

    public static DoubleTapGate getInstance() {
        if (instance == null) {
            synchronized (DoubleTapGate.class) {
                if (instance == null) {
                    instance = new DoubleTapGate();
                }
            }
        }
        return instance;
    }

    public void onTap(OnDoubleTapListener listener) {
        if (!waitingSecondTap) {
            waitingSecondTap = true;
            lastTapTime = System.currentTimeMillis();
            Log.e("dadasdasdas", "1");
        } else {
            // Example: taps at 1000 and 1250 ms give 250, not over 300, so the listener fires.
            // Taps at 1000 and 1400 ms give 400, so 1400 becomes the new first tap. A gap of
            // exactly 300 still fires.
            if (System.currentTimeMillis() - lastTapTime > DOUBLE_TAP_INTERVAL_MS) {
                Log.e("dadasdasdas", "2");
                waitingSecondTap = true;
                lastTapTime = System.currentTimeMillis();

            } else {
                Log.e("dadasdasdas", "3");
                waitingSecondTap = false;
                lastTapTime = 0;
                // A null listener still disarms the gate.
                if (null != listener) {
                    listener.onDoubleTap();
                }
            }
        }
    }
}
