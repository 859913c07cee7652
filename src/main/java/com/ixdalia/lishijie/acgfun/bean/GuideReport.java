package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the guide pages collected: gender, the chosen tags and the authors to follow (comma
 * separated uids).
 */
public class GuideReport implements Serializable {
    public int gender;
    public List<Tag> newTags;
    public String toUids;
}
