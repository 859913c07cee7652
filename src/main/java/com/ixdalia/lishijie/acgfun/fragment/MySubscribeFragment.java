/*
 * Shows the signed-in user's subscription feed: a pull-to-refresh list that starts with a row of
 * followed authors and then pages in their content. If no session id is held it shows a login
 * prompt instead, and if no authors are followed it shows recommended authors. releaseCancelables
 * is the entry point: it chooses the not-logged-in or loading state and calls loadAuthors, whose
 * success resets the adapter to the author row and starts loadContent("down"); later pages come
 * from the scroll-driven loadMoreIfNeeded. setState toggles the list, login layout, avatar and
 * loading views, and the state it stores gates paging. Session changes, RefreshEvent and network
 * reconnects all rerun releaseCancelables, while other RxBus events prune unfollowed authors,
 * scroll to the top or swap the avatar.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tianma.netdetector.lib.NetworkState;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AuthorUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.AvatarChangedEvent;
import com.ixdalia.lishijie.acgfun.event.RefreshEvent;
import com.ixdalia.lishijie.acgfun.event.ScrollTopEvent;
import com.ixdalia.lishijie.acgfun.item.AuthorListItem;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.FindIconItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.NullContentItem;
import com.ixdalia.lishijie.acgfun.item.NullSubscribeItem;
import com.ixdalia.lishijie.acgfun.item.SearchTabAuthorItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.GoldManager;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.video.AutoPlayHelper;
import com.ixdalia.lishijie.acgfun.widget.refresh.PullToRefreshBase;
import com.ixdalia.lishijie.acgfun.widget.refresh.PullToRefreshRecyclerView;
import com.ixdalia.lishijie.acgfun.widget.refresh.RefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅界面
 */

public class MySubscribeFragment extends BaseFragment {

    /**
     * State codes passed to setState; only STATE_LOADED lets loadMoreIfNeeded page, and the
     * author-load failure path treats STATE_LOADING as "nothing shown yet".
     */
    private static final int STATE_NOT_LOGGED_IN = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_LOADED = 3;
    private static final int STATE_LOADING = 4;
    private static final int STATE_ERROR = 5;

    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private RelativeLayout headerLayout;
    private ImageView avatarView;
    private LinearLayout loginLayout;

    private Context context;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AutoPlayHelper exposureTracker;
    private GoldManager loadingHelper;

    private int state = STATE_LOADING;
    /**
     * Next page to request from getSubscribeContents. A "down" load or the empty-state retry
     * resets it to 1, and appendContents increments it only when a page returns at least one item.
     */
    private int page;
    /**
     * True while a content request is in flight; loadContent refuses to start another, and the
     * flag is also passed to every exposureTracker.handleScroll call.
     */
    private boolean loadingMore = false;
    /**
     * Guards loadAuthors against overlapping requests, e.g. a pull-to-refresh arriving while a
     * session change has already started one.
     */
    private boolean refreshing = false;
    /**
     * Same guard for loadRecommendAuthors; cleared on both success and failure.
     */
    private boolean loadingRecommend = false;

    /**
     * Wall-clock milliseconds at which the last content request started; loadContent drops calls
     * made within 1000 ms of it.
     */
    private long lastLoadTime = 0;

    /**
     * Kept in a field so onDestroy can remove the same listener instance from the SessionManager
     * singleton.
     */
    private SessionManager.SessionListener accountListener;

