/*
 * Renders the hot-search header. bind fills a FlexboxLayout with one tag view per Hot entry,
 * reusing children left from earlier binds and hiding the surplus. A tag click posts a
 * TagSearchRequest carrying that tag's key. The hot refresh text or icon spins the icon and posts
 * RefreshRequest(1) 400 ms later, while the subscribe refresh text posts RefreshRequest(2) at
 * once.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Hot;
import com.ixdalia.lishijie.acgfun.event.RefreshRequest;
import com.ixdalia.lishijie.acgfun.event.TagSearchRequest;
import com.ixdalia.lishijie.acgfun.item.SearchHeaderItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;

import java.util.List;

public class HotSearchViewHolder extends BaseViewHolder<SearchHeaderItem> implements View.OnClickListener {
    private FlexboxLayout tagContainer;
    private TextView refreshTextView;
    private TextView subscribeRefreshView;
    private ImageView refreshIconView;
    public HotSearchViewHolder(View itemView) {
        super(itemView);
        tagContainer = itemView.findViewById(R.id.search_hot_fbl);
        refreshTextView = itemView.findViewById(R.id.hot_refresh_tv);
        subscribeRefreshView = itemView.findViewById(R.id.subscribe_refresh_tv);
        refreshIconView = itemView.findViewById(R.id.hot_refresh_iv);

        // All three controls share this holder as their listener, and onClick tells them apart by
        // view id.
        refreshTextView.setOnClickListener(this);
        subscribeRefreshView.setOnClickListener(this);
        refreshIconView.setOnClickListener(this);
    }

    @Override
    public void bind(SearchHeaderItem item) {
        List<Hot> hots = item.getHots();
        // A null or empty hot list leaves the previously shown tags in place.
        if(hots != null && hots.size() != 0) {
            showHotTags(hots);
        }
    }

    private void showHotTags(List<Hot> hots) {
        if(hots.size() == 0)
            return;
        // Children are recycled across binds: with 5 existing children and 3 hots, children 0 to 2
        // are reused and made visible, and children 3 and 4 are hidden further down.
        int preChildCount = tagContainer.getChildCount();
        final int newChildCount = hots.size();
        for(int i=0; i<newChildCount; i++) {
            Hot hot = hots.get(i);
            View view;
            // This is the same test as i < preChildCount. Reused children are made visible again
            // because an earlier bind may have set them GONE.
            if(i + 1 <= preChildCount) {
                view = tagContainer.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            } else {
                // The view is inflated with a null parent, so the XML root's layout attributes are
                // not applied before addView.
                view = LayoutInflater.from(activity).inflate(R.layout.tag_item, null);
                tagContainer.addView(view);
            }
            TextView tagTextView = view.findViewById(R.id.tag_tv);
            tagTextView.setText(hot.key);
            // The key is stored as the view's tag so the listener reads it back from whichever
            // view was clicked.
            view.setTag(hot.key);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    RxBus.getInstance().post(new TagSearchRequest(tag));
                }
            });
        }
        if(preChildCount > newChildCount) {
            for(int i=newChildCount;i<preChildCount;i++) {
                tagContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_refresh_tv:
            case R.id.hot_refresh_iv:
                // The request is posted 400 ms after the rotation starts, so the spin is visible
                // before the refresh is sent.
                refreshIconView.startAnimation(AnimationUtils.loadAnimation(imageLoader.getContext(), R.anim.refresh_rotate) );
                refreshIconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RxBus.getInstance().post(new RefreshRequest(1));
                    }
                }, 400);
                break;
            case R.id.subscribe_refresh_tv:
                RxBus.getInstance().post(new RefreshRequest(2));
                break;
        }
    }
}
