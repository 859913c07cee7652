package com.ixdalia.lishijie.acgfun.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * While enabled (full screen), follows the device between landscape and reverse landscape, so
 * the video stays upright whichever way the phone is turned. One helper per activity.
 */
public class OrientationHelper {

    private static final Map<Activity, OrientationHelper> HELPERS = new WeakHashMap<>();

    /**
     * Weak, since the map's value must not keep its own key alive.
     */
    private final WeakReference<Activity> activityRef;
    private final OrientationEventListener listener;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    public static synchronized OrientationHelper from(Activity activity) {
        OrientationHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new OrientationHelper(activity);
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    /**
     * Disables and forgets the helper of this activity, if it has one.
     */
    static synchronized void release(Activity activity) {
        OrientationHelper helper = HELPERS.remove(activity);
        if (helper != null) {
            helper.disable();
        }
    }

    private OrientationHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                onRotation(degrees);
            }
        };
    }

    public void enable() {
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void disable() {
        listener.disable();
    }

    /**
     * Degrees as the sensor reports them: about 270 when the phone's top points left (landscape),
     * about 90 when it points right (reverse landscape). Angles between keep the current side.
     */
    private void onRotation(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int wanted;
        if (degrees >= 240 && degrees <= 300) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degrees >= 60 && degrees <= 120) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            disable();
            return;
        }
        if (wanted != orientation) {
            orientation = wanted;
            activity.setRequestedOrientation(wanted);
        }
    }
}
