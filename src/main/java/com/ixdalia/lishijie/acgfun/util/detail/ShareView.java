/*
 * Handles the six share buttons on the detail page. A tap maps the button to a channel code, posts
 * a ClickEvent and calls fetchAndShare. The first tap fetches ShareData from the API and caches
 * it; later taps reuse it. prepareAndShare builds a ShareInfo once from the content and that data,
 * then caches it, and shareTo dispatches to the matching ShareManager call. Nothing is shared
 * until setContent has supplied a content, and both caches stay in place across later setContent
 * calls.
 */
package com.ixdalia.lishijie.acgfun.util.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.ShareData;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.share.ShareInfo;
import com.ixdalia.lishijie.acgfun.share.ShareManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 详情页的分享视图。
 */

public class ShareView implements View.OnClickListener {

    private LinearLayout weiboLayout, weixinLayout, friendsLayout, qqLayout, qqZoneLayout, linkLayout;

    private ContentDetail content;
    /**
     * Null until the first successful fetch returns; after that no further fetch is made.
     */
    private ShareData shareData;
    /**
     * Null until built; set back to null when the title is empty, so the next tap tries to build
     * it again.
     */
    private ShareInfo shareContent;
    private BaseActivity activity;

    public ShareView(View contentView, BaseActivity activity) {
        this.activity = activity;
        weiboLayout = (LinearLayout) contentView.findViewById(R.id.share_weibo_ll);
        weixinLayout = (LinearLayout) contentView.findViewById(R.id.share_weixin_ll);
        friendsLayout = (LinearLayout) contentView.findViewById(R.id.share_friends_ll);
        qqLayout = (LinearLayout) contentView.findViewById(R.id.share_qq_ll);
        qqZoneLayout = (LinearLayout) contentView.findViewById(R.id.share_qqzone_ll);
        linkLayout = (LinearLayout) contentView.findViewById(R.id.share_link_ll);
        weiboLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
        linkLayout.setOnClickListener(this);
    }

    public void setContent(ContentDetail content) {
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_weibo_ll:
                // Codes are single bits and must match the cases in shareTo; a code with no case
                // there does nothing.
                fetchAndShare(4);
                break;
            case R.id.share_weixin_ll:
                fetchAndShare(1);
                break;
            case R.id.share_friends_ll:
                fetchAndShare(2);
                break;
            case R.id.share_qq_ll:
                fetchAndShare(8);
                break;
            case R.id.share_qqzone_ll:
                fetchAndShare(16);
                break;
            case R.id.share_link_ll:
                fetchAndShare(32);
                break;
        }
    }

    // 分享渠道：1 微信，2 朋友圈，4 微博，8 QQ，16 QQ空间，32 复制链接。
    private void shareTo(int type) {
        // No default branch, so unknown codes fall through silently.
        switch (type) {
            case 1:
                ShareManager.getInstance().shareToWeixin(activity, shareContent);
                break;
            case 2:
                ShareManager.getInstance().shareToMoments(activity, shareContent);
                break;
            case 4:
                ShareManager.getInstance().shareToWeibo(activity, shareContent);
                break;
            case 8:
                ShareManager.getInstance().shareToQQ(activity, shareContent);
                break;
            case 16:
                ShareManager.getInstance().shareToQzone(activity, shareContent);
                break;
            case 32:
                ShareManager.getInstance().copyLink(activity, shareContent);
                break;
        }
    }

    private void prepareAndShare(int type) {
        // Without content there is nothing to build from, so the tap is dropped.
        if (content == null) {
            return;
        }
        if (shareContent == null) {
            shareContent = new ShareInfo();
            shareContent.contentId = content.contentId;
            shareContent.title = content.title;
            shareContent.desc = content.desc;
            // The link and cover come from the fetched ShareData, while the title and description
            // come from the content.
            shareContent.shareUrl = shareData.share;
            shareContent.cover = shareData.cover;
            // Every share from here is tagged with the same source label.
            shareContent.source = "detail_under_content";
            // An empty title shows a warning toast and throws the half-built info away instead of
            // sharing it.
            if (TextUtils.isEmpty(shareContent.title)) {
                Toast.makeText(activity, activity.getString(R.string.activity_content_share_title_warning),
                        Toast.LENGTH_SHORT).show();
                shareContent = null;
                return;
            }
        }
        shareTo(type);
    }

    private void fetchAndShare(int type) {
        // The click event is posted before the content check, so it is counted even when nothing
        // gets shared.
        RxBus.getInstance().post(new ClickEvent("share_under_author"));
        if (content == null) {
            return;
        }
        if (shareData != null) {
            prepareAndShare(type);
        } else {
            // The fetch result is handled on the main thread; failures go to ErrorHandler, which
            // receives the activity and the throwable.
            activity.addDisposable(ApiService.getInstance().getShareData(content.contentId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<ShareData>>() {
                        @Override
                        public void accept(Wrapper<ShareData> shareDataWrapper) throws Exception {
                            // A null wrapper ends the tap quietly with nothing cached and nothing
                            // shared.
                            if (shareDataWrapper != null) {
                                shareData = shareDataWrapper.data;
                                prepareAndShare(type);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.handle(activity, throwable);
                        }
                    }));
        }
    }
}
