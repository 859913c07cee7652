/*
 * Pairs one Day with an int index as a list entry drawn with vh_month. Both values are fixed at
 * construction.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Day;

public class MonthItem extends ListItem {
    
    private Day day;
    
    /**
     * Supplied by the caller together with the Day; this class only stores it and returns it.
     */
    private int index;

    /**
     * Private, so of is the only entry point.
     */
    private MonthItem(Day day,int index) {
        this.day = day;
        this.index = index;
    }
    
    public static MonthItem of (Day day,int index){
        return new MonthItem(day,index);
    }

    public Day getDay() {
        return day;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_month;
    }
}
