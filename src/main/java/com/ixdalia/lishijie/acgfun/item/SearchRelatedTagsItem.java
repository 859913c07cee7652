/*
 * Holds a List of Tag for one row drawn with the vh_search_related_tags layout; the list passed to
 * of() is kept by reference, not copied.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Tag;

import java.util.List;

public class SearchRelatedTagsItem extends ListItem {

    public static SearchRelatedTagsItem of(List<Tag> tags) {
        return new SearchRelatedTagsItem(tags);
    }

    public List<Tag> getTags() {
        return tags;
    }

    private List<Tag> tags;

    private SearchRelatedTagsItem(List<Tag> tags) {
        this.tags = tags;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_related_tags;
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
