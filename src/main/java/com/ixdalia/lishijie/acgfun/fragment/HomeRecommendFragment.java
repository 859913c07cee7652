/*
 * Shows a pull-to-refresh list of recommended content for one home tab, fetching pages from
 * ApiService.getRecommendList and either appending them to a ContentAdapter or replacing its
 * contents. initView wires the views, reads the tab arguments and subscribes to RxBus events, then
 * restores the items cached in onDestroy or starts an "auto" load. Every load goes through
 * loadData, which uses the loading flag and lastRequestTime to drop overlapping or too-frequent
 * requests. Its callbacks close the refresh header, notify the page listener, update the empty
 * state and ask AutoPlayHelper to re-check video playback. Visibility changes, scrolling and
 * lifecycle callbacks also feed AutoPlayHelper, and a tab hidden for 30 minutes or more refreshes
 * when it is shown again.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tianma.netdetector.lib.NetworkState;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AccountChangeEvent;
import com.ixdalia.lishijie.acgfun.event.AuthorUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.ItemUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.PermissionGrantedEvent;
import com.ixdalia.lishijie.acgfun.event.RefreshEvent;
import com.ixdalia.lishijie.acgfun.event.ScrollEvent;
import com.ixdalia.lishijie.acgfun.event.ScrollTopEvent;
import com.ixdalia.lishijie.acgfun.event.UpdateSyncRequest;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ResponseUnwrapper;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionCallback;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionConstants;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionRationale;
import com.ixdalia.lishijie.acgfun.video.AutoPlayHelper;
import com.ixdalia.lishijie.acgfun.widget.refresh.PullToRefreshBase;
import com.ixdalia.lishijie.acgfun.widget.refresh.PullToRefreshRecyclerView;
import com.ixdalia.lishijie.acgfun.widget.refresh.RefreshView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends BaseFragment {
    private Context context;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a request is sent and cleared in its success or error callback. loadData will not
     * start another request while it is set, and AutoPlayHelper receives it on every playback
     * check.
     */
    private boolean loading = false;

    // 上次请求时间, 用于限制刷新频率
    private long lastRequestTime = 0L;

    // 上次变为不可见的时间, 用于判断是否需要刷新
    private long lastActiveTime = 0L;

    /**
     * The one SessionListener currently registered with SessionManager, kept so it can be removed
     * before a replacement is added and again in onDestroy.
     */
    private SessionManager.SessionListener localeListener;

    private AutoPlayHelper videoHelper;

    private int tabType;
    private String tabName;
    private AccountManager userManager;
    /**
     * Sent with every recommend request. It is read from AccountManager in initData and
     * overwritten by the session listener.
     */
    private String userId;
    // 由ScrollTopEvent触发的刷新
    private boolean refreshFromIcon = false;

    // 为了在重新进入Fragment时只重新显示Content数据, 避免重复加载
    private List<ListItem> cachedItems;

    /**
     * Optional. onLoadStart is called when a pull begins, and onLoadFinish is called on each path
     * out of loadData, including calls that are dropped.
     */
    private HomeFragment.LoadingListener pageListener;
    /**
     * Both permission callbacks set this, and once it is true checkPermissions returns without
     * asking again.
     */
    private boolean permissionDenied = false;
    // scroll offset for content RecyclerView
    private int scrollOffset;
    /**
     * Makes updateToolbarState ignore the first onScrolled callback, leaving the toolbar state
     * alone on that call.
     */
    private boolean firstScroll = true;

    /**
     * With a null bundle no arguments are set, so initData skips setSource and tabType stays 0.
     */
    public static HomeRecommendFragment newInstance(Bundle bundle) {
        HomeRecommendFragment fragment = new HomeRecommendFragment();
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    public void setPageListener(HomeFragment.LoadingListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void trackPageView() {
        // The tab type is passed along so page views from different home tabs can be told apart.
        reportPage("page_main_command", tabType);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initViews runs, because the adapter, the layout manager and requests use
        // it. updateToolbarState also checks whether it is a HomeActivity.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_home_recommend, container, false);
    }

    @Override
    protected void initView(View rootView) {
        // initViews must come first because initData calls adapter.setSource. videoHelper is
        // created only in initData, so the restore branch below and any bus event must come after
        // it.
        initViews(rootView);
        initData();
        releaseCancelables();

        // cachedItems is filled in onDestroy(), so a recreated view shows the old items instead of
        // fetching again.
        if (cachedItems != null) {
            adapter.clear();
            adapter.addItems(cachedItems);
            updateEmptyState();
            // The restored list has no request in flight, so the playback check is told nothing is
            // loading.
            videoHelper.handleScroll(false, HomeRecommendFragment.this.getUserVisibleHint(), layoutManager, recyclerView);
        } else
            loadData("auto");
    }

    private void releaseCancelables() {
        // Keeps userId current, so the next request uses the new session. The previous listener is
        // removed before a new one is added for every created view; onDestroy() removes the last.
        if (localeListener != null)
            SessionManager.getInstance().removeListener(localeListener);
        localeListener = new SessionManager.SessionListener() {
            @Override
            public void onSessionChanged(String newSession) {
                userId = newSession;
            }
        };
        SessionManager.getInstance().addListener(localeListener);

        // Only when adapter.remove reports a removal and four or fewer items are left does a fresh
        // "auto" load follow. This keeps the list from staying nearly empty after an author's
        // items are removed.
        addCancelable(RxBus.getInstance().toObservable(AuthorUpdateEvent.class).subscribe(new Consumer<AuthorUpdateEvent>() {
            @Override
            public void accept(@NonNull AuthorUpdateEvent authorUpdateEvent) throws Exception {
                if (adapter.remove(authorUpdateEvent.authorId) && adapter.getItemCount() <= 4)
                    loadData("auto");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {}
        }));
        addCancelable(RxBus.getInstance().toObservable(ItemUpdateEvent.class).subscribe(new Consumer<ItemUpdateEvent>() {
            @Override
            public void accept(ItemUpdateEvent event) throws Exception {
                // Only the tab in front applies item updates.
                if (getUserVisibleHint())
                    adapter.updateItem(event.itemId, event.item);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {}
        }));
        addCancelable(RxBus.getInstance().toObservable(ScrollTopEvent.class).subscribe(new Consumer<ScrollTopEvent>() {
            @Override
            public void accept(ScrollTopEvent scrollTopEvent) throws Exception {
                // Only type 1 events count, and they are ignored while a refresh is already
                // running. refreshFromIcon is read in onRefresh to pick the "icon" source.
                // stopScroll comes first so an ongoing fling does not carry the list away from the
                // top after the jump, and scrollOffset is reset to match the new top position.
                if (scrollTopEvent.getType() == 1 && getUserVisibleHint() && layoutManager != null && refreshView != null && !refreshView.isRefreshing()) {
                    refreshFromIcon = true;
                    recyclerView.stopScroll();
                    layoutManager.scrollToPosition(0);
                    refreshView.setRefreshing();
                    scrollOffset = 0;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {}
        }));
        addCancelable(RxBus.getInstance().toObservable(ScrollEvent.class).subscribe(new Consumer<ScrollEvent>() {
            @Override
            public void accept(ScrollEvent scrollEvent) throws Exception {
                // Unlike ScrollTopEvent, this only jumps to the top and starts no refresh.
                if (scrollEvent.getType() == 1 && getUserVisibleHint() && isAdded()) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {}
        }));
        addCancelable(RxBus.getInstance().toObservable(PermissionGrantedEvent.class).subscribe(new Consumer<PermissionGrantedEvent>() {
            @Override
            public void accept(@NonNull PermissionGrantedEvent permissionGrantedEvent) throws Exception {
                // Reloads after permissions are granted elsewhere, the same way the onGranted
                // callback in checkPermissions does.
                loadData("auto");
                RxBus.getInstance().post(new UpdateSyncRequest());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {}
        }));
        addCancelable(RxBus.getInstance().toObservable(AccountChangeEvent.class).subscribe(new Consumer<AccountChangeEvent>() {
            @Override
            public void accept(@NonNull AccountChangeEvent accountChangeEvent) throws Exception {
                // An account change only re-runs the playback check here and does not reload the
                // list.
                if (videoHelper != null)
                    videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {}
        }));
        addCancelable(RxBus.getInstance().toObservable(RefreshEvent.class).subscribe(new Consumer<RefreshEvent>() {
            @Override
            public void accept(@NonNull RefreshEvent refreshEvent) throws Exception {
                // Only the visible tab reacts, so tabs in the background do not all refresh at
                // once.
                if (getUserVisibleHint())
                    refreshView.setRefreshing();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {}
        }));
    }

    private void initViews(View rootView) {
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.home_recommend_prv);
        recyclerView = refreshView.getRefreshableView();
        refreshView.setHeaderLayout(new RefreshView(getContext()));
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (pageListener != null)
                    pageListener.onLoadStart();
                // refreshFromIcon lasts for one refresh only: it is cleared after the "icon" load
                // starts, so later pulls use "down". Both sources make appendContents clear the
                // adapter before adding results.
                if (refreshFromIcon) {
                    loadData("icon");
                    refreshFromIcon = false;
                } else {
                    loadData("down");
                }
            }
        });

        // init adapter
        adapter = new ContentAdapter(context, this);
        initPlaceholder(rootView);
        showEmptyIfNoData(adapter);

        layoutManager = new LinearLayoutManager(context);
        // A change duration of zero makes rows changed by updateItem redraw without the default
        // change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change. Repeated calls are dropped by the loading
                // flag and the 300 ms throttle in loadData.
                loadMoreIfNeeded();
                // Visibility and playback are checked only once scrolling has settled, not on
                // every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    adapter.setVisibleToUser(getUserVisibleHint());
                    // 滚动后开始检查是否有需要播放的视频
                    videoHelper.handleScroll(loading, HomeRecommendFragment.this.getUserVisibleHint(), layoutManager, recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums dy to track how far the list sits from the top, clamped at 0. For example,
                // scrolls of 600 and then 500 give 1100, which is over 1000, so
                // setRefreshState(true) is called. A later scroll of -200 gives 900, which leads
                // to setRefreshState(false).
                scrollOffset += dy;
                if (scrollOffset < 0)
                    scrollOffset = 0;
                updateToolbarState();
            }
        });
    }

    private void updateToolbarState() {
        if (firstScroll)
            firstScroll = false;
        else if (scrollOffset > 1000) {
            if (context != null && context instanceof HomeActivity)
                ((HomeActivity) context).setRefreshState(true);
        } else {
            if (context != null && context instanceof HomeActivity)
                ((HomeActivity) context).setRefreshState(false);
        }
    }

    private void loadMoreIfNeeded() {
        // Loads the next page when the last visible position reaches the second-to-last item. With
        // 20 items, a last visible position of 18 gives 18 >= 18, so an "up" load starts.
        if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2)
            loadData("up");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // adapter and videoHelper are null-checked because this can be called before the view is
        // created.
        super.setUserVisibleHint(visible);

        // The time the tab was hidden is what refreshIfStale measures from when the tab is shown
        // again.
        if (!visible)
            lastActiveTime = System.currentTimeMillis();
        else {
            if (adapter != null) adapter.setVisibleToUser(visible);
            refreshIfStale();
        }

        if (videoHelper != null)
            videoHelper.handleScroll(loading, visible, layoutManager, recyclerView);
    }

    @Override
    public void onPause() {
        // Passing the visibility hint lets AutoPlayHelper decide what to stop for this tab.
        videoHelper.stopPlayback(getUserVisibleHint());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-checks playback on return, because onPause stopped it.
        videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
        super.onResume();
    }

    private void initData() {
        userManager = AccountManager.getInstance();
        userId = userManager.getUserId();

        Bundle args = getArguments();
        if (args != null) {
            tabType = args.getInt("home.tab.type");
            tabName = args.getString("home.tab.name");
            adapter.setSource(tabType, tabName);
        }

        loading = false;
        // Starts the stale timer now. Left at 0, the first setUserVisibleHint(true) would see more
        // than 30 minutes elapsed and trigger a refresh.
        lastActiveTime = System.currentTimeMillis();
        videoHelper = new AutoPlayHelper();
    }

    private void loadData(final String source) {
        // A call made during a request cannot start another one, but it still closes the refresh
        // header and tells the page listener the load finished.
        if (loading) {
            refreshView.onRefreshComplete();
            if (pageListener != null)
                pageListener.onLoadFinish();
        } else if (System.currentTimeMillis() - lastRequestTime >= 300) {
            // Playback stops before the list contents change.
            videoHelper.stopPlayback(getUserVisibleHint());
            loading = true;
            lastRequestTime = System.currentTimeMillis();
            showEmptyIfNoData(adapter);
            // 请求数据
            addCancelable(ApiService.getInstance().getRecommendList(context, userId, System.currentTimeMillis(), ScreenUtil.getScreenWidth(context))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<List<Content>>>() {
                @Override
                public void accept(@NonNull Wrapper<List<Content>> w) throws Exception {
                    List<Content> data = ResponseUnwrapper.create().unwrap(w);
                    appendContents(data, source);
                    loading = false;
                    updateEmptyState();
                    refreshView.onRefreshComplete();
                    lastRequestTime = System.currentTimeMillis();
                    if (pageListener != null)
                        pageListener.onLoadFinish();
                    // Runs after each load so the permission prompt can appear when the list still
                    // has no content.
                    checkPermissions();
                    videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    lastRequestTime = System.currentTimeMillis();
                    checkPermissions();
                    loading = false;
                    updateEmptyState();
                    // On error the adapter footer is set to state 5, the same state appendContents
                    // uses for an empty first page.
                    adapter.setFooterState(5);
                    refreshView.onRefreshComplete();
                    if (pageListener != null)
                        pageListener.onLoadFinish();
                    videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                }
            }));
        } else {
            // A dropped call still closes a pull's refresh header.
            refreshView.onRefreshComplete();
            if (pageListener != null)
                pageListener.onLoadFinish();
        }
    }

    private void updateEmptyState() {
        // The empty state's click handler retries with an "auto" load.
        if (adapter.getItemCount() == 0) {
            showEmptyState(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData("auto");
                }
            }, adapter);
             } else {
            hideLoading();
        }
    }

    private void appendContents(List<Content> contents, String source) {
        // An empty response leaves the existing items unchanged. It only sets the footer when the
        // list is also empty.
        if (contents.size() == 0) {
            if (adapter.getItemCount() == 0)
                adapter.setFooterState(5);
        } else {
            // "down" and "icon" replace the list. Any other source, such as "auto" or "up",
            // appends to it.
            boolean shouldClear = source.equals("down") || source.equals("icon");
            if (shouldClear) {
                adapter.clear();
            }
            List<ListItem> items = new ArrayList<>();
            // Builds the values for the load report. ids gets a trailing comma, so contents 7 and
            // 9 give "7,9,". requestId and algoVersion come from the first content where each is
            // non-empty.
            String ids = "";
            String requestId = "";
            String algoVersion = "";
            for (Content c : contents) {
                items.add(ContentItem.of(c));
                if (TextUtils.isEmpty(requestId))
                    requestId = c.requestId;
                if (TextUtils.isEmpty(algoVersion))
                    algoVersion = c.algoVersion;
                ids += c.contentId + ",";
            }
            adapter.addItems(items);
            // The load-more footer is shown only once the list holds at least five items.
            if (adapter.getItemCount() >= 5)
                adapter.showLoadMore();
            StatReporter.reportLoad(tabType, tabName, "", source, getPageName(), ids, requestId, algoVersion);
            // Posted so visibility is reported after the RecyclerView has laid out the new rows.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setVisibleToUser(getUserVisibleHint());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player before the items are cached and the listener is removed.
        videoHelper.release();
        // Items are saved before super.onDestroy() so the next initView can restore them.
        cachedItems = adapter.getItems();
        // Pairs with the addListener in releaseCancelables. Without it, the last listener would
        // stay registered and keep updating userId.
        SessionManager.getInstance().removeListener(localeListener);
        super.onDestroy();
    }

    private void checkPermissions() {
        if (adapter == null || permissionDenied)
            return;
        boolean isEmpty = true;
        // The list counts as empty unless it holds at least one ContentItem, so a list holding
        // only other kinds of items still triggers the prompt.
        if (adapter.getItemCount() > 0) {
            for (ListItem i : adapter.getItems()) {
                if (i instanceof ContentItem) {
                    isEmpty = false;
                    break;
                }
            }
        }
        if (isEmpty) {
            // The same code serves as the request code and as the key for the rationale message.
            int code = 100;
            requestPermissionsWithRationale(code, PermissionConstants.HOME_PERMISSIONS,
                PermissionRationale.buildMessage(getContext(), code)
                    + getString(R.string.permission_warning),
                new PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode, String... perms) {
                        permissionDenied = true;
                        // Like PermissionGrantedEvent, a grant reloads the list and posts an
                        // UpdateSyncRequest.
                        loadData("auto");
                        RxBus.getInstance().post(new UpdateSyncRequest());
                    }

                    @Override
                    public void onDenied(int requestCode, String... perms) {
                        permissionDenied = true;
                    }
                });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void refreshIfStale() {
        // 30 minutes in milliseconds, which is 1,800,000.
        long duration = 30 * 60 * 1000L;
        if (System.currentTimeMillis() - lastActiveTime < duration)
            return;
        // Jumps to the top before starting the refresh, so the new items are seen from their first
        // row.
        layoutManager.scrollToPosition(0);
        refreshView.setRefreshing();
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        super.onNetworkStateChanged(state);
        // A network change reloads only a list that is empty and has no request in flight, so a
        // list that already has content is left alone.
        if (adapter != null && adapter.getItemCount() == 0 && !loading)
            loadData("auto");
    }
}
