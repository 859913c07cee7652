/*
 * Holds one week string for a row drawn with the vh_week layout, set once through of() and read by
 * getWeek().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class WeekItem extends ListItem {

    private String week;

    public static WeekItem of(String week) {
        return new WeekItem(week);
    }

    private WeekItem(String week) {
        this.week = week;
    }

    public String getWeek() {
        return week;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_week;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }
}
