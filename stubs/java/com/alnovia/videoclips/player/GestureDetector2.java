// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: Android's GestureDetector, plus onUp and onCancel for the end of a gesture.
package com.alnovia.videoclips.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureDetector2 {
    private final GestureDetector detector;
    private final SimpleOnGestureListener listener;

    public GestureDetector2(Context context, SimpleOnGestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                handled |= listener.onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onCancel(event);
                break;
            default:
                break;
        }
        return handled;
    }

    public static class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /** The last finger of a gesture went up. */
        public boolean onUp(MotionEvent e) {
            return false;
        }

        /** The gesture was taken away (for example by a parent view). */
        public void onCancel(MotionEvent e) {
        }
    }
}
