package com.ixdalia.lishijie.acgfun.state;

import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.ShareData;
import com.ixdalia.lishijie.acgfun.util.AccountManager;

/**
 * Mutable state of one article detail screen (GraphicActivity, GraphicH5Activity): the loaded
 * detail and share data, the content id (startTime), page and intent values, measured sizes
 * and scroll offsets, and flags. Each screen gives some fields its own meaning; see the uses
 * there.
 */
public class ContentViewState {
    public ContentDetail detail = new ContentDetail();
    public ShareData share;
    public AccountManager owner;
    /** id of the shown content */
    public long startTime;
    public long endTime;
    public int pageCount;
    public int pageIndex;
    public int position;
    public int score;
    public String label;
    public int level;
    public int likeCount;
    public int count;
    public int shareCount;
    public int status;
    public int type;
    public int sourceId;
    /** the danmu colours */
    public String[] tags;
    public boolean shared;
    public boolean signed;
    public boolean favorited;
    public boolean finished;
}
