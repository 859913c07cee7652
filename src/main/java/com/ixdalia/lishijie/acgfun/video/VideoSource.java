package com.ixdalia.lishijie.acgfun.video;

/**
 * What {@link VideoPlayer} plays: the stream url, the cover (kept in title, see
 * VideoPlayer.setUrl) and the file size in bytes, shown in the mobile-network warning.
 */
public class VideoSource {
    public String url;
    public String title;
    public long fileLength;
}
