/*
 * Fills the detail page's author card from an Author: nickname, cropped avatar, an introduction
 * with a fallback string, a follow button driven by FocusButtonController, and formatted fan, hot
 * and article counts. setAuthor caches the author's uid and fan count. updateFans later uses that
 * cache to adjust the fan number locally and re-render only the fans text. Tapping the card
 * reports a stat and posts a ClickEvent on RxBus.
 */
package com.ixdalia.lishijie.acgfun.util.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.util.CountFormatter;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;

/**
 * 详情页的作者视图。
 */

public class AuthorView {

    private RelativeLayout authorLayout;
    private ImageView avatarView;
    private TextView nicknameView, introduceView, fansView, hotView, articleView;
    private FocusButtonController subscribeHelper;
    private BaseActivity activity;
    /**
     * authorUid and fansCount are written only by setAuthor with a non-null author; until then
     * both stay 0.
     */
    private long authorUid;
    private int fansCount;

    public AuthorView(View contentView, BaseActivity activity) {
        this.activity = activity;
        authorLayout = (RelativeLayout) contentView.findViewById(R.id.author_ll);
        avatarView = (ImageView) contentView.findViewById(R.id.avatar_iv);
        nicknameView = (TextView) contentView.findViewById(R.id.nickname_tv);
        introduceView = (TextView) contentView.findViewById(R.id.introduce_tv);
        fansView = (TextView) contentView.findViewById(R.id.fans_tv);
        hotView = (TextView) contentView.findViewById(R.id.hot_tv);
        articleView = (TextView) contentView.findViewById(R.id.article_tv);
        // The controller is given only the subscribe button view; its second argument is passed as
        // null.
        subscribeHelper = FocusButtonController.create(activity, null, (SubscribeTextView) contentView.findViewById(R.id.author_subscribe_tv));
    }

    public void setAuthor(final Author author, final long contentId) {
        // The listener is installed before the null check, so the card stays clickable and reports
        // even when author is null.
        authorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatReporter.reportAuthorClick(author, contentId, null, activity);
                RxBus.getInstance().post(new ClickEvent("author_avatar"));
            }
        });
        // 作者的信息
        if (author != null) {
            nicknameView.setText(author.name);
            GlideHelper.loadImageCropped(null, activity, author.avatar, avatarView);
            // A null or empty desc falls back to the common_introduce string rather than leaving
            // the old text.
            if (TextUtils.isEmpty(author.desc)) {
                introduceView.setText(activity.getString(R.string.common_introduce));
            } else {
                introduceView.setText(author.desc);
            }
            // 关注逻辑
            subscribeHelper.setSourceId(contentId);
            subscribeHelper.bind(author, "subscribe_author");
            // 粉丝数、热度、文章数
            authorUid = author.uid;
            fansCount = author.fans;
            // Each count is the formatted number followed by a localized suffix, e.g. the
            // formatted fans value plus the common_fans string.
            fansView.setText(CountFormatter.format(activity, author.fans) + activity.getString(R.string.common_fans));
            hotView.setText(CountFormatter.format(activity, author.likeCount) + activity.getString(R.string.common_hot));
            articleView.setText(CountFormatter.format(activity, author.contentCount) + activity.getString(R.string.common_article));
        }
    }

    public void updateFans(long uid, boolean isIncrement) {
        // Only events for the cached uid change the count. Before setAuthor the cached uid is 0,
        // so only uid 0 would match. Example: fansCount 99 with isIncrement true becomes 100 and
        // is re-rendered; the value moves by exactly one per call without asking the server.
        if (uid == authorUid) {
            if (isIncrement) {
                fansCount++;
            } else {
                fansCount--;
            }
            fansView.setText(CountFormatter.format(activity, fansCount) + activity.getString(R.string.common_fans));
        }
    }
}
