/*
 * Renders one of the user's comments in a list row: commenter avatar and name, text, relative
 * time, like count, an optional reply header and quoted reply, and a link row that opens the
 * commented content on click. bind resets every optional view on each call, so a recycled row
 * carries nothing over from its previous comment. Tapping like on an unliked comment first updates
 * the item locally through the adapter and then sends the request in requestLike. Its isRequesting
 * flag blocks further like taps on this holder until that request succeeds or fails.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.CommentContent;
import com.ixdalia.lishijie.acgfun.bean.MyComment;
import com.ixdalia.lishijie.acgfun.bean.Reply;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.item.PersonalContentItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.ContentNavigator;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.TimeFormatUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class CommentViewHolder extends BaseViewHolder<PersonalContentItem> {
    private ImageView avatar;
    private TextView nickname;
    private TextView desc;
    private TextView time;
    private TextView likeCount;
    private LinearLayout replyLayout;
    private TextView replyNickname;
    private TextView replyDesc;
    private RelativeLayout linkLayout;
    private ImageView linkIcon;
    private TextView linkTitle;
    private ImageView likeButton;
    private View divider;

    // guards against sending a second like request while one is running
    private boolean isRequesting = false;

    /**
     * Every child view is looked up once here, so bind only sets their contents.
     */
    public CommentViewHolder(final View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.info_avatar_iv);
        nickname = (TextView) itemView.findViewById(R.id.info_nickname_tv);
        desc = (TextView) itemView.findViewById(R.id.info_desc_tv);
        time = (TextView) itemView.findViewById(R.id.info_time_tv);
        likeCount = (TextView) itemView.findViewById(R.id.info_like_count_tv);
        replyLayout = (LinearLayout) itemView.findViewById(R.id.info_reply_title_ll);
        replyNickname = (TextView) itemView.findViewById(R.id.reply_nickname_tv);
        replyDesc = (TextView) itemView.findViewById(R.id.info_reply_desc_tv);
        divider = itemView.findViewById(R.id.info_divider_view);
        linkLayout = (RelativeLayout) itemView.findViewById(R.id.info_link_rl);
        likeButton = (ImageView) itemView.findViewById(R.id.info_like_iv);
        linkIcon = (ImageView) itemView.findViewById(R.id.info_link_icon_iv);
        linkTitle = (TextView) itemView.findViewById(R.id.info_link_tv);
    }

    @Override
    public void bind(PersonalContentItem item) {
        final MyComment comment = item.getComment();
        // Captured as final because the link click listener below reads its type and contentId
        // when tapped.
        final CommentContent content = comment.content;
        final User user = comment.commentUser;
        // Avatar and nickname are set when the comment has a user, and reset otherwise.
        if (user != null) {
            GlideHelper.loadImageCropped(imageLoader, activity, user.avatar, avatar);
            nickname.setText(user.name);
        } else {
            avatar.setImageResource(R.drawable.default_avatar);
            nickname.setText("");
        }

        desc.setText(comment.comment);
        time.setText(TimeFormatUtil.formatTimeAgo(comment.createTime, activity));
        // Appending an empty string turns the count into text for setText.
        likeCount.setText(comment.likeCount + "");

        // Cleared first so that a row reused from another comment shows no old icon, title or
        // click target when this comment has no content or no author.
        linkIcon.setImageDrawable(null);
        linkTitle.setText("");
        linkLayout.setOnClickListener(null);
        if (content != null) {
            Author author = content.author;
            // The link row is filled only when both content and its author exist; the author's
            // avatar serves as the link icon.
            if (author != null) {
                GlideHelper.loadImageSafely(imageLoader, activity, author.avatar, linkIcon);
                linkTitle.setText(content.title);

                linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentNavigator.openContent(activity, content.type, content.contentId, null);
                    }
                });
            }
        }

        // The reply header and the divider are shown or hidden together, depending only on whether
        // the comment is addressed to another user.
        User toUser = comment.toUser;
        if (toUser != null) {
            replyLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            replyNickname.setText(toUser.name);
        } else {
            replyLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // The quoted reply text is shown independently of the reply header, whenever the comment
        // carries a reply.
        if (comment.reply != null) {
            replyDesc.setVisibility(View.VISIBLE);
            Reply reply = comment.reply;
            replyDesc.setText(reply.content);
        } else {
            replyDesc.setVisibility(View.GONE);
        }

        // Only an unliked comment gets a like listener; a liked one has its listener removed so a
        // recycled row cannot send a like again.
        if (!comment.like) {
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request needs the content id, so taps on comments without content are
                    // ignored, as are taps while a request is still running.
                    if (!isRequesting && comment.content != null) {
                        // The count and like flag change on the shared comment object before the
                        // request, then a new item wrapping it replaces the row's item at its
                        // current adapter position, e.g. a count of 7 becomes 8.
                        comment.likeCount = comment.likeCount + 1;
                        comment.like = true;
                        PersonalContentItem newItem = PersonalContentItem.of(comment);
                        adapter.updateItem(getAdapterPosition(), newItem);
                        requestLike(activity, comment.commentId, comment.content.contentId);
                    }
                }
            });
        } else {
            likeButton.setOnClickListener(null);
        }
    }

    /**
     * Marks the holder busy, then sends the like with the account token and the current time in
     * milliseconds; the subscription is handed to the activity through addDisposable.
     */
    private void requestLike(BaseActivity activity, long commentId, long contentId) {
        isRequesting = true;
        long time = System.currentTimeMillis();
        String authToken = AccountManager.getInstance().getToken();
        activity.addDisposable(ApiService.getInstance().likeComment(authToken, time, contentId, commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<String>>() {
                    @Override
                    public void accept(@NonNull Wrapper<String> stringWrapper) throws Exception {
                        // Runs on the main thread because of observeOn, which is also where the
                        // click listener reads this flag; the response body is not used.
                        isRequesting = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed request only clears the flag, and the count and like state set
                        // by the click stay as they are.
                        isRequesting = false;
                    }
                }));
    }
}
