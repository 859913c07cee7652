/*
 * Shows a titled group of recommended tags in a flow layout, building a new TagListAdapter from
 * the recommendation's tags on each bind that has tags.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.TagListAdapter;
import com.ixdalia.lishijie.acgfun.bean.TagRecommend;
import com.ixdalia.lishijie.acgfun.item.RecommendTagItem;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagFlowLayout;

public class TagRecommendViewHolder extends BaseViewHolder<RecommendTagItem> {
    private TextView title;
    private TagFlowLayout tagLayout;
    /**
     * Holds the adapter from the latest bind that had tags.
     */
    private TagListAdapter adapter2;

    public TagRecommendViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.recommend_tag_tv);
        tagLayout = (TagFlowLayout) itemView.findViewById(R.id.recommend_tag_tfl);
    }

    @Override
    public void bind(RecommendTagItem item) {
        TagRecommend recommend = item.getRecommend();
        if (recommend != null) {
            title.setText(recommend.type);
            // A null recommendation or an empty tag list leaves the layout with its previous
            // adapter, so a recycled row can still show another group's tags.
            if (recommend.tags != null && recommend.tags.size() != 0) {
                // Ids 3 and 2 are passed to the adapter unchanged; any other id, for example 5, is
                // passed as 1.
                if (recommend.id == 3) {
                    adapter2 = new TagListAdapter(activity, recommend.tags, 3);
                    tagLayout.setAdapter(adapter2);
                } else if (recommend.id == 2) {
                    adapter2 = new TagListAdapter(activity, recommend.tags, 2);
                    tagLayout.setAdapter(adapter2);
                } else {
                    adapter2 = new TagListAdapter(activity, recommend.tags, 1);
                    tagLayout.setAdapter(adapter2);
                }
            }
        }
    }
}
