/*
 * Shows hot search tags as a wrapping set of tag views in a FlexboxLayout, reusing children from
 * earlier binds and hiding any extras. Clicking a tag posts a SearchRequest on RxBus with the tag
 * key and the source "tag_hot".
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Hot;
import com.ixdalia.lishijie.acgfun.event.SearchRequest;
import com.ixdalia.lishijie.acgfun.item.SearchHotItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;

import java.util.List;

public class HotTagViewHolder extends BaseViewHolder<SearchHotItem> {
    private FlexboxLayout flexboxLayout;
    public HotTagViewHolder(View itemView) {
        super(itemView);
        flexboxLayout = itemView.findViewById(R.id.search_hot_fbl);
    }

    @Override
    public void bind(SearchHotItem item) {
        List<Hot> hots = item.getHots();
        // A null or empty list keeps the tags from the previous bind on screen.
        if(hots != null && hots.size() != 0) {
            showHotTags(hots);
        }
    }

    private void showHotTags(List<Hot> hots) {
        if(hots.size() == 0)
            return;
        // Example: with 2 existing children and 4 hots, children 0 and 1 are reused and two new
        // views are inflated and appended. With 6 existing children and 4 hots, children 4 and 5
        // are set GONE.
        int preChildCount = flexboxLayout.getChildCount();
        final int newChildCount = hots.size();
        for(int i=0; i<newChildCount; i++) {
            Hot hot = hots.get(i);
            View view;
            if(i + 1 <= preChildCount) {
                view = flexboxLayout.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.tag_item, null);
                flexboxLayout.addView(view);
            }
            TextView tagTextView = (TextView) view.findViewById(R.id.tag_tv);
            tagTextView.setText(hot.key);
            // The key rides on the view tag so the click handler reads the clicked view's own key.
            view.setTag(hot.key);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    RxBus.getInstance().post(new SearchRequest(tag,"tag_hot"));
                }
            });
        }
        if(preChildCount > newChildCount) {
            for(int i=newChildCount;i<preChildCount;i++) {
                flexboxLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }
}
