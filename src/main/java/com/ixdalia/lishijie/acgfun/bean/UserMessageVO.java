package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the message centre, merged from the four message sources. type: 1 content like,
 * 2 danmu like, 3 danmu reply, 4 content danmu. Two rows are equal when they are about the same
 * thing (type, content and danmu), so a newer row replaces an older one.
 */
public class UserMessageVO implements Serializable {
    /** the account the row belongs to */
    public String userId;
    public int type;
    public long contentId;
    public int contentType;
    public String contentTitle;
    public int danmuId;
    public String danmuContent;
    /** avatars of the users who acted, newest first */
    public List<String> bitmapList = new ArrayList<>();
    /** cover of the content */
    public String coverBitmap;
    public String lastName;
    public int count;
    public long lastDate;
    public boolean hasNew;

    public boolean equals(UserMessageVO other) {
        return other != null && type == other.type && contentId == other.contentId && danmuId == other.danmuId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UserMessageVO && equals((UserMessageVO) obj);
    }

    @Override
    public int hashCode() {
        return (int) (31 * (31 * type + (contentId ^ (contentId >>> 32))) + danmuId);
    }
}
