package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * What the guide pages collected ("user_guide"): sex, tag ids and author uids.
 */
public class UserGuideEvent {
    public int sex;
    public String tags;
    public String authors;
    /** not reported */
    public int step;
    /** not reported */
    public String uid;
    /** not reported */
    public String page;
}
