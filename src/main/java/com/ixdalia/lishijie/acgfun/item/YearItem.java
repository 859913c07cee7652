/*
 * Holds a start and an end year for a row drawn with the vh_year layout; of() stores both as
 * passed, in whatever order the caller gives them.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class YearItem extends ListItem {

    private int startYear;
    private int endYear;

    public static YearItem of(int startYear, int endYear) {
        return new YearItem(startYear, endYear);
    }

    private YearItem(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getEndYear() {
        return endYear;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_year;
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
