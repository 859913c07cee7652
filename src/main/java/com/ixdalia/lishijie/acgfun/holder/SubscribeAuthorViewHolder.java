/*
 * Binds an author row in a list. The name and description are highlighted for the item's label
 * whenever SearchHighlightUtil returns a result. The three counts go through CountFormatter and
 * get their suffixes. A subscribe control and the avatar are set up, and tapping the row calls
 * StatReporter with the author captured at bind time.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.item.AuthorItem;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.util.CountFormatter;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;

public class SubscribeAuthorViewHolder extends BaseViewHolder<AuthorItem> {
    private RelativeLayout container;
    private ImageView avatarIv;
    private TextView sourceTv;
    private TextView descTv;
    private TextView fansTv;
    private TextView likeTv;
    private TextView articleTv;

    private FocusButtonController subscribeButton;

    public SubscribeAuthorViewHolder(View itemView) {
        super(itemView);
        container = (RelativeLayout) itemView.findViewById(R.id.subscribe_author_rl);
        avatarIv = (ImageView) itemView.findViewById(R.id.vh_ss_rank_header_iv);
        sourceTv = (TextView) itemView.findViewById(R.id.vh_ss_rank_source_tv);
        descTv = (TextView) itemView.findViewById(R.id.vh_ss_rank_desc_tv);
        fansTv = (TextView) itemView.findViewById(R.id.fans_tv);
        likeTv = (TextView) itemView.findViewById(R.id.hot_tv);
        articleTv = (TextView) itemView.findViewById(R.id.article_tv);
    }

    @Override
    public void bind(AuthorItem item) {
        final Author a = item.getAuthor();
        // With a null author, nothing in the row is bound.
        if (a != null) {
            SpannableStringBuilder ssb = SearchHighlightUtil.highlightKeyword(activity, a.name, item.getLabel());
            // A null builder means no highlighting applies, so the plain text is shown.
            if (ssb == null) {
                sourceTv.setText(a.name);
            } else {
                sourceTv.setText(ssb);
            }
            ssb = SearchHighlightUtil.highlightKeyword(activity, a.desc, item.getLabel());
            if (ssb == null) {
                descTv.setText(a.desc);
            } else {
                descTv.setText(ssb);
            }
            // Unlike AuthorDetailViewHolder, the numbers go through CountFormatter before the
            // suffix is added, and the suffix is looked up on every bind.
            fansTv.setText(CountFormatter.format(activity, a.fans) + activity.getString(R.string.common_fans));
            likeTv.setText(CountFormatter.format(activity, a.likeCount) + activity.getString(R.string.common_hot));
            articleTv.setText(CountFormatter.format(activity, a.contentCount) + activity.getString(R.string.common_article));

            // A new controller is created on every bind and replaces the previous one, then it is
            // bound to this author.
            subscribeButton = FocusButtonController.create(activity, imageLoader, (SubscribeTextView) itemView.findViewById(R.id.vh_ss_rank_subscribe_tv));
            subscribeButton.bind(a);
            GlideHelper.loadImageCropped(imageLoader, activity, a.avatar, avatarIv);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is handled entirely by StatReporter.onAuthorClick, with the author
                    // captured at this bind.
                    StatReporter.onAuthorClick(a, 0L, imageLoader, activity);
                }
            });
        }
    }
}
