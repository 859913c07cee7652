/*
 * Shows one related tag card with its name and image. A tap opens the search page for the tag name
 * and records the "hot_tag" keyword, the tag's exposure and the click, along with the item's
 * index.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.item.SearchSubTagItem;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.widget.RoundImageView;

public class TagViewHolder extends BaseViewHolder<SearchSubTagItem> {
    private RoundImageView imageView;
    private TextView nameView;
    public TagViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tag_name_tv);
        imageView = itemView.findViewById(R.id.tag_bg_iv);
    }

    @Override
    public void bind(final SearchSubTagItem item) {
        final Tag tag = item.getTag();
        // A null tag leaves the text, image and listener from the previous bind in place.
        if (tag != null) {
            nameView.setText(tag.name);
            GlideHelper.loadImageSafely(imageLoader, activity, tag.image, imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The source comes from the item's listener's getSource() when there is a
                    // listener, falls back to the activity's page name, and stays empty when both
                    // are null.
                    String source = "";
                    if(item.getListener() != null) {
                        source = item.getListener().getSource();
                    } else if(item.getActivity() != null) {
                        source = item.getActivity().getPageName();
                    }
                    Router.getRouter().openSearchPage(tag.name, source, true);
                    StatReporter.reportSearchKeyword("hot_tag");
                    // The item's index, its position in the related-tag list, goes to both the
                    // exposure report and the tag tracker.
                    StatReporter.reportTagExposure(tag.name, tag.id, item.getIndex());
                    EventTracker.trackClick("hot_tag");
                    EventTracker.trackTag(tag.name, item.getIndex());
                }
            });
        }
    }
}
