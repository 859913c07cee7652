package com.ixdalia.lishijie.acgfun.event;

/**
 * A year of the check-in calendar was clicked.
 */
public class YearClickEvent {
    public int year;

    public YearClickEvent(int year) {
        this.year = year;
    }
}
