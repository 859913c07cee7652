package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A hot search word.
 */
public class Hot implements Serializable {
    public String key;
}
