/*
 * Pairs a Tag with a ContentDetail for a row drawn with the vh_unlike_select layout and tracks a
 * mutable selectedIndex beside them; tag and detail are fixed by the public constructor.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.Tag;

public class UnlikeSelectItem extends ListItem {

    public UnlikeSelectItem(Tag tag,ContentDetail detail) {
        this.tag = tag;
        this.detail=detail;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Starts at 0, and the setter stores any value without a range check.
     */
    private int selectedIndex;

    private Tag tag;
    private ContentDetail detail;

    public Tag getTag() {
        return tag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_unlike_select;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    public ContentDetail getDetail() {
        return detail;
    }
}
