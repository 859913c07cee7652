/*
 * Exposes native actions to JavaScript on a page shown for one author: closing the page, sharing,
 * following or unfollowing another author, opening an author page, login, settings and syncing the
 * gold count. @JavascriptInterface methods are called on a thread other than the UI thread, so UI
 * work is posted to it or results are observed on the main thread. Most methods do nothing once
 * the activity is destroyed. A follow change goes to the server, then into FocusCache so that
 * native buttons update, and out on RxBus.
 */
package com.ixdalia.lishijie.acgfun.util.web;

import android.webkit.JavascriptInterface;

import com.ixdalia.lishijie.acgfun.activity.AuthorActivity;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.activity.SettingActivity;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.GoldChangeEvent;
import com.ixdalia.lishijie.acgfun.event.MarkAuthorEvent;
import com.ixdalia.lishijie.acgfun.share.ShareHelper;
import com.ixdalia.lishijie.acgfun.share.ShareInfo;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.state.ActionType;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.GoldManager;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.focus.FocusCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class WebBridge {

    /**
     * Id of the author whose page is shown; it is reported as the origin of mark and view events.
     */
    private long authorId;
    /**
     * Keeps a reference to the last share dialog after run returns.
     */
    private ShareHelper shareDialog;
    /**
     * Blocks a second markAuthor while one request is pending; it is reset on success, on error or
     * on a parse failure.
     */
    private boolean marking = false;

    private BaseActivity activity;
    public WebBridge(BaseActivity activity, long authorId){
        this.activity = activity;
        this.authorId = authorId;
    }

    @JavascriptInterface
    public void goBack(){
        if(activity != null && !activity.isDestroyed()){
            activity.finish();
        }
    }

    /**
     * js调用分享
     */
    @JavascriptInterface
    public void shareWeb(final String url, final String title, final String imageUrl, final String content){

        if(activity != null && !activity.isDestroyed()){
            // The share dialog is a UI element, so it is built on the UI thread rather than on the
            // JavaScript bridge thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.imageUrl = imageUrl;
                    shareInfo.url = url;
                    shareInfo.title = title;
                    shareInfo.content = content;
                    shareInfo.source = "h5_share";
                    shareDialog = new ShareHelper(activity, shareInfo);
                    shareDialog.show();
                }
            });
        }
    }

    /**
     * 关注取消关注作者
     */
    @JavascriptInterface
    public void markAuthor(final String id, final String focus, final String source){

        if(activity != null && !activity.isDestroyed()){
            if(!marking){
                try{
                    // id and focus arrive as strings; a value that does not parse throws before
                    // marking is set, and the catch below ends the call quietly.
                    final long targetId = Long.parseLong(id);
                    final int focusType = Integer.parseInt(focus);
                    marking = true;
                    // focusType is sent as the wanted state, so the page passes 1 to follow and 0
                    // to unfollow.
                    activity.addDisposable(ApiService.getInstance().focusAuthor(SessionManager.getInstance().getSessionId(), System.currentTimeMillis(), targetId, focusType)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResultChecker<Wrapper<String>>(){
                                @Override
                                public void accept(@NonNull Wrapper<String> stringWrapper) throws Exception {
                                    super.accept(stringWrapper);
                                    // The event carries the opposite of focusType as a string: a
                                    // request with focus "1" posts "0", while the cache is set to
                                    // 1.
                                    int type = focusType == 1 ? 0 : 1;
                                    StatReporter.reportMarkAuthor(WebBridge.this.authorId, targetId);
                                    EventTracker.trackMarkAuthor(WebBridge.this.authorId, targetId);
                                    // Updates every native follow button for targetId through the
                                    // cache's listeners.
                                    FocusCache.getInstance().setFocus(targetId, focusType);
                                    marking = false;
                                    RxBus.getInstance().post(new MarkAuthorEvent(type + "", targetId +"", source));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    marking = false;
                                    ErrorHandler.handleError(activity, throwable, new ErrorHandler.ErrorCallback() {
                                        @Override
                                        public void onRetry() {
                                            // Retry calls markAuthor again with the original
                                            // strings; marking is already cleared, so the call
                                            // passes the check.
                                            markAuthor(id, focus , source);
                                        }

                                        @Override
                                        public void onLogin() {
                                            BaseActivity.startPage(activity, activity.getPageName(), LoginActivity.class);
                                        }
                                    });
                                }
                            }));
                }catch (Exception e){
                    marking = false;
                }
            }
        }
    }

    /**
     * 调用view上报
     */
    @JavascriptInterface
    public void viewArt(String id){
        if(activity != null && !activity.isDestroyed()){
            try{
                // A non-numeric id is swallowed by the catch, so no report is sent and no page
                // opens.
                long targetId = Long.parseLong(id);
                StatReporter.reportViewArt(authorId, targetId);
                EventTracker.trackViewArt(authorId, targetId);

                AuthorActivity.start(activity, targetId, "");
            }catch (Exception e){

            }
        }
    }

    @JavascriptInterface
    public void login(){
        // Unlike the methods above, this checks only for null, not for a destroyed activity.
        if(activity != null){
            BaseActivity.startPage(activity, "", LoginActivity.class);
        }
    }

    @JavascriptInterface
    public void goldNumChange(String num){
        // A num that is not an integer makes Integer.valueOf throw NumberFormatException, so the
        // gold count is not set and no event is posted.
        GoldManager.getInstance().setGoldNum(Integer.valueOf(num));
        RxBus.getInstance().post(new GoldChangeEvent(ActionType.SYNC.code));
    }

    @JavascriptInterface
    public void jumpToSetting(){
        if(activity != null){
            BaseActivity.startPage(activity, "", SettingActivity.class);
        }
    }

}
