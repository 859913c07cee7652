/*
 * Shows one home-screen tab as a pull-to-refresh list of content items. The items come from one of
 * three ApiService endpoints, chosen by labelType and by the request type string ("auto", "down",
 * "icon" or "up"). initView binds the views, reads the tab arguments and subscribes to session and
 * RxBus events, then either restores items kept from onDestroy or starts an "auto" request. Each
 * fetch goes through requestContent, which is guarded by the loading flag and a one-second
 * throttle. Its callbacks feed appendContents, clear loading, update the empty/error overlay and
 * re-evaluate video autoplay. Pull-to-refresh, scrolling near the end, network changes and several
 * bus events all funnel into that same path.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tianma.netdetector.lib.NetworkState;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.TimeContent;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AccountChangeEvent;
import com.ixdalia.lishijie.acgfun.event.AuthorUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.ItemUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.RefreshEvent;
import com.ixdalia.lishijie.acgfun.event.ScrollEvent;
import com.ixdalia.lishijie.acgfun.event.ScrollTopEvent;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResponseUnwrapper;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.EmptyState;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.video.AutoPlayHelper;
import com.ixdalia.lishijie.acgfun.widget.refresh.PullToRefreshBase;
import com.ixdalia.lishijie.acgfun.widget.refresh.PullToRefreshRecyclerView;
import com.ixdalia.lishijie.acgfun.widget.refresh.RefreshView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends BaseFragment {

    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;

    /**
     * The hosting activity, captured in createContentView before bindViews uses it for the adapter
     * and layout manager; releaseCancelables casts it only after an instanceof HomeActivity check.
     */
    private Context context;
    private AccountManager accountManager;
    private ContentAdapter contentAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Overlay that shows a loading state until the first callback reaches showError, and an error
     * state only while the adapter is empty.
     */
    private EmptyState loadingStateHelper;

    /**
     * tabType, tabName and labelType come from the arguments; labelType 2 selects the paged label
     * endpoint, any other value selects the time or channel endpoint.
     */
    private int tabType;
    private String tabName;
    private int labelType;

    /**
     * Read once in readArguments and kept current by sessionListener; the time and channel
     * requests use it, while the label request reads SessionManager's token directly.
     */
    private String token;
    /**
     * True from the start of a request until one of its callbacks runs; it blocks overlapping
     * requests and is passed to videoPlayer.handleScroll.
     */
    private boolean loading = false;
    /**
     * Together with loading, keeps request starts at least 1000 ms apart; the retry path sets it
     * to 0 to skip the wait.
     */
    private long lastRequestTime = 0;
    /**
     * Next page for label requests; starts at 1 and grows by one per non-empty batch.
     */
    private int page = 1;
    /**
     * Makes the first onScrolled callback skip the HomeActivity notification.
     */
    private boolean firstScroll = true;

    /**
     * Running sum of vertical scroll deltas; the only reset is in the ScrollTopEvent handler.
     */
    private int scrollDistance;
    /**
     * Time the tab was last hidden, compared against now in refreshIfStale.
     */
    private long lastPauseTime = 0L;
    private SessionManager.SessionListener sessionListener;
    /**
     * Items saved in onDestroy; when this instance builds a new view, initView restores them
     * instead of fetching.
     */
    private List<ListItem> pendingContents;
    private AutoPlayHelper videoPlayer;

    private boolean refreshFromIcon = false;//是否从首页tabbar点击刷新
    /**
     * Allows a single automatic retry after a non-empty batch adds nothing to the adapter; cleared
     * as soon as a batch adds items.
     */
    private boolean retryPending = false;
    /**
     * Told onLoadStart only on pull-to-refresh, and onLoadFinish whenever a request ends or is
     * refused.
     */
    private HomeFragment.LoadingListener tabListener;

    public static HomeTabFragment newInstance(Bundle args) {
        HomeTabFragment tabFragment = new HomeTabFragment();
        if (args != null) {
            tabFragment.setArguments(args);
        }
        return tabFragment;
    }

    public void setTabListener(HomeFragment.LoadingListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public void trackPageView() {
        // The page name joins type and name; tabType 3 with tabName "news" gives
        // "page_main_channel_3_news".
        beginPage("page_main_channel_" + tabType + "_" + tabName, tabType);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(R.layout.fragment_hometab, container, false);
    }

    @Override
    protected void initView(View view) {
        // Order matters: bindViews creates contentAdapter, which readArguments (setSource) and the
        // event handlers from subscribeEvents then use.
        bindViews(view);
        readArguments();
        subscribeEvents();

        // Non-null only when this instance was destroyed before, so the list is refilled without a
        // network call; showError(null) then hides the overlay, or shows the error state if the
        // restored list is empty.
        if (pendingContents != null) {
            contentAdapter.clear();
            contentAdapter.restoreItems(pendingContents);
            showError(null);
        } else {
            requestContent("auto");
        }
    }

    private void bindViews(View view) {
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.hometab_prv);
        recyclerView = refreshView.getRefreshableView();

        refreshView.setHeaderLayout(new RefreshView(getContext()));

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (tabListener != null) {
                    tabListener.onLoadStart();
                }
                // refreshFromIcon is set by the ScrollTopEvent handler, so that refresh is
                // reported as "icon"; the flag is cleared after one use even if the request was
                // throttled.
                if (refreshFromIcon) {
                    requestContent("icon");
                    refreshFromIcon = false;
                } else {
                    requestContent("down");
                }
            }
        });

        contentAdapter = new ContentAdapter(context, this);

        layoutManager = new LinearLayoutManager(context);
        // A zero change duration makes in-place updates such as updateViewCount redraw without a
        // cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contentAdapter);

        loadingStateHelper = EmptyState.of(view);
        loadingStateHelper.showLoading();

        //滚动加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive downward and negative upward, so scrolling 800 down and 300 up
                // leaves 500.
                scrollDistance += dy;

                releaseCancelables();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll-state change, not only on idle, so repeated calls rely on
                // requestContent's guard.
                loadMoreIfNeeded();
                //自动播放视频
                if (newState == RecyclerView.SCROLL_STATE_IDLE && contentAdapter != null) {
                    // Only once scrolling settles are the adapter's visibility and the video
                    // autoplay choice re-evaluated.
                    contentAdapter.setUserVisible(getUserVisibleHint());
                    videoPlayer.handleScroll(loading, getUserVisibleHint(),
                            layoutManager, recyclerView);
                }
            }
        });
    }

    //滚动超过1000像素时通知HomeActivity
    private void releaseCancelables() {
        // After the first call, a total over 1000 reports true and anything else false: 1200 gives
        // true, and scrolling back up 300 to 900 gives false.
        if (firstScroll) {
            firstScroll = false;
        } else if (scrollDistance > 1000) {
            if (context != null && context instanceof HomeActivity) {
                ((HomeActivity) context).setRefreshState(true);
            }
        } else {
            if (context != null && context instanceof HomeActivity) {
                ((HomeActivity) context).setRefreshState(false);
            }
        }
    }

    private void loadMoreIfNeeded() {
        // Fires when the last visible position is one of the final two; with 10 items, position 8
        // or 9 starts an "up" request.
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (lastVisibleItem >= contentAdapter.getItemCount() - 2) {
            requestContent("up");
        }
    }

    //获取参数
    private void readArguments() {
        // The token is read here once; later changes arrive through sessionListener.
        accountManager = AccountManager.getInstance();
        token = accountManager.getToken();

        Bundle args = getArguments();
        if (args != null) {
            tabType = args.getInt("home.tab.type");
            tabName = args.getString("home.tab.name");
            labelType = args.getInt("home.label.type");

            // setSource runs only when arguments exist; without them the tab fields keep their
            // defaults.
            contentAdapter.setSource(tabType, tabName);
        }

        // Starting the clock here keeps the first setUserVisibleHint(true) from counting as a half-hour-stale
        // refresh.
        lastPauseTime = System.currentTimeMillis();
        // videoPlayer exists only after initView, and onPause, onResume and requestContent call it
        // without a null check.
        videoPlayer = new AutoPlayHelper();
    }

    @Override
    public void onPause() {
        // Video is stopped before the fragment pauses, passing whether this tab is the visible
        // one.
        videoPlayer.stop(getUserVisibleHint());
        super.onPause();
    }

    @Override
    public void onResume() {
        // On return, autoplay is re-evaluated with the current loading flag and visibility.
        videoPlayer.handleScroll(loading, getUserVisibleHint(),
                layoutManager, recyclerView);
        super.onResume();
    }

    //加载数据
    private void requestContent(final String type) {
        // The call proceeds only when idle and at least 1000 ms have passed: after a start at t=0,
        // a call at t=600 goes to the else branch, and one at t=1000 proceeds if loading was
        // cleared.
        if (!loading && System.currentTimeMillis() - lastRequestTime >= 1000) {
            lastRequestTime = System.currentTimeMillis();
            loading = true;

            // Playback stops before the list can change under it.
            videoPlayer.stop(getUserVisibleHint());

            // Only labelType 2 pages through results. Only "down" and "icon" reset page to 1, and
            // appendContents raises it only when a batch is non-empty.
            if (labelType == 2) {
                // Only a refresh restarts paging; "auto" and "up" continue from the current page.
                if (type.equals("down") || type.equals("icon")) {
                    this.page = 1;
                }

                addCancelable(ApiService.getInstance().getLabelContents(SessionManager.getInstance().getToken(),
                        System.currentTimeMillis(), this.tabName, this.page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Wrapper<List<Content>>>() {
                            @Override
                            public void accept(Wrapper<List<Content>> data) throws Exception {
                                // appendContents runs while loading is still true, which is why
                                // the retry inside it is posted instead of called directly.
                                appendContents(ResponseUnwrapper.getInstance().unwrap(data), type);

                                loading = false;
                                // showError runs after the append, so the overlay decision sees
                                // the new item count.
                                showError(null);
                                refreshView.onRefreshComplete();

                                if (tabListener != null) {
                                    tabListener.onLoadFinish();
                                }
                                videoPlayer.handleScroll(loading, getUserVisibleHint(), layoutManager,
                                        recyclerView);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Only the label path passes failures to ErrorHandler before
                                // updating the overlay.
                                ErrorHandler.handle(getContext(), throwable);

                                loading = false;
                                showError(throwable);
                                refreshView.onRefreshComplete();
                                if (tabListener != null) {
                                    tabListener.onLoadFinish();
                                }
                                videoPlayer.handleScroll(loading, getUserVisibleHint(), layoutManager,
                                        recyclerView);
                            }
                        }));
            } else if (type.equals("auto")) {
                // On non-label tabs only "auto" uses the time endpoint, with tabType and the fixed
                // arguments 0 and 2.
                addCancelable(ApiService.getInstance().getTimeContents(this.token, System.currentTimeMillis(),
                        this.tabType, 0, 2)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Wrapper<TimeContent>>() {
                            @Override
                            public void accept(Wrapper<TimeContent> data) throws Exception {
                                TimeContent timeContent = ResponseUnwrapper.getInstance().unwrap(data);
                                // appendContents calls size() on this list.
                                List<Content> contents = timeContent.contents;

                                appendContents(contents, type);
                                showError(null);

                                loading = false;
                                refreshView.onRefreshComplete();
                                if (tabListener != null) {
                                    tabListener.onLoadFinish();
                                }
                                videoPlayer.handleScroll(loading, getUserVisibleHint(), layoutManager,
                                        recyclerView);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loading = false;
                                showError(throwable);
                                refreshView.onRefreshComplete();
                                if (tabListener != null) {
                                    tabListener.onLoadFinish();
                                }
                                videoPlayer.handleScroll(loading, getUserVisibleHint(), layoutManager,
                                        recyclerView);
                            }
                        }));
            } else {
                // "down", "icon" and "up" on non-label tabs all use the channel endpoint, which
                // takes no page; refresh types replace the list and "up" appends.
                addCancelable(ApiService.getInstance().getChannelContents(this.token, System.currentTimeMillis(), this.tabType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Wrapper<List<Content>>>() {
                            @Override
                            public void accept(Wrapper<List<Content>> data) throws Exception {
                                appendContents(ResponseUnwrapper.getInstance().unwrap(data), type);

                                loading = false;
                                showError(null);
                                refreshView.onRefreshComplete();
                                if (tabListener != null) {
                                    tabListener.onLoadFinish();
                                }
                                videoPlayer.handleScroll(loading, getUserVisibleHint(), layoutManager,
                                        recyclerView);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loading = false;
                                showError(throwable);
                                refreshView.onRefreshComplete();
                                if (tabListener != null) {
                                    tabListener.onLoadFinish();
                                }
                                videoPlayer.handleScroll(loading, getUserVisibleHint(), layoutManager,
                                        recyclerView);
                            }
                        }));
            }
        } else {
            // A refused call still ends the refresh animation and notifies the listener, so a pull
            // that lands inside the throttle window does not leave the header spinning.
            refreshView.onRefreshComplete();
            if (tabListener != null) {
                tabListener.onLoadFinish();
            }
        }
    }

    //网络错误
    private void showError(Throwable throwable) {
        // With an empty list the error state appears even after a successful call (throwable
        // null); its retry shows loading and requests "auto". With items present, failures keep
        // the list and the overlay is hidden.
        if (contentAdapter.getItemCount() == 0) {
            loadingStateHelper.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingStateHelper.showLoading();
                    requestContent("auto");
                }
            }, SearchHighlightUtil.getErrorMessage(getContext(), throwable));
        } else {
            loadingStateHelper.hide();
        }
    }

    //获取到数据
    private void appendContents(List<Content> contents, String type) {
        // On an empty batch, footer state 6 is set only if the list is also empty, and page is not
        // advanced, so the next label request asks for the same page.
        if (contents.size() == 0) {
            if (contentAdapter.getItemCount() == 0) {
                contentAdapter.setFooterState(6);
            }
        } else {
            // page advances for any type of non-empty batch: after a refresh resets it to 1, a
            // non-empty batch leaves it at 2.
            page += 1;
            // Refresh types replace the list; "auto" and "up" append to it.
            if (type.equals("down") || type.equals("icon")) {
                contentAdapter.clear();
            }
            List<ListItem> items = new ArrayList<ListItem>();
            // ids ends with a comma (ids 11 and 12 give "11,12,"); rid and algoVersion are taken
            // from the first content where each is non-empty.
            String ids = "";
            String rid = "";
            String algoVersion = "";
            for (Content content : contents) {
                items.add(ContentItem.of(content));
                ids += content.contentId + ",";
                if (TextUtils.isEmpty(rid)) {
                    rid = content.requestId;
                }
                if (TextUtils.isEmpty(algoVersion)) {
                    algoVersion = content.algoVersion;
                }
            }
            StatReporter.reportFeed(tabType, tabName, "", type, this.getPageName(), ids, rid, algoVersion);
            // appendItems returns how many items were added, so 0 here means a non-empty batch
            // added nothing.
            if (contentAdapter.appendItems(items) > 0) {
                retryPending = false;
                // Posted so the visibility update runs after the new items are laid out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentAdapter.setUserVisible(getUserVisibleHint());
                    }
                });
            } else {
                // Footer state 6 is set whenever a non-empty batch adds nothing, even if the list
                // already has items.
                contentAdapter.setFooterState(6);
                //重试
                if (!retryPending) {
                    retryPending = true;
                    final String retryType = type;
                    // Posted so it runs after this callback has cleared the loading flag.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Zeroing the timestamp lets the retry pass the 1000 ms throttle.
                            lastRequestTime = 0;
                            requestContent(retryType);
                        }
                    });
                }
            }

            // Loading more is enabled once the list holds five or more items.
            if (contentAdapter.getItemCount() >= 5) {
                contentAdapter.enableLoadMore();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // This can run before the view exists, which is why the adapter and videoPlayer are
        // null-checked here.
        super.setUserVisibleHint(visible);

        if (visible) {
            if (contentAdapter != null) {
                contentAdapter.setUserVisible(visible);
            }

            //超过半个小时刷新下
            refreshIfStale();
        } else {
            // Hiding records the time that refreshIfStale later measures from.
            lastPauseTime = System.currentTimeMillis();
        }

        if (videoPlayer != null) {
            videoPlayer.handleScroll(loading, visible, layoutManager, recyclerView);
        }
    }

    //超过半个小时刷新下
    private void refreshIfStale() {
        long now = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms since lastPauseTime, which is set at argument read and
        // whenever setUserVisibleHint(false) runs.
        if (now - lastPauseTime >= 30 * 60 * 1000) {
            // The list jumps to the top before the refresh header is shown.
            layoutManager.scrollToPosition(0);
            refreshView.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed here so SessionManager stops calling into this fragment.
        SessionManager.getInstance().removeListener(sessionListener);
        videoPlayer.cancelPending();
        // The current items are kept so initView can restore them without a request.
        pendingContents = contentAdapter.getItems();
        super.onDestroy();
    }

    @Override
    public void onNetworkStateChanged(NetworkState current) {
        super.onNetworkStateChanged(current);

        // A network change refetches only when the list is empty and no request is running.
        if (contentAdapter != null && contentAdapter.getItemCount() == 0 && !loading) {
            requestContent("auto");
        }
    }

    //订阅监听
    private void subscribeEvents() {
        // The listener of a previous view is removed before a new one is added.
        if (sessionListener != null)
            SessionManager.getInstance().removeListener(sessionListener);
        sessionListener = new SessionManager.SessionListener() {
            @Override
            public void onTokenChanged(String newToken) {
                // Later time and channel requests pick up the new token.
                token = newToken;
            }
        };

        SessionManager.getInstance().addListener(sessionListener);

        //数据过滤
        addCancelable(RxBus.getDefault().toObservable(AuthorUpdateEvent.class).subscribe(
                new Consumer<AuthorUpdateEvent>() {
                    @Override
                    public void accept(@NonNull AuthorUpdateEvent event) throws Exception {
                        // removeByAuthor returns true when something was removed; if four or fewer
                        // items remain, more are requested.
                        if (contentAdapter.removeByAuthor(event.authorId)) {
                            if (contentAdapter.getItemCount() <= 4) {
                                requestContent("up");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }
        ));

        addCancelable(RxBus.getDefault().toObservable(ItemUpdateEvent.class).subscribe(
                new Consumer<ItemUpdateEvent>() {
                    @Override
                    public void accept(ItemUpdateEvent event) throws Exception {
                        // View counts are updated only on the visible tab.
                        if (getUserVisibleHint()) {
                            contentAdapter.updateViewCount(event.contentId, event.viewCount);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }
        ));

        addCancelable(RxBus.getDefault().toObservable(ScrollTopEvent.class).subscribe(
                new Consumer<ScrollTopEvent>() {
                    @Override
                    public void accept(ScrollTopEvent event) throws Exception {
                        // Only type 1 acts, and only on the visible tab that is not already
                        // refreshing: it marks the refresh as "icon", stops any fling, jumps to
                        // the top, shows the header and restarts scrollDistance.
                        if (event.getType() == 1) {
                            if (getUserVisibleHint() && layoutManager != null && refreshView != null) {
                                if (refreshView.isRefreshing()) {
                                } else {
                                    refreshFromIcon = true;
                                    recyclerView.stopScroll();
                                    layoutManager.scrollToPosition(0);
                                    refreshView.setRefreshing();
                                    scrollDistance = 0;
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }
        ));

        addCancelable(RxBus.getDefault().toObservable(ScrollEvent.class).subscribe(
                new Consumer<ScrollEvent>() {
                    @Override
                    public void accept(ScrollEvent event) throws Exception {
                        if (event.getType() == 1) {
                            if (getUserVisibleHint() && isAdded()) {
                                // Unlike ScrollTopEvent, this only jumps to the top without
                                // refreshing.
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }
        ));

        addCancelable(RxBus.getDefault().toObservable(AccountChangeEvent.class).subscribe(
                new Consumer<AccountChangeEvent>() {
                    @Override
                    public void accept(AccountChangeEvent accountChangeEvent) throws Exception {
                        if (videoPlayer != null) {
                            // An account change re-evaluates autoplay for the current state.
                            videoPlayer.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }
        ));

        addCancelable(RxBus.getDefault().toObservable(RefreshEvent.class).subscribe(
                new Consumer<RefreshEvent>() {
                    @Override
                    public void accept(RefreshEvent refreshEvent) throws Exception {
                        // Only the visible tab starts a refresh.
                        if (getUserVisibleHint()) {
                            Log.e("dakdkakdkadkad","tab");
                            refreshView.setRefreshing();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }
        ));
    }
}
