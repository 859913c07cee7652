/*
 * Renders one author card in a horizontal search strip: nickname, fan count with a localized
 * suffix, cropped avatar, and a subscribe button. bind builds a new FocusButtonController each
 * time, using the item's own activity and listener and the "hot_author" source. A tap on the card
 * reports an author click with those same item values and logs the "hot_author_avatar" keyword and
 * click.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.item.SearchAuthorItem;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;

public class SearchAuthorViewHolder extends BaseViewHolder<SearchAuthorItem> {
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView fanView;
    private Author author;
    private FocusButtonController subscribeHelper;
    public SearchAuthorViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.vh_search_author_avatar_iv);
        nicknameView = itemView.findViewById(R.id.vh_search_author_nickname_tv);
        fanView = itemView.findViewById(R.id.vh_search_author_fan_tv);
        initLayoutParams();
    }
    /**
     * Fixes the card's width and height from dimension resources and adds a 4dp right margin. It
     * replaces any layout params the row had, using RecyclerView.LayoutParams because the card
     * sits directly in a RecyclerView.
     */
    private void initLayoutParams() {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(activity.getResources().getDimensionPixelOffset(R.dimen.vh_search_author_width), activity.getResources().getDimensionPixelOffset(R.dimen.vh_search_author_height));
        layoutParams.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_4dp);
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(SearchAuthorItem item) {
        author = item.getAuthor();
        // A null author leaves the views and click listener from the previous bind in place.
        if(author != null) {

            nicknameView.setText(author.name);
            subscribeHelper = FocusButtonController.create(item.activity, item.listener, (SubscribeTextView) itemView.findViewById(R.id.author_subscribe_tv));
            subscribeHelper.bind(author, "hot_author");

            // The fan count is concatenated raw: 1200 fans gives "1200" followed by the
            // common_fans string.
            String fans = author.fans + activity.getString(R.string.common_fans);
            fanView.setText(fans);

            GlideHelper.loadImageCropped(imageLoader, activity, author.avatar, avatarView);
            // The listener reads the author field when clicked rather than a captured copy, so it
            // reports whatever author the latest bind stored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.reportAuthorClick(author, 0, item.listener, item.activity);
                    StatReporter.reportSearchKeyword("hot_author_avatar");
                    EventTracker.trackClick("hot_author_avatar");
                }
            });
        }
    }
}
