/*
 * Wraps one Content record as a feed entry and picks one of several layouts from the record's
 * numeric type. It also holds two mutable flags, selected and expanded, which callers set and read
 * back. Nothing in this class changes them on its own.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Content;

/**
 * 主要内容
 */
public class ContentItem extends ListItem {

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean selected = false;
    private boolean expanded = false;
    private Content content;

    private ContentItem(Content content) {
        this.content = content;
    }

    public static ContentItem of(Content content) {
        return new ContentItem(content);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean getSelected() {
        return selected;
    }

    public Content getContent() {
        return content;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        // The key is the content's contentId, falling back to 0 when no content is held.
        return content == null ? 0 : content.contentId;
    }

    @Override
    public int getLayoutId() {
        // Codes are matched in the chain below, and any code not listed, for example 208, keeps
        // vh_null. Two codes can share a layout: 201 and 401 both give vh_content_graphic.
        // content.type is read without a null check, so content must be set before this is called.
        int viewType = R.layout.vh_null;
        if (content.type == 201 || content.type == 401) {
            viewType = R.layout.vh_content_graphic;
        } else if (content.type == 202) {
            viewType = R.layout.vh_content_small_image;
        } else if (content.type == 205) {
            viewType = R.layout.vh_content_more_image;
        } else if (content.type == 204) {
            viewType = R.layout.vh_content_text;
        } else if (content.type == 101 || content.type == 301) {
            viewType = R.layout.vh_content_video;
        } else if (content.type == 203) {
            viewType = R.layout.vh_content_three_image;
        } else if (content.type == 207) {
            viewType = R.layout.vh_content_one_and_three;
        } else if (content.type == 206) {
            viewType = R.layout.vh_content_six;
        } else if (content.type == 209) {
            viewType = R.layout.vh_content_nine;
        }
        return viewType;
    }
}
