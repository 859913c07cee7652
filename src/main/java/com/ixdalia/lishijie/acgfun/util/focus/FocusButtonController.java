/*
 * Keeps one author's follow/unfollow button in step with the shared FocusCache and with the
 * server. Each controller registers as a cache listener, and also with its host fragment, or with
 * its BaseActivity when there is no fragment. bind draws the cached state and wires clicks to
 * toggleFocus. A click sends the flipped value to the server; on success the cache is updated and
 * every registered controller, this one included, redraws through onFocusChanged. release must be
 * called to leave the cache's listener list and drop the pending request.
 */
package com.ixdalia.lishijie.acgfun.util.focus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;

public class FocusButtonController implements FocusListener {

    /**
     * Passed to every setSubscribe call so that the button's count can be hidden.
     */
    private boolean hideCount = false;

    private Context context;
    private BaseFragment host;
    private SubscribeTextView button;
    private Author author;
    /**
     * True while a focus request is in flight; toggleFocus ignores clicks until a success or error
     * callback clears it.
     */
    private boolean requesting;
    /**
     * Holds the current focus request; it is replaced on each toggle and disposed in release.
     */
    private CompositeDisposable request;

    /**
     * Sent with the focus click report and, for the subscribe_flay source, with the subscribe
     * report.
     */
    private long sourceId;
    /**
     * Reported as the source of subscribe_flay events; it is separate from the source string
     * passed to bind, which picks the tracking branch.
     */
    private String source;

    public static FocusButtonController create(Context context, BaseFragment host, SubscribeTextView button){
        return new FocusButtonController(context, host, button);
    }

    public static FocusButtonController create(Context context, BaseFragment host, SubscribeTextView button, boolean hideCount){
        return new FocusButtonController(context, host, button, hideCount);
    }

    private FocusButtonController(Context context, BaseFragment host, SubscribeTextView button){
        // context is required; when host is null it is also cast to BaseActivity, so in that case
        // it must be one.
        if(context == null){
            throw new NullPointerException();
        }
        this.context = context;
        this.host = host;
        this.button = button;
        // Registering here means the controller gets cache changes even before bind;
        // onFocusChanged ignores them while author is null.
        FocusCache.getInstance().addListener(this);
        if(host != null){
            host.addFocusController(this);
        }else{
            ((BaseActivity)context).addFocusController(this);
        }
        request = new CompositeDisposable();
    }

    private FocusButtonController(Context context, BaseFragment host, SubscribeTextView button, boolean hideCount){
        if(context == null){
            throw new NullPointerException();
        }
        this.hideCount = hideCount;
        this.context = context;
        this.host = host;
        this.button = button;
        FocusCache.getInstance().addListener(this);
        if(host != null){
            host.addFocusController(this);
        }else{
            ((BaseActivity)context).addFocusController(this);
        }
        request = new CompositeDisposable();
    }

    public void setSourceId(long sourceId){
        this.sourceId = sourceId;
    }

    public void setSource(String source){
        this.source = source;
    }

    /**
     * Stores the author without touching the button, so cache changes update it, but clicks stay
     * unwired until bind.
     */
    public void setAuthor(Author author){
        this.author = author;
    }

