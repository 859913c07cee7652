/*
 * Builds the detail page's lower section from six sub-views that all look up their own widgets
 * inside one shared root view. bind hands one ContentDetail to each sub-view in turn, and the last
 * step starts a network load of related authors. The height getters read the last measure pass of
 * each part, so they return 0 until the layout has been measured. updateFans relays follow changes
 * to the author card.
 */
package com.ixdalia.lishijie.acgfun.util.detail;

import android.view.View;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;

/**
 * 详情页。处理了点赞、标签、时间、作者、分享、相关作者。
 */

public class DetailLayout {

    private View rootView;
    private LikeView likeView;
    private TagView tagView;
    private TimeView timeView;
    private AuthorView authorView;
    private ShareView shareView;
    private RelativeAuthorView relativeAuthorView;

    /**
     * This constructor finds the root as details_ll in the activity; the second constructor takes
     * a root view directly and otherwise builds the same sub-views.
     */
    public DetailLayout(BaseActivity activity) {
        this.rootView = activity.findViewById(R.id.details_ll);
        likeView = new LikeView(rootView, activity);
        tagView = new TagView(rootView, activity);
        timeView = new TimeView(rootView, activity);
        authorView = new AuthorView(rootView, activity);
        shareView = new ShareView(rootView, activity);
        relativeAuthorView = new RelativeAuthorView(rootView, activity);
    }

    public DetailLayout(View rootView, BaseActivity activity) {
        this.rootView = rootView;
        likeView = new LikeView(rootView, activity);
        tagView = new TagView(rootView, activity);
        timeView = new TimeView(rootView, activity);
        authorView = new AuthorView(rootView, activity);
        shareView = new ShareView(rootView, activity);
        relativeAuthorView = new RelativeAuthorView(rootView, activity);
    }

    /**
     * 绑定详情页。
     */
    public void bind(ContentDetail content) {
        // false means the like animation is not played on this bind; LikeView copies its state
        // from content only on its first bind.
        likeView.bind(false, content);
        tagView.bind(content);
        timeView.bind(content);
        // content.author may be null; AuthorView then leaves the text fields unchanged and only
        // installs the click listener.
        authorView.setAuthor(content.author, content.contentId);
        shareView.setContent(content);
        if (relativeAuthorView != null) {
            // Every bind issues a fresh related-authors request for this content id.
            relativeAuthorView.loadRelative(content.contentId);
        }
    }

    /**
     * 获取标签的高度。
     */
    public int getTagsHeight() {
        return tagView.getLayoutHeight();
    }

    /**
     * 获取时间的高度。
     */
    public int getTimeHeight() {
        return timeView.getLayoutHeight();
    }

    /**
     * 获取点赞控件的高度。
     */
    public int getLikeHeight() {
        return likeView.getLayoutHeight();
    }

    /**
     * 获取相关作者视图的高度。
     */
    public int getRelativeAuthorHeight() {
        // Returns 0 when there is no related-author view instead of measuring.
        return relativeAuthorView != null ? relativeAuthorView.getLayoutHeight() : 0;
    }

    /**
     * 获取详情页的总高度。
     */
    public int getRootHeight() {
        // Measured height of the whole root, 0 before the first measure pass.
        return rootView.getMeasuredHeight();
    }

    /**
     * 关注某个人之后fans要发生变化。
     */
    public void updateFans(long uid, boolean isIncrement) {
        // The uid is compared against the author last set, so follows of other users leave the
        // count unchanged.
        if (authorView != null) {
            authorView.updateFans(uid, isIncrement);
        }
    }
}
