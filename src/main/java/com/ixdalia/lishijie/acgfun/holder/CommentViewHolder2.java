/*
 * Binds one comment row: the sender's avatar and name (tapping the avatar opens that author's
 * page), a relative time, the content with all whitespace removed, and a like icon. Tapping an
 * unliked comment changes the comment object at once, replaces the row's item in the adapter, and
 * sends a like request. The liking flag ignores further taps until that request succeeds or fails.
 * Once like is 1 the icon has no listener, so a comment cannot be unliked from this row.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.AuthorActivity;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Comment;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.item.CommentItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.util.AccountHelper;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.TimeFormatUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class CommentViewHolder2 extends BaseViewHolder<CommentItem> {

    private ImageView avatarIv;
    private TextView nicknameTv;
    private TextView descTv;
    private TextView timeTv;
    private ImageView likeIcon;

    /**
     * Set to true by requestLikeComment and cleared by both its success and error handlers, so
     * only one like request per holder is in flight at a time.
     */
    private boolean liking = false;

    public CommentViewHolder2(View itemView) {
        super(itemView);
        avatarIv = (ImageView) itemView.findViewById(R.id.avatar_iv);
        nicknameTv = (TextView) itemView.findViewById(R.id.nickname_tv);
        descTv = (TextView) itemView.findViewById(R.id.desc_tv);
        timeTv = (TextView) itemView.findViewById(R.id.time_tv);
        likeIcon = (ImageView) itemView.findViewById(R.id.like_iv);
    }

    @Override
    public void bind(final CommentItem item) {
        final Comment comment = item.getComment();
        // With a null comment, nothing in the row is bound.
        if (comment != null) {
            final User user = comment.from;
            // A null sender clears avatar, name and avatar click, so the recycled row drops the
            // previous values.
            if (user != null) {
                GlideHelper.loadImageCropped(imageLoader, activity, user.avatar, avatarIv);

                avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the uid of the user captured at this bind.
                        AuthorActivity.start(activity, user.uid, activity.getPageName());
                    }
                });
                nicknameTv.setText(user.name);
            } else {
                avatarIv.setImageResource(R.drawable.default_avatar);
                avatarIv.setOnClickListener(null);
                nicknameTv.setText("");
            }
            timeTv.setText(TimeFormatUtil.formatTimeAgo(comment.createTime, activity));
            // The pattern \s matches every whitespace character, so spaces between words are
            // removed too; for example, "a b\nc" is shown as "abc".
            descTv.setText(comment.content.replaceAll("\\s", ""));
            // A value of 1 means already liked: the liked icon is shown and the click listener is
            // removed.
            if (comment.like == 1) {
                likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.barrage_like));
                likeIcon.setOnClickListener(null);
            } else {
                likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_select));

                likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!liking) {
                            // The count and the like flag change on the local comment before the
                            // request is sent, so the row updates at once.
                            comment.likeCount++;
                            comment.like = 1;
                            // A new item is built from the same changed comment and the original
                            // time, then put at this holder's current adapter position so the
                            // adapter redraws the row.
                            CommentItem newItem = CommentItem.of(comment, item.getTime());
                            adapter.updateItem(getAdapterPosition(), newItem);
                            requestLikeComment(activity, comment.id, comment.contentId);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends the like with the current account user and the current time in milliseconds. The
     * result is observed on the main thread, and the subscription is handed to the activity
     * through addDisposable. The response body is never read; both outcomes only clear liking.
     */
    private void requestLikeComment(BaseActivity activity, long commentId, long contentId) {
        liking = true;
        String user = AccountHelper.getInstance().getUser();
        activity.addDisposable(ApiService.getInstance().likeComment(user, System.currentTimeMillis(), contentId, commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<String>>() {
                    @Override
                    public void accept(@NonNull Wrapper<String> stringWrapper) throws Exception {
                        liking = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        liking = false;
                    }
                }));
    }

}
