/*
 * Holds one paragraph of text for a row drawn with the vh_publish_paragraph layout; of() returns
 * it typed as ListItem, so reaching getText() needs a cast to this type.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class PublishParagraphItem extends ListItem {

    private String text;

    public static ListItem of(String text) {
        return new PublishParagraphItem(text);
    }

    private PublishParagraphItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_publish_paragraph;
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
