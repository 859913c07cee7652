/*
 * A title row built from a plain String and drawn with vh_graphic_title. Like GraphicTextItem, it
 * fixes a stableId at construction.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class GraphicTitleItem extends ListItem {
    
    private String title;

    private long stableId;

    private GraphicTitleItem(String title) {
        this.title = title;
        // title is assigned before hashCode is read, so any field-based hash sees it. The result
        // is widened to long and never reassigned.
        this.stableId = hashCode();
    }
    
    public static GraphicTitleItem of (String title){
        return new GraphicTitleItem(title);
    }

    public String getTitle() {
        return title;
    }

    public long getStableId() {
        return stableId;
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
        return  R.layout.vh_graphic_title;
    }
}
