package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A reply to one of the user's danmu (message centre); name and avatar are the replier's.
 */
public class DanmakuReceivedReply implements Serializable {
    /** the reply danmu */
    public int id;
    public long contentId;
    public int type;
    public String content;
    public String name;
    public String avatar;
    public long createTime;
    /** images of the content, the first one is the cover */
    public List<Image> imageList;
}
