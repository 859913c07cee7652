package com.ixdalia.lishijie.acgfun.widget.video;

/**
 * The video a player plays: content id, stream url, title, cover picture and the source line shown
 * by the detail player.
 */
public class VideoInfo {
    public long id;
    public String url;
    public String title;
    public String coverUrl;
    public String srcInfo;
}
