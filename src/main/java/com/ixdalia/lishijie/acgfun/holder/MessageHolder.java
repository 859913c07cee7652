/*
 * Binds one user message row. It shows a shortened sender name with an optional count and an
 * action label, a relative date, a content line chosen by message type, a cover image, and up to
 * four avatars combined in one view. Taps are passed on rather than handled here: the delete
 * button posts a DeleteMessageEvent through RxBus. The row tap opens a content detail page through
 * Router, reports the click to two stats trackers, and posts a MessageReadEvent when the message
 * is flagged new. Both events carry the adapter position read at the moment of the click.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.UserMessageVO;
import com.ixdalia.lishijie.acgfun.event.DeleteMessageEvent;
import com.ixdalia.lishijie.acgfun.event.MessageReadEvent;
import com.ixdalia.lishijie.acgfun.item.MessageItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.TimeFormatUtil;
import com.ixdalia.lishijie.acgfun.widget.CircleMultiImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：消息行数据绑定
 */

public class MessageHolder extends BaseViewHolder<MessageItem> {
    private CircleMultiImageView avatarsView;

    private ImageView newIcon;
    private ImageView contentImage;

    private TextView descText;
    private TextView contentText;
    private TextView dateText;

    /**
     * Set on each bind and read later by contentLabel and the click listeners, so they always see
     * the message from the most recent bind.
     */
    private UserMessageVO message;

    public MessageHolder(View itemView) {
        super(itemView);

        avatarsView = itemView.findViewById(R.id.msg_user_avatar_ivs);
        newIcon = itemView.findViewById(R.id.msg_new_iv);
        contentImage = itemView.findViewById(R.id.msg_content_iv);
        descText = itemView.findViewById(R.id.msg_desc_tv);
        contentText = itemView.findViewById(R.id.msg_content_tv);
        dateText = itemView.findViewById(R.id.msg_date_tv);
    }

    @Override
    public void bind(MessageItem item) {
        // A null item returns early and leaves every view showing what the previous bind put
        // there.
        if (item == null) {
            return;
        }

        message = item.getMessage();

        // The avatar count passed here is capped the same way as the avatars loaded below.
        descText.setText(buildDescription(message.lastName, message.count,
                Math.min(Math.min(message.count, message.bitmapList.size()), 4), message.type));
        dateText.setText(TimeFormatUtil.formatTimeAgoByDay(message.lastDate, imageLoader.getHostContext()));
        contentText.setText(contentLabel(message.type));
        loadContentImage(message.coverBitmap);

        // The avatars loaded are capped at the smallest of the message count, the number of avatar
        // URLs and four. A count of 7 with 3 URLs loads 3, and a count of 2 with 6 URLs loads 2.
        int length = Math.min(message.count, message.bitmapList.size());
        length = Math.min(length, 4);
        // Each bind gets a fresh list that collects the bitmaps as Glide delivers them, so late
        // callbacks from an earlier bind fill their own list and not this one.
        final List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            final int t = i;
            final int size = length;
            loadAvatarBitmap(bitmaps, message.bitmapList.get(i), t, size);
        }

        newIcon.setVisibility(message.hasNew ? View.VISIBLE : View.GONE);

        // The listeners are replaced on every bind, and getAdapterPosition is read at click time,
        // so a row that has moved since binding still reports its current position.
        itemView.findViewById(R.id.msg_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new DeleteMessageEvent(getAdapterPosition()));
            }
        });
        // The detail URI carries the content id, the fixed "message" channel source, the message
        // type and the danmaku id as query parameters.
        itemView.findViewById(R.id.msg_item_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //内容类型 101、301 打开视频详情，其余打开图文详情
                Router.openUri(String.format("acg://app.example/%s?contentId=%s&channel_source=%s&msg_type=%s&danmu_id=%s",
                        message.contentType == 101 || message.contentType == 301 ? "contentDetail_video" : "contentDetail_graphics", message.contentId, "message", message.type, message.danmuId));
                StatReporter.reportMessageClick(message.type);
                EventTracker.reportMessageClick(message.type);

                // Only a message flagged new posts the read event, so tapping an already read
                // message sends nothing to the list.
                if(message.hasNew){
                    RxBus.getInstance().post(new MessageReadEvent(getAdapterPosition()));
                }
            }
        });
    }

    /**
     * A null or empty cover URL skips the load and leaves contentImage with whatever image it had
     * before.
     */
    private void loadContentImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            GlideHelper.loadImageSafely(imageLoader, activity, url, contentImage);
        }
    }

    /**
     * A name longer than five characters is cut to its first four plus "...", so "abcdefg" becomes
     * "abcd...", while a name of exactly five stays whole. The count phrase uses the full message
     * count at the four-avatar cap and the avatar count below it: a count of 12 prints 12, while 3
     * avatars print 3. A null or empty name returns an empty string, which drops the action label
     * as well.
     */
    private String buildDescription(String userName, int count, int avatarCount, int type) {
        String builder = "";
        if (!TextUtils.isEmpty(userName)) {
            StringBuffer buffer = new StringBuffer();
            if (userName.length() > 5) {
                buffer.append(userName.substring(0, 4)).append("...");
            } else {
                buffer.append(userName);
            }
            buffer.append(" ");
            //回复弹幕的消息不显示数量
            if (avatarCount > 1 && 3 != type) {
                if (avatarCount == 4) {
                    buffer.append(String.format(imageLoader.getHostContext().getString(R.string
                            .fragment_usercenter_msg_count), count));
                } else {
                    buffer.append(String.format(imageLoader.getHostContext().getString(R.string
                            .fragment_usercenter_msg_count), avatarCount));
                }
            }
            buffer.append(actionLabel(type));
            builder = buffer.toString();
        }
        return builder;
    }

    /**
     * Each callback tries to insert at index t. When callbacks arrive out of order, the insert
     * throws IndexOutOfBoundsException (for example index 2 into an empty list) and the bitmap is
     * appended instead, so the final order follows arrival. The view is updated only once the list
     * size reaches size, so an avatar that fails to load leaves the combined view unchanged for
     * this bind.
     */
    private void loadAvatarBitmap(final List<Bitmap> bitmaps, String url, final int t, final int size) {
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    bitmaps.add(t, resource);
                } catch (Exception ex) {
                    bitmaps.add(resource);
                }

                if (size == bitmaps.size()) {
                    avatarsView.setImageBitmaps(bitmaps);
                }
            }
        });
    }

    /**
     * Maps types 1 to 4 to their action strings, and any other type gives an empty label.
     */
    private String actionLabel(int type) {
        String label = "";
        if (1 == type) {
            label = imageLoader.getHostContext().getString(R.string.fragment_usercenter_content_like);
        } else if (2 == type) {
            label = imageLoader.getHostContext().getString(R.string.fragment_usercenter_danmu_like);
        } else if (3 == type) {
            label = imageLoader.getHostContext().getString(R.string.fragment_usercenter_danmu_reply);
        } else if (4 == type) {
            label = imageLoader.getHostContext().getString(R.string.fragment_usercenter_content_danmu);
        }
        return label;
    }

    /**
     * Types 1 and 4 show the content title in 《》 brackets, and types 2 and 3 show the danmaku
     * text. Other types show nothing. It reads the message field, so it must run after bind has
     * set it.
     */
    private String contentLabel(int type) {
        String label = "";
        if (1 == type) {
            label = "《" + message.contentTitle + "》";
        } else if (2 == type) {
            label = message.danmuContent;
        } else if (3 == type) {
            label = message.danmuContent;
        } else if (4 == type) {
            label = "《" + message.contentTitle + "》";
        }
        return label;
    }
}
