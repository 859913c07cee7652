package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a timeline channel.
 */
public class TimeContent implements Serializable {
    public List<Content> contents;
}
