package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * The user's coin state: total, today's progress to the next tier (0..1, negative hides it) and
 * the counts of the current and next tier.
 */
public class Gold implements Serializable {
    public int goldNum;
    public float progress;
    public int curNeednum;
    public int nextNeednum;
}
