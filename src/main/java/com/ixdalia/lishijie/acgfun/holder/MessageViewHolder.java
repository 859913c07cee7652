/*
 * Fills a notification row from a MyMessage. It shows the sender's avatar and name, the optional
 * text, a relative time, and a label chosen by message type. It also shows a block for the related
 * comment: comment text with a divider, the content title with its author's avatar, and a tap that
 * opens the content through ContentNavigator. The else branches clear text, images, visibility and
 * listeners, so a recycled row does not keep values from its previous message.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.CommentContent;
import com.ixdalia.lishijie.acgfun.bean.MessageComment;
import com.ixdalia.lishijie.acgfun.bean.MyMessage;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.item.MyMessageItem;
import com.ixdalia.lishijie.acgfun.util.ContentNavigator;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.TimeFormatUtil;

public class MessageViewHolder extends BaseViewHolder<MyMessageItem>{
    private ImageView avatarView;
    private TextView nicknameView;
    private LinearLayout replyLayout;
    private TextView typeView;
    private TextView replyView;
    private TextView descView;
    private TextView timeView;
    private RelativeLayout replyContainer;
    private TextView replyDescView;
    private ImageView linkIconView;
    private TextView linkView;
    private RelativeLayout linkContainer;
    private View dividerView;

    public MessageViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.message_avatar_iv);
        nicknameView = itemView.findViewById(R.id.message_nickname_tv);
        replyLayout = itemView.findViewById(R.id.message_reply_ll);
        typeView = itemView.findViewById(R.id.message_type_tv);
        replyView = itemView.findViewById(R.id.message_reply_tv);
        descView = itemView.findViewById(R.id.message_desc_tv);
        timeView = itemView.findViewById(R.id.message_time_tv);
        replyContainer = itemView.findViewById(R.id.reply_rl);
        replyDescView = itemView.findViewById(R.id.message_reply_desc_tv);
        linkIconView = itemView.findViewById(R.id.message_link_icon_iv);
        linkView = itemView.findViewById(R.id.message_link_tv);
        dividerView = itemView.findViewById(R.id.message_divider_view);
        linkContainer = itemView.findViewById(R.id.message_link_rl);
    }

    @Override
    public void bind(MyMessageItem item) {
        final MyMessage message = item.getMessage();

        User user = message.from;
        // With no sender, the avatar and nickname views are cleared.
        if (user != null) {
            GlideHelper.loadImageCropped(imageLoader, activity, user.avatar, avatarView);
            nicknameView.setText(user.name);
        } else {
            avatarView.setImageDrawable(null);
            nicknameView.setText(null);
        }

        if (!TextUtils.isEmpty(message.content)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(message.content);
        } else {
            descView.setVisibility(View.GONE);
        }

        // TimeFormatUtil turns createTime into text relative to now.
        timeView.setText(TimeFormatUtil.formatTimeAgo(message.createTime, activity));

        // Set visible before the type checks, so a row last used for type 5 shows the container
        // again.
        replyContainer.setVisibility(View.VISIBLE);
        // Type 7 shows the reply label and reply row. Type 6 shows the like label without the
        // reply row. Every other type hides both.
        if (message.type == 7) {
            typeView.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.VISIBLE);
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            typeView.setText(activity.getString(R.string.vh_message_reply_comment));
        } else if (message.type == 6) {
            typeView.setText(activity.getString(R.string.vh_message_like_comment));
            typeView.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
        } else {
            // Type 5 additionally hides the reply container, which is shown above for every other type.
            if (message.type == 5) {
                replyContainer.setVisibility(View.GONE);
            }
            replyLayout.setVisibility(View.GONE);
            typeView.setVisibility(View.GONE);
        }

        final MessageComment comment = message.comment;
        if (comment != null) {
            if (!TextUtils.isEmpty(comment.comment)) {
                replyDescView.setVisibility(View.VISIBLE);
                replyDescView.setText(comment.comment);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                replyDescView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }

            // Final so the click listener below can capture it; it may be null.
            final CommentContent content = comment.content;
            if (content != null) {
                linkView.setText(content.title);

                Author author = content.author;
                if (author != null) {
                    GlideHelper.loadImageCropped(imageLoader, activity, author.avatar, linkIconView);
                } else {
                    linkIconView.setImageDrawable(null);
                }
            } else {
                linkView.setText(null);
                linkIconView.setImageDrawable(null);
            }

            // Set whenever a comment exists; with no content a tap does nothing.
            linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (content != null) {
                        // Navigates by the content's type and id, with null as the last argument.
                        ContentNavigator.openContent(activity, content.type, content.contentId, null);
                    }
                }
            });
        } else {
            replyDescView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            linkView.setText(null);
            linkIconView.setImageDrawable(null);
            // Cleared so the row cannot open the content of a message it showed before.
            linkContainer.setOnClickListener(null);
        }
    }
}
