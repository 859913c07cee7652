package com.ixdalia.lishijie.acgfun.bean;

import com.ixdalia.lishijie.acgfun.widget.danmu.Danmu;

import java.io.Serializable;

/**
 * A danmu (bullet comment) as the server sends it. timeline is "elapsedMs,x,y,color,dp" on the
 * article pages (see util.DanmuParser). A reply carries the replied danmu in replyId/replyUid/replyName/
 * replyContent.
 */
public class Danmuku implements Serializable {
    public long id;
    public long contentId;
    public long uid;
    public String name;
    public String avatar;
    public String content;
    public String timeline;
    /** 1 when the current user likes it, else 0 */
    public int like;
    public long parentId;
    public long replyId;
    public long replyUid;
    public String replyName;
    public String replyContent;
    /** the overlay item made from this danmu; not part of the JSON */
    public transient Danmu danmu;

    public void setDanmu(Danmu danmu) {
        this.danmu = danmu;
    }
}
