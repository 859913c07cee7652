/*
 * Shows a small popup under a card's icon with two actions. Unfollow checks for a session and
 * sends the user to login without one; otherwise it calls the follow API with the author's uid
 * and, on the main thread, updates FocusCache and posts an AuthorUpdateEvent on RxBus. Report
 * closes this popup and opens ReportPopup on the same anchor, built from a ContentDetail copied
 * out of the Content. The popupWindow field is set in show and read by the click listeners, so
 * they only work after show has run.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AuthorUpdateEvent;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.focus.FocusCache;

/**
 * Menu behind the "more" icon of a followed author's content card: unfollow the author, or report
 * the content.
 */
public class MoreMenu {

    private final BaseActivity activity;
    private final BaseFragment fragment;
    private final Content content;
    private PopupWindow popupWindow;

    public MoreMenu(BaseActivity activity, BaseFragment fragment, Content content) {
        this.activity = activity;
        this.fragment = fragment;
        this.content = content;
    }

    public void show(final ImageView anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_more_menu, null);
        // The last argument makes the window focusable, so it takes key events such as back; the
        // transparent background together with outside-touchable lets a tap outside close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        View unfollowView = view.findViewById(R.id.popup_more_unfollow_tv);
        // Without an author there is nobody to unfollow.
        unfollowView.setVisibility(content.author != null ? View.VISIBLE : View.GONE);
        unfollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                unfollow();
            }
        });
        view.findViewById(R.id.popup_more_report_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The menu is dismissed first so only one popup is on screen; ReportPopup takes a
                // ContentDetail, hence toDetail.
                new ReportPopup(activity, toDetail(content)).show(anchor);
            }
        });

        // Measuring with UNSPECIFIED gives the menu's natural width before it is shown; e.g. a
        // 48px icon and a 300px menu give an x offset of 48 - 300 = -252.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Right edge of the menu under the right edge of the icon.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - view.getMeasuredWidth(), 0);
    }

    private void unfollow() {
        String sessionId = SessionManager.getInstance().getSessionId();
        // The fragment's page name wins when there is a fragment; it is passed to startPage along
        // with the login page.
        String pageName = fragment != null ? fragment.getPageName() : activity.getPageName();
        // Without a session no request is sent; the user lands on LoginActivity and has to tap
        // unfollow again afterwards.
        if (TextUtils.isEmpty(sessionId)) {
            BaseActivity.startPage(activity, pageName, LoginActivity.class);
            return;
        }
        // Read once into a final local so both callbacks use the same uid.
        final long uid = content.author.uid;
        // The current time goes with each request; observeOn moves both callbacks to the main
        // thread, where the toast and any UI listeners run, and the disposable is handed to the
        // activity.
        activity.addDisposable(ApiService.getInstance().focusAuthor(sessionId, System.currentTimeMillis(), uid, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<String>>() {
                    @Override
                    public void accept(Wrapper<String> wrapper) throws Exception {
                        // Runs before the cache update; if it throws, RxJava routes the exception
                        // to the error consumer below, so the cache and the event are skipped and
                        // a toast appears instead.
                        super.accept(wrapper);
                        // Every follow button and list listening to the cache updates itself,
                        // and the lists drop the author's contents.
                        FocusCache.getInstance().setFocus(uid, 0);
                        RxBus.getInstance().post(new AuthorUpdateEvent(uid));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request leaves FocusCache untouched, so the author still shows
                        // as followed.
                        Toast.makeText(activity, SearchHighlightUtil.getErrorMessage(activity, throwable), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Only these fields are copied; author and tags are the same object references, not copies.
     */
    private static ContentDetail toDetail(Content content) {
        ContentDetail detail = new ContentDetail();
        detail.contentId = content.contentId;
        detail.title = content.title;
        detail.type = content.type;
        detail.author = content.author;
        detail.tags = content.tags;
        detail.requestId = content.requestId;
        detail.algoVersion = content.algoVersion;
        return detail;
    }
}
