/*
 * Fills a user profile header with the avatar, name, introduction and three counts. The counts are
 * formatted through CountFormatter and given suffix strings, which are looked up on each bind.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.item.AuthorHeaderItem;
import com.ixdalia.lishijie.acgfun.util.CountFormatter;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

public class UserInfoViewHolder extends BaseViewHolder<AuthorHeaderItem> {

    private ImageView avatarIv;
    private TextView nicknameTv;
    private TextView introduceTv;
    private TextView fansTv;
    private TextView likeTv;
    private TextView articleTv;

    public UserInfoViewHolder(View itemView) {
        super(itemView);
        avatarIv = (ImageView) itemView.findViewById(R.id.user_avatar_iv);
        nicknameTv = (TextView) itemView.findViewById(R.id.user_nickname_tv);
        introduceTv = (TextView) itemView.findViewById(R.id.user_introduce_tv);
        fansTv = (TextView) itemView.findViewById(R.id.author_fans_tv);
        likeTv = (TextView) itemView.findViewById(R.id.author_like_tv);
        articleTv = (TextView) itemView.findViewById(R.id.author_article_tv);
    }

    @Override
    public void bind(AuthorHeaderItem item) {
        // The item must carry an author; a null one throws at the first field read.
        Author a = item.getAuthor();
        GlideHelper.loadImageCropped(imageLoader, activity, a.avatar, avatarIv);
        nicknameTv.setText(a.name);
        introduceTv.setText(a.desc);
        // The same format is used for all three counts: the formatted number followed by its
        // suffix from resources.
        fansTv.setText(CountFormatter.format(activity, a.fans) + activity.getString(R.string.common_fans));
        likeTv.setText(CountFormatter.format(activity, a.likeCount) + activity.getString(R.string.common_hot));
        articleTv.setText(CountFormatter.format(activity, a.contentCount) + activity.getString(R.string.common_article));
    }

}
