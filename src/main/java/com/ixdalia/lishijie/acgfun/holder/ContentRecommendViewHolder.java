/*
 * Shows a recommended article as cover, title, author name and formatted view count, and turns a
 * tap on the whole row into navigation plus reporting. The click first opens the content with the
 * activity's source page, then posts a ClickEvent on the RxBus, and only after that sends the
 * click and exposure statistics.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.item.RelativeAuthorItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatHelper;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.event.ContentExposureEvent;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.ContentNavigator;
import com.ixdalia.lishijie.acgfun.util.CountFormatter;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.widget.RoundImageView;

public class ContentRecommendViewHolder extends BaseViewHolder<RelativeAuthorItem> {
    private RoundImageView cover;
    private TextView title;
    private TextView authorName;
    private TextView hotCount;

    public ContentRecommendViewHolder(View itemView) {
        super(itemView);
        cover = (RoundImageView) itemView.findViewById(R.id.cover_iv);
        title = (TextView) itemView.findViewById(R.id.article_title_tv);
        authorName = (TextView) itemView.findViewById(R.id.article_name_tv);
        hotCount = (TextView) itemView.findViewById(R.id.hot_count_tv);
    }

    @Override
    public void bind(RelativeAuthorItem item) {
        final ContentRecommend recommend = item.getRecommend();
        GlideHelper.loadImageSafely(null, activity, recommend.cover, cover);
        title.setText(recommend.title);
        // The author name is cleared when no author is present.
        if (recommend.author != null) {
            authorName.setText(recommend.author.name);
        } else {
            authorName.setText("");
        }
        // The view count is shortened by CountFormatter and then placed into the hot_count format
        // string from resources.
        hotCount.setText(String.format(activity.getResources().getString(R.string.hot_count),
                CountFormatter.format(activity, recommend.viewCount)));
        // The listener captures the recommendation bound now, while getAdapterPosition is read
        // only at tap time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentNavigator.openContent(activity, recommend.type, recommend.contentId, activity.getSourcePage());
                RxBus.getInstance().post(new ClickEvent("recommend_content"));
                try {
                    // When the recommendation has no author, -1 is sent as the author uid; the
                    // other fixed arguments are the same for every recommendation click.
                    StatReporter.reportContentClick(recommend.contentId, recommend.title, recommend.type,
                            -1, "", getAdapterPosition(), recommend.author != null ? recommend.author.uid : -1, "", "", activity.getPageName(), 0, 0);

                    EventTracker.trackClick(recommend.type, "", activity.getPageName());

                    // The same exposure event, built from the recommendation and the page name,
                    // goes both to StatReporter and to EventTracker.
                    ContentExposureEvent event = StatHelper.recommendToInfo(recommend, activity.getPageName());
                    StatReporter.reportEvent(event);
                    EventTracker.trackEvent(event);
                } catch (Exception e) {
                    // statistics failures must not break the click
                }
            }
        });
    }
}
