/*
 * Fills an author detail header with the author's avatar, name, description and three counts, and
 * attaches a subscribe control. The three suffix strings for the counts are read from resources
 * once, in the constructor. The subscribe controller needs the activity and the image-loading
 * fragment that BaseViewHolder holds, so bind creates it and then points it at each new author.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.item.AuthorDetailsItem;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;

public class AuthorDetailViewHolder extends BaseViewHolder<AuthorDetailsItem> {

    private ImageView avatarIv;
    private TextView nicknameTv;
    private TextView descTv;
    private TextView fansTv;
    private TextView likeTv;
    private TextView articleTv;
    private FocusButtonController subscribeButton;

    /**
     * The count suffixes are fixed per holder, so every bind reuses them instead of looking them
     * up again.
     */
    private String fansText;
    private String hotText;
    private String articleText;

    public AuthorDetailViewHolder(View itemView) {
        super(itemView);
        avatarIv = (ImageView) itemView.findViewById(R.id.author_details_avatar_iv);
        nicknameTv = (TextView) itemView.findViewById(R.id.author_details_nickname_tv);
        descTv = (TextView) itemView.findViewById(R.id.my_subscribe_desc_tv);
        fansTv = (TextView) itemView.findViewById(R.id.author_fans_tv);
        likeTv = (TextView) itemView.findViewById(R.id.author_like_tv);
        articleTv = (TextView) itemView.findViewById(R.id.author_article_tv);
        // The controller is built on first bind, once setImageLoader has run.

        Context context = itemView.getContext();
        fansText = context.getResources().getString(R.string.common_fans);
        hotText = context.getResources().getString(R.string.common_hot);
        articleText = context.getResources().getString(R.string.common_article);
    }

    @Override
    public void bind(AuthorDetailsItem item) {
        Author a = item.getAuthor();
        GlideHelper.loadImageCropped(imageLoader, activity, a.avatar, avatarIv);
        nicknameTv.setText(a.name);
        descTv.setText(a.desc);
        // Each raw number is joined directly to its suffix, with no CountFormatter step; for
        // example, 1200 fans gives "1200" followed by the fans text.
        fansTv.setText(a.fans + fansText);
        likeTv.setText(a.likeCount + hotText);
        articleTv.setText(a.contentCount + articleText);

        // The controller is created only once per holder; every later bind reuses it and only
        // switches the author it shows.
        if (subscribeButton == null) {
            subscribeButton = FocusButtonController.create(activity, imageLoader, (SubscribeTextView) itemView.findViewById(R.id.author_subscribe_tv));
        }
        subscribeButton.bind(a);
    } 
    
}
