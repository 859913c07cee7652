package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A day of the check-in calendar; checkin is 1 when the user checked in that day.
 */
public class Day implements Serializable {
    public int day;
    public int checkin;
}
