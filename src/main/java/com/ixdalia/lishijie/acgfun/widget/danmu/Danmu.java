package com.ixdalia.lishijie.acgfun.widget.danmu;

/**
 * Where and how one danmu is drawn over the article, parsed from a Danmuku's timeline
 * ("time,x,y,color,unit" as the pages send it) by util.DanmuParser.
 */
public class Danmu {
    public long id;
    public long uid;
    /** the danmu this one replies to, 0 for none */
    public long parentId;
    public String content;
    /** milliseconds from opening the page to sending */
    public int time;
    /** text colour, "#rrggbb" */
    public String color;
    /** left of the danmu, in dp when unit is "dp", else in px */
    public float x;
    /** top of the danmu in the article, in the same unit as x */
    public float y;
    /** "dp" when x and y are in dp */
    public String unit;

    /** True when x and y are dp values. */
    public boolean isDp() {
        return "dp".equals(unit);
    }
}
