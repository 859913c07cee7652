/*
 * Wraps one TagRecommend for a row drawn with the vh_recommend_tag layout; it is built only
 * through of() and has no setter to change it afterwards.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.TagRecommend;

public class RecommendTagItem extends ListItem {

    public static RecommendTagItem of(TagRecommend recommend) {
        return new RecommendTagItem(recommend);
    }

    private RecommendTagItem(TagRecommend recommend) {
        this.recommend = recommend;
    }

    private TagRecommend recommend;

    public TagRecommend getRecommend() {
        return recommend;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_recommend_tag;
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
