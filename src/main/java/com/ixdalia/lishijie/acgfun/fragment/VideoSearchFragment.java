/*
 * Shows video search results for a keyword as a paged list that loads more when scrolled to its
 * end and drives autoplay through AutoPlayHelper. loadPage sends one request at a time with the
 * fixed value 3 and numbers each request, so only the reply to the latest one is applied. A reply
 * to an older request returns without touching the list or the loading flag. Successful replies
 * append every returned content as an item and advance page. A search key change resets keyword,
 * page and the list and sends a new request, and that request's new number sets apart any reply
 * still arriving for the old key.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.SearchIndex;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AccessTokenEvent;
import com.ixdalia.lishijie.acgfun.event.AuthorUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.SearchKeyChangedEvent;
import com.ixdalia.lishijie.acgfun.event.SearchResultEvent;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.video.AutoPlayHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 视频
 */

public class VideoSearchFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AutoPlayHelper videoHelper;
    private int page = 1;
    private boolean loading = false;
    /**
     * Number of the latest request; loadPage increments it for each request it sends, and both
     * callbacks compare it with the number captured at send time. Example: request 1 is in flight,
     * the key changes and request 2 is sent; when request 1's reply arrives, 1 != 2, so it is
     * ignored.
     */
    private int requestId;
    private String keyword;
    /**
     * Set in createContentView from getActivity() and read by setupRecyclerView to build the
     * adapter and layout manager.
     */
    private Context context;

    public static VideoSearchFragment newInstance(Bundle bundle) {
        VideoSearchFragment fragment = new VideoSearchFragment();
        // Arguments are attached only when bundle is non-null; initView later reads "search.key"
        // from them.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
        trackPage("page_search_result_video");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(R.layout.fragment_search_video_and_graphic, container, false);
    }

    @Override
    protected void initView(View content) {
        // setupRecyclerView runs first because it creates videoHelper and the adapter, which
        // loadPage uses right after.
        setupRecyclerView(content);
        initPlaceholder(content);
        releaseCancelables();
        loadPage();
        subscribeEvents();
    }

    /**
     * Reads the search keyword stored under "search.key" in the fragment arguments.
     */
    private void releaseCancelables() {
        Bundle args = getArguments();
        keyword = args.getString("search.key");
    }

    private void setupRecyclerView(View root) {
        videoHelper = new AutoPlayHelper();
        recyclerView = (RecyclerView) root.findViewById(R.id.search_rv);
        adapter = new ContentAdapter(context, this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Called on every state change, so reaching the last item mid-fling can start the
                // next page; the loading guard drops repeat calls.
                checkLoadMore();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    adapter.setUserVisible(getUserVisibleHint());
                    // At idle the helper gets the loading flag and the visibility hint to decide
                    // playback for the visible items.
                    videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Playback stops before the fragment pauses.
        videoHelper.stop(getUserVisibleHint());
        super.onPause();
    }

    @Override
    public void onResume() {
        // On resume, playback is checked again with the current loading flag and visibility hint.
        videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
        super.onResume();
    }

    /**
     * Only one request runs at a time, and only the latest request's reply is used; playback is
     * stopped while a page loads. The last argument is 3 here.
     */
    private void loadPage() {
        if (!loading) {
            loading = true;
            // Captured for this request and compared in both callbacks.
            final int requestSeq = ++requestId;
            showEmptyIfNoData(adapter);
            // Playback stops while the page loads; both callbacks call handleScroll again once
            // loading is cleared.
            videoHelper.stop(getUserVisibleHint());
            addCancelable(ApiService.getInstance()
                    .search(SessionManager.getInstance().getToken(), System.currentTimeMillis(), keyword, page, 3)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<SearchIndex>>() {
                        @Override
                        public void accept(@NonNull Wrapper<SearchIndex> searchIndexWrapper) throws Exception {
                            // A stale reply returns before loading is cleared; the newer request
                            // that replaced it owns the flag.
                            if (requestSeq != requestId) {
                                return;
                            }
                            hideLoading();
                            loading = false;
                            // Three outcomes: returned contents are appended and page advances; an
                            // empty reply with items already shown sets footer state 7; an empty
                            // reply on an empty list shows the no-result text with a click handler
                            // that does nothing.
                            if (searchIndexWrapper != null
                                    && searchIndexWrapper.data != null
                                    && searchIndexWrapper.data.contents.size() > 0) {
                                List<Content> contents = searchIndexWrapper.data.contents;
                                showContents(contents);
                                // page advances only here, so an empty or failed reply leaves it
                                // unchanged and the next scroll to the end asks for the same page
                                // again.
                                page++;
                            } else if (adapter.getItemCount() > 0) {
                                adapter.setFooterState(7);
                            } else {
                                updateEmptyState(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, adapter, getString(R.string.activity_search_null));
                            }
                            // Runs after loading is set false, so the helper sees the finished
                            // state.
                            videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Same stale-reply check as the success path.
                            if (requestSeq != requestId) {
                                return;
                            }
                            loading = false;
                            // A 401 reply opens LoginActivity and finishes this activity, but only
                            // when isAdded() is true. The empty-state retry below is set either way.
                            if (ErrorHandler.extractCode(throwable) == 401) {
                                if (isAdded()) {
                                    BaseActivity.startPage(getActivity(), getPageName(), LoginActivity.class);
                                    RxBus.getInstance().post(new AccessTokenEvent(""));
                                    getActivity().finish();
                                }
                            }
                            updateEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clicking the error state retries with the same keyword and
                                    // page.
                                    loadPage();
                                }
                            }, adapter, SearchHighlightUtil.getErrorMessage(getContext(), throwable));
                            videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                        }

                    }));
        }
    }

    /**
     * Example: with 10 items, seeing position 9 loads more. With an empty list,
     * findLastVisibleItemPosition() returns -1, which equals getItemCount() - 1, so the test
     * passes.
     */
    private void checkLoadMore() {
        int last = layoutManager.findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1) {
            loadPage();
        }
    }

    /**
     * Every returned content becomes an item; this method applies no type filter.
     */
    private void showContents(List<Content> contents) {
        List<ListItem> subscribeItems = new ArrayList<>();
        for (int i = 0; i < contents.size(); i++) {
            Content content = contents.get(i);
            ContentItem contentItem = ContentItem.of(content);
            subscribeItems.add(contentItem);
        }

        adapter.addItems(subscribeItems);
        // The load-more footer appears only once the adapter holds 8 or more items.
        if (adapter.getItemCount() >= 8) {
            adapter.showLoadMore();
        }
        // Queued on the view, so the adapter gets the visibility hint after the current call
        // returns.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setUserVisible(getUserVisibleHint());
            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean visible) {
        // A true hint is forwarded to the adapter, and either value goes to the helper, which is
        // null until setupRecyclerView runs.
        super.setUserVisibleHint(visible);
        if (visible && adapter != null) {
            adapter.setUserVisible(visible);
        }
        if (videoHelper != null) {
            videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
        }
    }
    private void subscribeEvents() {
        // When an AuthorUpdateEvent removes a content with its id and 8 or fewer items remain,
        // loadPage refills the list; bus errors are ignored.
        addCancelable(RxBus.getInstance().toObservable(AuthorUpdateEvent.class).subscribe(new Consumer<AuthorUpdateEvent>() {
            @Override
            public void accept(@NonNull AuthorUpdateEvent authorUpdateEvent) throws Exception {
                if (adapter.removeContent(authorUpdateEvent.id)) {
                    if (adapter.getItemCount() <= 8) {
                        loadPage();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

            }
        }));

        // The request in flight is not disposed; the requestId check in loadPage's callbacks keeps
        // its reply out of the cleared list. Clearing loading lets the new request pass the guard.
        addCancelable(RxBus.getInstance().toObservable(SearchKeyChangedEvent.class).subscribe(new Consumer<SearchKeyChangedEvent>() {
            @Override
            public void accept(SearchKeyChangedEvent event) throws Exception {
                keyword = event.getKey();
                page = 1;
                loading = false;
                adapter.clear();
                loadPage();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));

    }

    @Override
    public void onDestroy() {
        // Pending helper work is cancelled before the fragment is destroyed.
        videoHelper.cancelPending();
        super.onDestroy();
    }

    /**
     * Applies a result delivered as an event. Its contents count as page 1, so page becomes 2, and
     * only contents of type 101 or 301 are kept, the reverse of the article fragment's filter.
     */
    private void handleSearchEvent(SearchResultEvent event) {
        if (event.isError()) {
            updateEmptyState(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts again from page 1.
                    page = 1;
                    loadPage();
                }
            }, adapter, SearchHighlightUtil.getErrorMessage(getContext()));
        } else {
            adapter.clear();
            page = 2;
            keyword = event.getKey();
            SearchIndex data = event.getSearchIndex();
            if (data != null && data.contents != null && data.contents.size() != 0) {
                List<Content> contents = data.contents;
                List<Content> subscribeItems = new ArrayList<>();
                for (int i = 0; i < contents.size(); i++) {
                    Content content = contents.get(i);
                    if (content.type == 101
                            || content.type == 301) {
                        subscribeItems.add(content);
                    }
                }
                // If no content matched, page goes back to 1 and a fresh request is sent instead
                // of leaving the list empty.
                if (subscribeItems.size() == 0) {
                    page = 1;
                    loadPage();
                } else {
                    showContents(subscribeItems);
                }
            } else {
                updateEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, adapter, getString(R.string.activity_search_null));
            }
        }
    }
}
