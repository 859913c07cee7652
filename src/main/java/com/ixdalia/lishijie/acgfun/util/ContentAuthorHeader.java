/*
 * Binds one content item's header row: the author's avatar, name and intro, a more menu or a
 * subscribe button, an unlike icon, the title and the view count. Views are looked up once in the
 * constructor and bindContent fills them on each call, so one instance can be bound again for
 * another item. The subscribe controller is kept between collapsed binds and dropped on expanded
 * ones. The selected flag hides the author row, and the expanded flag swaps the subscribe button
 * for the more menu and hides the unlike icon. Tapping the unlike icon opens a TagsPopup built
 * from the content.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;

/**
 * 内容item的header
 */

public class ContentAuthorHeader {
    private TextView titleView;
    private TextView nicknameView;
    private TextView introduceView;
    private ImageView moreView;
    private ImageView avatarView;
    private FocusButtonController subscribeHelper;
    private BaseActivity activity;
    private LinearLayout headerLayout;
    private SubscribeTextView subscribeView;
    private ImageView unlikeView;
    private TextView focusView;
    private TagsPopup tagsView;
    private int headerSpacing = 0;
    private MoreMenu moreMenu;

    public ContentAuthorHeader(View rootView) {
        headerLayout = (LinearLayout) rootView.findViewById(R.id.author_header_ll);

        avatarView = (ImageView) rootView.findViewById(R.id.avatar_iv);
        nicknameView = (TextView) rootView.findViewById(R.id.nickname_tv);
        introduceView = (TextView) rootView.findViewById(R.id.introduce_tv);
        subscribeView = (SubscribeTextView) rootView.findViewById(R.id.author_subscribe_tv);
        moreView = (ImageView) rootView.findViewById(R.id.more_iv);

        titleView = (TextView) rootView.findViewById(R.id.content_title_tv);
        unlikeView = (ImageView) rootView.findViewById(R.id.content_unlike_iv);
        focusView = (TextView) rootView.findViewById(R.id.content_list_focus_tv);
        // The title stays visible even when the author row is hidden.
        titleView.setVisibility(View.VISIBLE);
    }

    public void bindContent(ContentItem contentItem, BaseFragment fragment, BaseActivity activity) {
        // Stored for showTags, which runs later from a click.
        this.activity = activity;
        if (contentItem.getSelected()) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }

        // content must be non-null here; only its author may be null.
        final Content content = contentItem.getContent();
        final Author author = content.author;
        // With no author, the avatar, name and intro are cleared and the more and subscribe
        // views are hidden.
        if (author != null) {
            GlideHelper.loadImageCropped(fragment, activity, author.avatar, avatarView);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.reportAuthorClick(author, content.contentId, fragment, activity);
                }
            });
            nicknameView.setText(author.name);
            // A null or empty description falls back to the common_introduce string.
            if (TextUtils.isEmpty(author.desc)){
                introduceView.setText(activity.getString(R.string.common_introduce));
            } else {
                introduceView.setText(author.desc);
            }

            if (contentItem.getExpanded()){
                // A new MoreMenu is built on each bind so the click acts on this content. The
                // subscribe controller is dropped, so the next collapsed bind creates a fresh one.
                moreMenu = new MoreMenu(activity, fragment, content);
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreMenu.show(moreView);
                    }
                });
                subscribeHelper = null;
                subscribeView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.GONE);
                subscribeView.setVisibility(View.VISIBLE);
                // Reused across collapsed binds; only the source id and the author are rebound.
                if (subscribeHelper == null) {
                    subscribeHelper = FocusButtonController.create(activity, fragment,
                            subscribeView);
                }
                subscribeHelper.setSourceId(content.contentId);
                subscribeHelper.bind(author);
            }
        } else {
            clearAvatar();
            avatarView.setOnClickListener(null);
            nicknameView.setText("");
            introduceView.setText("");
            moreView.setVisibility(View.GONE);
            subscribeView.setVisibility(View.GONE);
        }

        if (contentItem.getExpanded()) {
            unlikeView.setVisibility(View.GONE);
        } else {
            // Collapsed items show the icon only when the content has at least one tag.
            if (null != content && null != content.tags && content.tags.size() > 0){
                unlikeView.setVisibility(View.VISIBLE);
                unlikeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTags(content, author);
                    }
                });
            } else {
                unlikeView.setVisibility(View.GONE);
            }
        }

        titleView.setText(content.title);
        focusView.setText(""+CountFormatter.format(activity, content.viewCount));
    }

    private void showTags(Content content, Author author){
        // Copies the fields TagsPopup needs from the list Content into a new ContentDetail. A new
        // popup is built on every tap and anchored to the unlike icon.
        ContentDetail detail = new ContentDetail();
        detail.author = author;
        detail.contentId = content.contentId;
        detail.title = content.title;
        detail.tags = content.tags;
        detail.requestId = content.requestId;
        detail.algoVersion = content.algoVersion;
        tagsView = new TagsPopup(activity, detail);
        if (headerSpacing == 0){
            headerSpacing = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_10dp);
        }
        tagsView.showAt(unlikeView);
    }

    public void clearAvatar() {
        GlideHelper.loadImage(null, avatarView);
    }
}
