package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A channel tab of the home page. status: 1 shown, 2 hidden; draggable is false for the fixed
 * tabs.
 */
public class Tab implements Serializable {
    public int id;
    public String name;
    public int type;
    public int status;
    public boolean draggable;
}
