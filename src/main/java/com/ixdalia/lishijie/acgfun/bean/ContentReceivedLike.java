package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Likes received on one of the user's contents (message centre).
 */
public class ContentReceivedLike implements Serializable {
    public long contentId;
    public int type;
    public String title;
    /** images of the content, the first one is the cover */
    public List<Image> imageList;
    public int likeCount;
    /** the users who acted, newest first */
    public List<User> users;
    /** time of the newest action, in ms */
    public long updateTime;

    /**
     * Avatars of the users who acted, newest first (a new list).
     */
    public List<String> getImageList() {
        List<String> avatars = new ArrayList<>();
        if (users != null) {
            for (User user : users) {
                avatars.add(user.avatar);
            }
        }
        return avatars;
    }

    public String getLastName() {
        return users == null || users.isEmpty() ? "" : users.get(0).name;
    }

    public long getLastDate() {
        return updateTime;
    }
}
