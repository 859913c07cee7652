package com.ixdalia.lishijie.acgfun.share;

import android.text.TextUtils;

/**
 * What is shared. The callers fill it with two naming schemes: the link is shareUrl or url, the
 * image cover, coverUrl or imageUrl, the text desc, description or content, and where the share
 * started source or from. ShareManager reads the first one given.
 */
public class ShareInfo {

    /** The shared content; 0 for a web page that is no content. */
    public long contentId;
    public String title;

    public String desc;
    public String description;
    public String content;

    public String shareUrl;
    public String url;

    public String cover;
    public String coverUrl;
    public String imageUrl;

    /** Where the share started ("detail_bottom", "detail_under_content", "video_full", "h5_share"). */
    public String source;
    public String from;

    String link() {
        return firstOf(shareUrl, url);
    }

    String text() {
        return firstOf(desc, description, content);
    }

    String image() {
        return firstOf(cover, coverUrl, imageUrl);
    }

    String origin() {
        return firstOf(source, from);
    }

    private static String firstOf(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
