package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * One reward tier: at needNum actions of a day, goldLimit coins are paid.
 */
public class GoldConfig implements Serializable {
    public int needNum;
    public int goldLimit;
}