    /**
     * The bundle is attached only when non-null, so without one getArguments() stays null.
     */
    public static MySubscribeFragment newInstance(Bundle bundle) {
        MySubscribeFragment fragment = new MySubscribeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
        trackPage("Page_my_subscribe");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Activity cached for the adapter and for ErrorHandler in loadContent.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_mysubscribe, container, false);
    }

    @Override
    protected void initView(View view) {
        // initViews must run before releaseCancelables, because setState touches refreshView,
        // loginLayout, avatarView and loadingHelper, all created there.
        initViews(view);
        initPlaceholder(view);
        subscribeEvents();
        releaseCancelables();
    }

    private void initViews(View view) {
        exposureTracker = new AutoPlayHelper();
        initHeader(view);
        avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
        // The avatar is loaded only when a session id exists; releaseCancelables loads it again
        // when the URL is non-empty.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            GlideHelper.loadImageDiskCache(this, null, AccountManager.getInstance().getAvatarUrl(), avatarView);
        }

        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.mysubscribe_prv);
        recyclerView = refreshView.getRefreshableView();
        refreshView.setHeaderLayout(new RefreshView(getContext()));
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull reloads from the author list, which in turn restarts content at page 1
                // through loadContent("down").
                loadAuthors();
            }
        });
        // Zero change duration so item updates redraw without the default change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter = new ContentAdapter(context, this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure tracking and adapter visibility are updated only once scrolling stops,
                // while the paging check runs on every scroll-state change.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    exposureTracker.handleScroll(loadingMore, getUserVisibleHint(), layoutManager, MySubscribeFragment.this.recyclerView);
                    adapter.setUserVisible(getUserVisibleHint());
                }
                loadMoreIfNeeded();
            }
        });

        loginLayout = (LinearLayout) view.findViewById(R.id.mysubscribe_login_ll);
        loadingHelper = new GoldManager();
        loadingHelper.setElevated(false);
    }

    private void initHeader(View view) {
        headerLayout = (RelativeLayout) view.findViewById(R.id.mysubscribe_rl);
        // Top padding is set to the status bar height so the header's content starts below the
        // status bar; the other paddings are kept.
        headerLayout.setPadding(headerLayout.getPaddingLeft(), ScreenUtil.getStatusBarHeight(getContext()),
                headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
    }

    /**
     * Re-run by session changes, RefreshEvent, reconnects and retry clicks. With no session id it
     * shows the login prompt; otherwise it reloads the avatar, shows the loading view and fetches
     * followed authors.
     */
    private void releaseCancelables() {
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            setState(STATE_NOT_LOGGED_IN);
            loadingHelper.hideViewDelayed();
        } else {
            if (!TextUtils.isEmpty(AccountManager.getInstance().getAvatarUrl())) {
                GlideHelper.loadImageDiskCache(this, null, AccountManager.getInstance().getAvatarUrl(), avatarView);
            }
            setState(STATE_LOADING);
            loadAuthors();
        }
    }

    /**
     * Each branch sets the visibility of refreshView, loginLayout and avatarView.
     * STATE_NOT_LOGGED_IN also clears the adapter so rows from the previous account are gone, and
     * STATE_LOADED also ends any running pull-to-refresh animation.
     */
    private void setState(int state) {
        this.state = state;
        if (state == STATE_NOT_LOGGED_IN) {
            if (adapter != null) {
                adapter.clear();
            }

            refreshView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the launch when the fragment is no longer attached to an activity.
                    if (isAdded()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            });
            avatarView.setVisibility(View.GONE);
            hideLoading();
        } else if (state == STATE_EMPTY) {
            refreshView.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            hideLoading();
            avatarView.setVisibility(View.VISIBLE);
        } else if (state == STATE_LOADED) {
            refreshView.onRefreshComplete();
            refreshView.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            hideLoading();
            avatarView.setVisibility(View.VISIBLE);
        } else if (state == STATE_LOADING) {
            refreshView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            showLoading();
            avatarView.setVisibility(View.VISIBLE);
        } else if (state == STATE_ERROR) {
            refreshView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            // The list is hidden, and the placeholder's click reruns the whole entry point.
            showEmptyState(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    releaseCancelables();
                }
            }, null);
            avatarView.setVisibility(View.VISIBLE);
        }

    }

    private void loadMoreIfNeeded() {
        // Pages only when the last visible position reaches the last adapter item while loaded;
        // e.g. with 10 items, position 9 visible triggers loadContent("up"). The empty, login and
        // error states never page.
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (lastVisiblePosition >= adapter.getItemCount() - 1 && state == STATE_LOADED) {
            loadContent("up");
        }
    }

    private void subscribeEvents() {
        accountListener = new SessionManager.SessionListener() {
            @Override
            public void onSessionChanged(String sessionId) {
                // Any session change, including a logout, re-evaluates the screen from scratch.
                releaseCancelables();
            }
        };
        SessionManager.getInstance().addListener(accountListener);

        addCancelable(RxBus.getInstance()
                .toObservable(AuthorUpdateEvent.class)
                .subscribe(new io.reactivex.functions.Consumer<AuthorUpdateEvent>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull AuthorUpdateEvent event) throws Exception {
                        // After an unfollowed author's items are removed, a lone NullContentItem
                        // is replaced by an empty state whose click restarts at page 1. Otherwise,
                        // if 2 to 4 rows remain, the next page is fetched to refill the list.
                        adapter.removeByAuthor(event.authorId);
                        if (adapter.getItemCount() == 1) {
                            if (adapter.getItem(0) instanceof NullContentItem) {
                                adapter.removeItem(0);
                                updateEmptyState(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        page = 1;
                                        loadContent("up");
                                    }
                                }, adapter, getString(R.string.common_null_for_interaction));
                            }
                        } else if (adapter.getItemCount() <= 4) {
                            loadContent("up");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                }));
        addCancelable(RxBus.getInstance()
                .toObservable(RefreshEvent.class)
                .subscribe(new io.reactivex.functions.Consumer<RefreshEvent>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull RefreshEvent event) throws Exception {
                        releaseCancelables();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                }));
        addCancelable(RxBus.getInstance()
                .toObservable(ScrollTopEvent.class)
                .subscribe(new io.reactivex.functions.Consumer<ScrollTopEvent>() {
                    @Override
                    public void accept(ScrollTopEvent scrollTopEvent) throws Exception {
                        // Reacts only for tab 2, while visible and not already refreshing: it
                        // stops any fling, jumps to the top and shows the refresh header.
                        if (scrollTopEvent.getTab() == 2 && getUserVisibleHint() && layoutManager != null && refreshView != null && !refreshView.isRefreshing()) {
                            recyclerView.stopScroll();
                            layoutManager.scrollToPosition(0);
                            refreshView.setRefreshing();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
        addCancelable(RxBus.getInstance()
                .toObservable(AvatarChangedEvent.class)
                .subscribe(new io.reactivex.functions.Consumer<AvatarChangedEvent>() {
                    @Override
                    public void accept(AvatarChangedEvent avatarChangedEvent) throws Exception {
                        // Skips the image load when the fragment is detached.
                        if (isAdded()) {
                            GlideHelper.loadImageDiskCache(MySubscribeFragment.this, null, avatarChangedEvent.getAvatarUrl(), avatarView);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * A "down" load restarts at page 1 and "up" continues at the current page; each request asks
     * for 6 items with the current session id and time.
     */
    private void loadContent(final String type) {
        long now = System.currentTimeMillis();
        // Throttle: a call made while loading, or within 1000 ms of the previous start, returns
        // early but still ends the refresh animation so the header does not stay open. E.g. calls
        // at 5000 and 5600 ms leave the second dropped.
        if (loadingMore || now - lastLoadTime < 1000) {
            refreshView.onRefreshComplete();
            return;
        }
        showListLoading(adapter);
        loadingMore = true;
        lastLoadTime = System.currentTimeMillis();
        if (type == "down") {
            page = 1;
        }
        // Exposure tracking stops before the list contents change.
        exposureTracker.stop(getUserVisibleHint());
        addCancelable(ApiService.getInstance().getSubscribeContents(SessionManager.getInstance().getSessionId(), System.currentTimeMillis(), page, 6).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResultChecker<Wrapper<List<Content>>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Wrapper<List<Content>> contents) throws Exception {
                // Cleared before the attachment check, so a later load can start even if this
                // result is discarded.
                loadingMore = false;
                super.accept(contents);
                if (isAdded()) {
                    refreshView.onRefreshComplete();
                    appendContents(contents, type);
                    hideLoading();
                    // Posted so handleScroll sees the newly added rows after layout.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            exposureTracker.handleScroll(loadingMore, getUserVisibleHint(), layoutManager, recyclerView);
                        }
                    });
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull final Throwable throwable) throws Exception {
                // Flags and the refresh header are reset whether or not the fragment is attached;
                // the error UI is shown only when it is attached.
                loadingMore = false;
                hideLoading();
                refreshView.onRefreshComplete();
                if (isAdded()) {
                    ErrorHandler.handleError(context, throwable, new ErrorHandler.ErrorCallback() {
                        @Override
                        public void onRetry() {
                            // Retry goes through the full entry point, re-reading the author list,
                            // not just this page.
                            releaseCancelables();
                        }
                        @Override
                        public void onFailure() {
                            updateEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    releaseCancelables();
                                }
                            }, adapter, SearchHighlightUtil.getErrorMessage(getContext(), throwable));
                        }
                    });
                } else {
                    exposureTracker.handleScroll(loadingMore, getUserVisibleHint(), layoutManager, recyclerView);
                }
            }
        }));
    }

    // load the followed author list
    private void loadAuthors() {
        // Drops the call while a previous author request is pending; the flag is cleared on both
        // result paths.
        if (refreshing) {
            return;
        }
        refreshing = true;
        addCancelable(ApiService.getInstance().getFollowedAuthors(SessionManager.getInstance().getSessionId(), System.currentTimeMillis(), 1).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResultChecker<Wrapper<List<Author>>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Wrapper<List<Author>> listWrapper) throws Exception {
                super.accept(listWrapper);
                refreshView.onRefreshComplete();
                refreshing = false;
                // A null wrapper or null data leaves state and rows unchanged, apart from ending
                // the refresh.
                if (isAdded() && listWrapper != null && listWrapper.data != null) {
                    List<Author> followedAuthors = listWrapper.data;
                    // With authors, the list is reset to a single author-row item and content is
                    // reloaded from page 1. With none, the empty state is shown and
                    // recommendations are fetched.
                    if (followedAuthors.size() > 0) {
                        setState(STATE_LOADED);
                        // loadingHelper is attached to the header only when the user follows
                        // someone; the other paths call hideViewDelayed.
                        loadingHelper.attachGoldView(headerLayout);
                        loadingHelper.updateVisibility();
                        adapter.clear();
                        adapter.addItem(AuthorListItem.of(followedAuthors));
                        loadContent("down");
                    } else {
                        loadingHelper.hideViewDelayed();
                        setState(STATE_EMPTY);
                        loadRecommendAuthors();
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull final Throwable throwable) throws Exception {
                refreshing = false;
                refreshView.onRefreshComplete();
                ErrorHandler.handleError(getActivity(), throwable, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onRetry() {
                        loadAuthors();
                    }

                    @Override
                    public void onFailure() {
                        loadingHelper.hideViewDelayed();
                        // The list is hidden while loading, so the error then shows over the
                        // page whatever rows the adapter still holds.
                        if (state == STATE_LOADING) {
                            setState(STATE_ERROR);
                        }
                        updateEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                releaseCancelables();
                                // The retry also re-shows loadingHelper, which hideViewDelayed hid
                                // above.
                                loadingHelper.updateVisibility();
                            }
                        }, state == STATE_ERROR ? null : adapter, SearchHighlightUtil.getErrorMessage(getContext(), throwable));
                    }
                });
            }
        }));
    }

    private void loadRecommendAuthors() {
        if (loadingRecommend) {
            return;
        }
        loadingRecommend = true;
        // A failure only clears the flag, so the empty list stays as it was.
        addCancelable(ApiService.getInstance().getRecommendAuthors(System.currentTimeMillis(), SessionManager.getInstance().getSessionId()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Wrapper<List<Author>>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Wrapper<List<Author>> listWrapper) throws Exception {
                loadingRecommend = false;
                showRecommendAuthors(listWrapper);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                loadingRecommend = false;
            }
        }));
    }

    private void showRecommendAuthors(Wrapper<List<Author>> listWrapper) {
        // Null, missing or empty recommendations leave the adapter untouched.
        if (listWrapper == null || listWrapper.data == null) {
            return;
        }
        List<Author> recommendAuthors = listWrapper.data;
        if (recommendAuthors.size() == 0) {
            return;
        }
        // Rows are replaced by a no-subscription header, an image row, then one author item per
        // recommendation, in server order.
        adapter.clear();
        adapter.addItem(NullSubscribeItem.create());
        adapter.addItem(FindIconItem.of(R.drawable.recoomend_mysubscribe));
        for (Author author : recommendAuthors) {
            adapter.addItem(SearchTabAuthorItem.of(author));
        }
    }

    private void appendContents(Wrapper<List<Content>> contents, String type) {
        // A null reply adds nothing and leaves page unchanged.
        if (contents == null || contents.data == null) {
            return;
        }
        List<Content> newContents = contents.data;
        // An empty first page adds nothing, leaving the author row alone.
        if (type == "down" && contents.data.size() == 0) {
            return;
        }
        if (newContents.size() == 0) {
            if (adapter.getItemCount() > 0) {
                // An empty later page switches the footer to state 9 if any rows exist, and page
                // is not advanced, so the next scroll asks for the same page again.
                adapter.setFooterState(9);
            }
            return;
        }
        ++page;
        List<ListItem> contentItems = new ArrayList<>();
        for (Content content : newContents) {
            ContentItem item = ContentItem.of(content);
            // Content items are shown expanded in this feed.
            item.setExpanded(true);
            contentItems.add(item);
        }
        adapter.addItems(contentItems);
        // The footer appears once there are at least 4 rows, counting the author row; e.g. the
        // author row plus 3 content items is enough.
        if (adapter.getItemCount() >= 4) {
            adapter.showFooter();
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Visibility is pushed after layout so newly bound rows learn whether the page is
                // on screen.
                adapter.setUserVisible(getUserVisibleHint());
            }
        });
    }

    @Override
    public void onPause() {
        // Exposure tracking stops before the fragment pauses.
        exposureTracker.stop(getUserVisibleHint());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The listener is removed from the singleton and pending tracker work is cancelled, so
        // neither calls into the destroyed fragment.
        exposureTracker.cancelPending();
        SessionManager.getInstance().removeListener(accountListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        loadingHelper.updateVisibility();
        // Tracking resumes against the current scroll position when the page returns.
        exposureTracker.handleScroll(loadingMore, getUserVisibleHint(), layoutManager, recyclerView);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is told only when the page becomes visible. The tracker is null-checked
        // because this hint can arrive before initView creates it.
        if (isVisibleToUser && adapter != null) {
            adapter.setUserVisible(isVisibleToUser);
        }
        if (exposureTracker != null) {
            exposureTracker.handleScroll(loadingMore, getUserVisibleHint(), layoutManager, recyclerView);
        }
    }

    @Override
    public void onNetConnected(NetworkState netState) {
        super.onNetConnected(netState);
        // A reconnect reruns the entry point, reloading from the author list.
        releaseCancelables();
    }

}
