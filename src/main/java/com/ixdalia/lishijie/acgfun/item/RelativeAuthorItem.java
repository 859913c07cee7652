/*
 * Wraps one ContentRecommend for a row drawn with the vh_relative_author layout; the constructor
 * is public, so it can be built directly as well as through of().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;

public class RelativeAuthorItem extends ListItem {

    public ContentRecommend getRecommend() {
        return recommend;
    }

    private ContentRecommend recommend;

    public static RelativeAuthorItem of(ContentRecommend r){
        return new RelativeAuthorItem(r);
    }

    public RelativeAuthorItem(ContentRecommend recommend){
        this.recommend=recommend;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_relative_author;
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
