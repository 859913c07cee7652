/*
 * Wraps one ContentDetail as a list entry drawn with vh_extra_content. The detail is kept by
 * reference and exposed through getDetail.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;

public class ExtraContentItem extends ListItem {

    private ContentDetail detail;

    /**
     * Private, so of is the only way to create one.
     */
    private ExtraContentItem(ContentDetail detail) {
        this.detail = detail;
    }

    public static ExtraContentItem of(ContentDetail detail) {
        return new ExtraContentItem(detail);
    }

    public ContentDetail getDetail() {
        return detail;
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
        return R.layout.vh_extra_content;
    }
}
