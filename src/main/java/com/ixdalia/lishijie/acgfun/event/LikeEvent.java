package com.ixdalia.lishijie.acgfun.event;

/**
 * A like button of a content was tapped; selfLike is the state before the tap, source where the
 * button is ("detail_bottom", "detail_under_content").
 */
public class LikeEvent {
    private final long contentId;
    private final int selfLike;
    private final String source;

    public LikeEvent(long contentId, int selfLike, String source) {
        this.contentId = contentId;
        this.selfLike = selfLike;
        this.source = source;
    }

    public long getContentId() {
        return contentId;
    }

    public int getSelfLike() {
        return selfLike;
    }

    public int getLikeState() {
        return selfLike;
    }

    public String getSource() {
        return source;
    }
}