    public void bind(Author author){
        this.author = author;
        // The cache wins over author.focus, which only seeds the cache when the uid is not yet
        // there, so a change made elsewhere shows on this button.
        button.setSubscribe(FocusCache.getInstance().getOrAddFocus(author.uid, author.focus), hideCount);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFocus(author);
            }
        });
    }

    /**
     * Same as bind(Author), but clicks carry source, which trackFocus uses to choose which extra
     * events to send.
     */
    public void bind(final Author author, final String source){
        this.author = author;
        button.setSubscribe(FocusCache.getInstance().getOrAddFocus(author.uid, author.focus), hideCount);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFocus(author, source);
            }
        });
    }

    /**
     * An empty source makes trackFocus return without sending anything.
     */
    private void toggleFocus(Author author){
        toggleFocus(author, "");
    }

    private void toggleFocus(final Author author, final String source){
        if(!requesting) {
            String sessionId = SessionManager.getInstance().getSessionId();
            // Without a session the click opens the login screen with request code 1 and sends
            // nothing; requesting stays false.
            if (TextUtils.isEmpty(sessionId)) {
                ((BaseActivity) context).startActivityForResult(new Intent(context, LoginActivity.class), 1);
            } else {
                requesting = true;
                // Only 1 counts as followed, so 1 becomes 0 and any other value becomes 1.
                final int newFocus = author.focus == 1 ? 0 : 1;
                String pageName = "";
                if(host != null){
                    pageName = host.getPageName();
                }else if(context != null){
                    pageName = ((BaseActivity) context).getPageName();
                }
                StatReporter.reportFocusClick(author, sourceId, pageName, newFocus);
                EventTracker.trackFocusClick(author, pageName, newFocus);
                trackFocus(author, source, newFocus);
                // Disposing the old container cancels any earlier request it still holds before
                // the new one is stored.
                if (request != null) {
                    request.dispose();
                }
                request = new CompositeDisposable();
                // The timestamp is taken at click time, and results are delivered on the main
                // thread so the button can be redrawn directly.
                request.add(ApiService.getInstance().focusAuthor(sessionId, System.currentTimeMillis(), author.uid, newFocus).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultChecker<Wrapper<String>>() {
                            @Override
                            public void accept(@NonNull Wrapper<String> stringWrapper) throws Exception {
                                super.accept(stringWrapper);
                                // Flips author.focus as it stands when the reply arrives; it has
                                // not been changed yet, so for a click from 0 this is 1, matching
                                // newFocus.
                                int resultFocus = author.focus == 1 ? 0 : 1;
                                // setFocus calls onFocusChanged on every listener, which redraws
                                // this button and any other button for the same uid and writes the
                                // new value into author.focus.
                                FocusCache.getInstance().setFocus(author.uid, resultFocus);
                                requesting = false;
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Cleared before error handling so that a retry can pass the
                                // requesting check.
                                requesting = false;
                                ErrorHandler.handleError(context, throwable, new ErrorHandler.ErrorCallback() {
                                    @Override
                                    public void onRetry() {
                                        // Retry goes through the one-argument overload, so the
                                        // retried click carries an empty source and trackFocus
                                        // sends nothing for it.
                                        toggleFocus(author);
                                    }

                                    @Override
                                    public void onLogin() {
                                        BaseActivity.startPage(context, ((BaseActivity)context).getPageName(), LoginActivity.class);
                                    }
                                });
                            }
                        }));
            }
        }
    }

    @Override
    public void onFocusChanged(long authorId, int focus) {
        // ALL_AUTHORS comes from FocusCache.clearAll; for example (-2, 0) marks every bound author
        // unfollowed.
        if(author != null && button != null && (author.uid == authorId || authorId == FocusCache.ALL_AUTHORS)){
            button.setSubscribe(focus, hideCount);
            author.focus = focus;
            author.focus = focus;
        }else if(author != null && button != null){
            // A change for another author only redraws this button from its own author.focus.
            button.setSubscribe(author.focus, hideCount);
        }
    }

    /**
     * This does not undo the registration made with the host fragment or activity in the
     * constructor.
     */
    public void release(){
        FocusCache.getInstance().removeListener(this);
        if(request != null){
            // Setting request to null keeps a second release from disposing again; a later toggle
            // creates a new CompositeDisposable.
            request.dispose();
            request = null;
        }
    }

    /**
     * Sends extra events chosen by source; for example, bind(author, "hot_author") and a click
     * from 0 to 1 sends hot_author_focus plus the author follow reports. Focus values other than 0
     * or 1 send nothing.
     */
    private void trackFocus(Author author, String source, int focus){
        if(TextUtils.isEmpty(source)){
            return;
        }

        if("hot_author".equals(source)){
            //hot author
            if(focus == 1){
                StatReporter.reportEvent("hot_author_focus");
                EventTracker.trackEvent("hot_author_focus");
                StatReporter.reportAuthorFocus(author.name, author.uid);
                EventTracker.trackAuthorFocus(author.name);
            }else if(focus == 0){
                StatReporter.reportEvent("del_hot_author_focus");
                EventTracker.trackEvent("del_hot_author_focus");
            }
        }

        if("like_author".equals(source)){
            //like author
            if(focus == 1){
                StatReporter.reportEvent("like_author_focus");
                EventTracker.trackEvent("like_author_focus");
                StatReporter.reportAuthorFocus(author.name, author.uid);
                EventTracker.trackAuthorFocus(author.name);
            }else if(focus == 0){
                StatReporter.reportEvent("del_like_author_focus");
                EventTracker.trackEvent("del_like_author_focus");
            }
        }

        // This branch posts bus events instead of stats reports.
        if("subscribe_author".equals(source)){
            //subscribe author
            if(focus == 1){
                RxBus.getInstance().post(new ClickEvent("subscribe_author"));
            }else if(focus == 0){
                RxBus.getInstance().post(new ClickEvent("unsubscribe_author"));
            }
        }

        // The field this.source, set through setSource, is what gets reported here, not the source
        // argument that chose the branch.
        if("subscribe_flay".equals(source)){
            if(focus == 1){
                EventTracker.trackSubscribe("subscribe");
                StatReporter.reportSubscribe(author.uid, author.name, sourceId, this.source, "subscribe");
            }else if(focus == 0){
                EventTracker.trackSubscribe("un_subscribe");
                StatReporter.reportSubscribe(author.uid, author.name, sourceId, this.source, "un_subscribe");
            }
        }
    }


}
