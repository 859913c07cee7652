/*
 * A title row for content lists, drawn with vh_content_title. It stores an int title id and a
 * mutable int state.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class ContentTitleItem extends ListItem {
    
    private int titleId;

    /**
     * Starts at 0 and changes only through setState; its meaning is left to the callers.
     */
    private int state = 0;
    
    private ContentTitleItem(int titleId){
        this.titleId = titleId;
    }

    /**
     * The argument is stored unchanged as titleId.
     */
    public static ContentTitleItem of(int res){
        return new ContentTitleItem(res);
    }

    public int getTitleId() {
        return titleId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
        return R.layout.vh_content_title;
    }
}
