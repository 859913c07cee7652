/*
 * Shows combined search results for a keyword as a paged list: a related-authors block, a
 * related-content header, then content items. loadData sends one search request at a time with the
 * fixed value 1 and hands any non-null reply to showResult, which builds the items and appends
 * them. reachedEnd, set once the list is first scrolled to its end, stops the authors block from
 * being added after that, and headerAdded limits the header to one per key. A search key change
 * resets both, along with page and the list. AutoPlayHelper is stopped while a page loads and
 * re-checked after each reply, at scroll idle, on resume and on a visibility change.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.SearchIndex;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AuthorUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.SearchKeyChangedEvent;
import com.ixdalia.lishijie.acgfun.event.SearchResultEvent;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.RelatedAuthorItem;
import com.ixdalia.lishijie.acgfun.item.RelatedItem;
import com.ixdalia.lishijie.acgfun.item.SearchRelatedAuthorItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.video.AutoPlayHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 综合搜索- 相关内容（搜索）
 */

public class ComprehensiveSearchFragment extends BaseFragment {
    private RecyclerView recyclerView;

    private ContentAdapter adapter;
    private boolean loading; // 是否在加载
    private Disposable pendingRequest;
    private LinearLayoutManager layoutManager;
    /**
     * Created in releaseCancelables; loadData, onPause, onResume and onDestroy call it without a
     * null check.
     */
    private AutoPlayHelper videoHelper;
    /**
     * Becomes true the first time checkLoadMore sees the last item; from then on showResult no
     * longer adds the related-authors block. A search key change resets it.
     */
    private boolean reachedEnd;
    private String searchKey;
    /**
     * Next page to request; advances after every non-null reply.
     */
    private int page = 1;
    /**
     * True once the RelatedItem header has been added for the current key, so later pages add
     * their contents without another header.
     */
    private boolean headerAdded;

