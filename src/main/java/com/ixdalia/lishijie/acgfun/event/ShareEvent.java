package com.ixdalia.lishijie.acgfun.event;

/**
 * A share ended. platform is the channel (see util.ShareUtils.getShareChannelName), result 1 for
 * success and 0 otherwise, source where the share started, extra any further text of the
 * sharer.
 */
public class ShareEvent {
    private final long contentId;
    private final int platform;
    private final int result;
    private final String source;
    private final String extra;

    public ShareEvent(long contentId, int platform, int result, String source, String extra) {
        this.contentId = contentId;
        this.platform = platform;
        this.result = result;
        this.source = source;
        this.extra = extra;
    }

    public long getContentId() {
        return contentId;
    }

    public int getPlatform() {
        return platform;
    }

    public int getResult() {
        return result;
    }

    /**
     * Same as getResult(): 1 for success.
     */
    public int getStatus() {
        return result;
    }

    public String getSource() {
        return source;
    }

    public String getExtra() {
        return extra;
    }
}
