package com.ixdalia.lishijie.acgfun.report;

import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;

/**
 * Reports a video that failed to play to the statistics (one report per content id, see
 * StatReporter.reportVideoError).
 */
public class PlayErrorReporter {

    private PlayErrorReporter() {
    }

    /**
     * @param contentId  content of the video (0 when unknown)
     * @param srcInfo    the video's source line, reported as its title
     * @param url        stream url
     * @param position   position of the error in ms
     * @param duration   length of the video in ms (0 when not prepared)
     * @param errorCode  the player's error code
     * @param errorMsg   the player's extra code, with a reason in front when the url was invalid
     * @param deviceInfo one line naming the device, system and app version
     */
    public static void report(long contentId, String srcInfo, String url, long position, long duration,
                              int errorCode, String errorMsg, String deviceInfo) {
        String message = errorMsg + "; duration " + duration + " ms; " + deviceInfo;
        StatReporter.reportVideoError(contentId, srcInfo, url, System.currentTimeMillis(), position,
                errorCode, message, NetworkUtils.getNetworkTypeName());
    }
}