    public static ComprehensiveSearchFragment newInstance(Bundle bundle) {
        ComprehensiveSearchFragment fragment = new ComprehensiveSearchFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
        trackPage("page_search_result_general");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_comprehensive, container, false);
    }

    @Override
    protected void initView(View content) {
        // releaseCancelables runs before setupRecyclerView and loadData because it reads the
        // keyword and creates videoHelper, which loadData stops before sending its request.
        initPlaceholder(content);
        releaseCancelables();
        setupRecyclerView(content);
        showEmptyIfNoData(adapter);
        loadData();
        subscribeEvents();
    }


    /**
     * Reads the keyword stored under "search.key" and creates the AutoPlayHelper used by loadData
     * and the lifecycle methods.
     */
    private void releaseCancelables() {
        Bundle args = getArguments();
        searchKey = args.getString("search.key");
        videoHelper = new AutoPlayHelper();
    }

    private void setupRecyclerView(View content) {
        recyclerView = (RecyclerView) content.findViewById(R.id.search_subscribe_rv);
        //关闭动画效果
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter = new ContentAdapter(getContext(), this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Called on every state change, not only at idle, so reaching the last item during
                // a fling can start the next page.
                checkLoadMore();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    // The field is qualified with the class name because the listener's parameter
                    // of the same name shadows it.
                    videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, ComprehensiveSearchFragment.this.recyclerView);
                    adapter.setUserVisible(getUserVisibleHint());
                }
            }
        });

    }

    /**
     * reachedEnd is set on every hit, even when loadData then drops the call because a request is
     * already running. Example: with 5 items the last index is 4, so seeing position 4 sets it.
     */
    private void checkLoadMore() {
        int last = layoutManager.findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1) {
            reachedEnd = true;
            loadData();
        }
    }

    @Override
    public void onPause() {
        // Playback stops before the fragment pauses, using the current visibility hint.
        videoHelper.stop(getUserVisibleHint());
        super.onPause();
    }

    @Override
    public void onResume() {
        // On resume, the helper is asked again whether something should play, using the loading
        // flag and the visibility hint.
        videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // videoHelper is null until initView runs, and this method can be called before that.
        if (videoHelper != null) {
            videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
        }
    }

    @Override
    public void onDestroy() {
        // Pending helper work is cancelled before the fragment is destroyed.
        videoHelper.cancelPending();
        super.onDestroy();
    }
    /**
     * Only one request runs at a time. loading stays true until one of the two callbacks or a
     * search key change clears it, and calls made meanwhile are dropped. The last argument is 1
     * here, 4 in ArticleSearchFragment and 3 in VideoSearchFragment.
     */
    private void loadData() {
        if (!loading) {
            loading = true;
            showEmptyIfNoData(adapter);
            // Playback stops while the page loads; both callbacks call handleScroll again once
            // loading is cleared.
            videoHelper.stop(getUserVisibleHint());
            pendingRequest = ApiService.getInstance().search(
                    SessionManager.getInstance().getToken(),
                    System.currentTimeMillis(),
                    searchKey,
                    page,
                    1
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<SearchIndex>>() {
                @Override
                public void accept(@NonNull Wrapper<SearchIndex> searchIndexWrapper) throws Exception {
                    loading = false;
                    hideLoading();
                    // Any non-null reply advances page, even one with neither authors nor
                    // contents; in that case showResult sets footer state 7 or shows the no-result
                    // text.
                    if (searchIndexWrapper != null && searchIndexWrapper.data != null) {
                        showResult(searchIndexWrapper.data);
                        page++;
                    } else if (adapter != null && adapter.getItemCount() > 0) {
                        adapter.setFooterState(7);
                    } else {
                        updateEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, adapter, getString(R.string.activity_search_null));
                    }
                    // Runs after loading is set false, so the helper sees the finished state.
                    videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    loading = false;
                    updateEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retries with the same keyword and page.
                            loadData();
                        }
                    }, adapter, SearchHighlightUtil.getErrorMessage(getContext(), throwable));
                    videoHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                }
            });
            addCancelable(pendingRequest);
        }
    }

    /**
     * Returns early only when both authors and contents are null or empty: footer state 7 if items
     * are already shown, else the no-result text. Example: 2 authors with empty contents goes on
     * and adds only the authors block, provided reachedEnd is still false.
     */
    private void showResult(SearchIndex searchIndex) {
        List<Author> authors = searchIndex.authors;
        List<Content> contents = searchIndex.contents;
        if (authors == null || authors.size() == 0) {
            if (contents == null || contents.size() == 0) {
                if (adapter != null
                        && adapter.getItemCount() > 0 ) {
                    adapter.setFooterState(7);
                } else {
                    updateEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, adapter, getString(R.string.activity_search_null));
                }
                return;
            }

        }

        List<ListItem> subscribeItems = new ArrayList<>();
        int j;
        if(authors != null && authors.size() > 0 && !reachedEnd) {
            RelatedAuthorItem relatedAuthorItem = RelatedAuthorItem.of(getString(R.string.vh_related_author));
            // The flag is true when there are 4 or more authors; with 3 it is false.
            relatedAuthorItem.setFlag(authors.size() >= 4);
            subscribeItems.add(relatedAuthorItem);
            SearchRelatedAuthorItem relatedAuthorItem1 = SearchRelatedAuthorItem.of(authors);
            subscribeItems.add(relatedAuthorItem1);
        }
        {
            // The header is added once per key, just before the first contents.
            if (contents != null && contents.size() > 0) {
                if (!headerAdded) {
                    subscribeItems.add(RelatedItem.create());
                    headerAdded = true;
                }
                for (j = 0; j < contents.size(); j++) {
                    subscribeItems.add(ContentItem.of(contents.get(j)));
                }
            }
            // Items are appended even when the list is empty, as when only authors came back after
            // reachedEnd was set.
            adapter.addItems(subscribeItems);
            // The load-more footer appears only once the adapter holds 8 or more items.
            if (adapter.getItemCount() >= 8) {
                adapter.showLoadMore();
            }
        }
    }

    private void subscribeEvents() {
        // When an AuthorUpdateEvent removes a content with its id and 8 or fewer items remain,
        // loadData refills the list; bus errors are ignored.
        addCancelable(RxBus.getInstance().toObservable(AuthorUpdateEvent.class).subscribe(new Consumer<AuthorUpdateEvent>() {
            @Override
            public void accept(@NonNull AuthorUpdateEvent authorUpdateEvent) throws Exception {
                if (adapter.removeContent(authorUpdateEvent.id)) {
                    if (adapter.getItemCount() <= 8) {
                        loadData();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        }));

        // Resets reachedEnd and headerAdded so the first reply for the new key can add the authors
        // block and header again. Disposing the request in flight keeps its reply out of the
        // cleared list, and clearing loading lets loadData pass its guard.
        addCancelable(RxBus.getInstance().toObservable(SearchKeyChangedEvent.class).subscribe(new Consumer<SearchKeyChangedEvent>() {
            @Override
            public void accept(SearchKeyChangedEvent event) throws Exception {
                searchKey = event.getKey();
                page = 1;
                reachedEnd = false;
                headerAdded = false;
                if (pendingRequest != null) {
                    pendingRequest.dispose();
                }
                loading = false;
                adapter.clear();
                loadData();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));

    }

    /**
     * Applies a result delivered as an event as page 1 of its key, so the next request asks for
     * page 2. reachedEnd and headerAdded keep their current values, and a null index leaves the
     * cleared list as it is.
     */
    private void handleSearchEvent(SearchResultEvent event) {
        hideLoading();
        if (event.isError()) {
            updateEmptyState(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts again from page 1.
                    page = 1;
                    loadData();
                }
            }, adapter, SearchHighlightUtil.getErrorMessage(getContext()));
        } else {
            page = 2;
            adapter.clear();
            searchKey = event.getKey();
            SearchIndex data = event.getSearchIndex();
            if (data != null) {
                showResult(data);
            }
        }
    }
}
