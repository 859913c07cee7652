/*
 * Shows a subscribed author as avatar, name and description. A tap on the row reports the author
 * click through StatReporter, and a FocusButtonController drives the subscribe button. bind fills
 * the texts and the click handler, then hands the author to the controller, which it creates
 * lazily on the first bind with a non-null author.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.item.MySubscribeItem;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;

public class SubscribedAuthorViewHolder extends BaseViewHolder<MySubscribeItem> {
    private RelativeLayout row;
    private ImageView avatar;
    private TextView nickname;
    private TextView desc;
    private FocusButtonController subscribeHelper;

    public SubscribedAuthorViewHolder(View itemView) {
        super(itemView);
        row = (RelativeLayout) itemView.findViewById(R.id.vh_my_subscribe_rl);
        avatar = (ImageView) itemView.findViewById(R.id.vh_my_subscribe_avatar_iv);
        nickname = (TextView) itemView.findViewById(R.id.vh_my_subscribe_nickname_tv);
        desc = (TextView) itemView.findViewById(R.id.vh_my_subscribe_desc_tv);
        // One controller is created per holder on first bind, once setImageLoader has run, and
        // rebound to each author.
    }

    @Override
    public void bind(MySubscribeItem item) {
        final Author author = item.getAuthor();
        // With a null author nothing is updated, so the row keeps the name, avatar, click handler
        // and button state of its previous author.
        if (author != null) {
            nickname.setText(author.name);
            desc.setText(author.desc);

            GlideHelper.loadImageCropped(imageLoader, activity, author.avatar, avatar);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The author captured at bind time is reported, together with 0, the image
                    // loader and the activity.
                    StatReporter.onAuthorClick(author, 0, imageLoader, activity);
                }
            });

            if (subscribeHelper == null) {
                subscribeHelper = FocusButtonController.create(activity, imageLoader, (SubscribeTextView) itemView.findViewById(R.id.author_subscribe_tv));
            }
            // Called on every bind so that a reused row's button reflects the current author.
            subscribeHelper.bind(author);
        }
    }
}
