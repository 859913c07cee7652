// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: where the host app puts the list context that the player's share report
// carries (ReportUtil.reportShare).
package com.alnovia.videoclips.player.util;

public class StatConstants {
    public static String tabName = "";
    public static String channelId = "";
    public static String channelName = "";
    public static String type = "";
    public static String page = "";

    private StatConstants() {
    }
}
