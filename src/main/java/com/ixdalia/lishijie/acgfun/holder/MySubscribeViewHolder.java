/*
 * Binds a SearchTabAuthorItem's author into a subscribe-list row: name, description, a formatted
 * stats line, a cropped avatar, and a subscribe button driven by a FocusButtonController. Tapping
 * the row reports an author click and logs the "like_author_avatar" keyword and click event. The
 * controller is created once per holder and rebound on every bind with the author and the item's
 * keyword.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.item.SearchTabAuthorItem;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.CountFormatter;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;

public class MySubscribeViewHolder extends BaseViewHolder<SearchTabAuthorItem>{
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView descView;
    private TextView infoView;
    private FocusButtonController subscribeHelper;
    private RelativeLayout rootLayout;
    private SubscribeTextView subscribeView;
    public MySubscribeViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.vh_my_subscribe_rl);
        avatarView = itemView.findViewById(R.id.vh_my_subscribe_avatar_iv);
        nicknameView = itemView.findViewById(R.id.vh_my_subscribe_nickname_tv);
        descView = itemView.findViewById(R.id.vh_my_subscribe_desc_tv);
        infoView = itemView.findViewById(R.id.info_author_tv);
        subscribeView = itemView.findViewById(R.id.author_subscribe_tv);
    }

    @Override
    public void bind(SearchTabAuthorItem authorItem) {
        final Author author = authorItem.getAuthor();
        // A null author leaves every view and listener as the previous bind set them.
        if(author != null) {
            nicknameView.setText(author.name);
            descView.setText(author.desc);

            int fans = author.fans;
            // Only the like count goes through CountFormatter; fans and works are passed as raw
            // ints. They go into the format string in the order fans, likes, works, so the
            // resource's placeholders must match int, string, int.
            String likes = CountFormatter.format(activity, author.likeCount);
            int works = author.contentCount;
            String info = activity.getResources().getString(R.string.activity_search_info);
            infoView.setText(String.format(info, fans, likes, works));

            GlideHelper.loadImageCropped(imageLoader, activity, author.avatar, avatarView);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.reportAuthorClick(author, 0, imageLoader, activity);
                    StatReporter.reportSearchKeyword("like_author_avatar");
                    EventTracker.trackClick("like_author_avatar");
                }
            });
            // The controller is created lazily, so a recycled holder keeps one controller tied to
            // subscribeView and only rebinds it.
            if (subscribeHelper == null) {
                subscribeHelper = FocusButtonController.create(activity, imageLoader, subscribeView);
            }
            subscribeHelper.bind(author, authorItem.getKeyword());
        }
    }
}
