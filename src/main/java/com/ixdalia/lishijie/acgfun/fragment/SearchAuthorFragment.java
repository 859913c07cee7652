/*
 * Shows author search results for one keyword as a paged list. initView reads the keyword from the
 * "search.key" argument, loads page 1 and then subscribes to events; each non-empty reply is
 * appended as author items, and their follow flags are recorded in FocusCache. Scrolling to the
 * last row requests the next page, and the loading flag stops overlapping requests. A
 * SearchKeyChangedEvent disposes the pending request, clears the list and restarts at page 1,
 * while an AuthorUpdateEvent removes a matching item and refills the list when few rows remain.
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
import com.ixdalia.lishijie.acgfun.bean.SearchIndex;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AuthorUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.SearchKeyChangedEvent;
import com.ixdalia.lishijie.acgfun.event.SearchResultEvent;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.SearchTabAuthorItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.focus.FocusCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果中用户的fragment
 */
public class SearchAuthorFragment extends BaseFragment{
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String keyword;
    /**
     * Next page to request; starts at 1 and is advanced only after a reply with at least one
     * author.
     */
    private int page = 1;

    /**
     * Blocks a second search while one is in flight; cleared on success, error and a key change.
     */
    private boolean loading = false;

    /**
     * The search request in flight, disposed when the key changes.
     */
    private io.reactivex.disposables.Disposable searchRequest;

    /**
     * Callers must supply a bundle holding "search.key", since releaseCancelables reads it from
     * getArguments() during initView.
     */
    public static SearchAuthorFragment newInstance(Bundle bundle) {

        SearchAuthorFragment fragment = new SearchAuthorFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
        trackPage("page_search_result_author");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle sildInstanceState) {
        return inflater.inflate(R.layout.fragment_search_author, container, false);
    }

    @Override
    protected void initView(View view) {
        // The keyword must be read before the first search is sent.
        initViews(view);
        initPlaceholder(view);
        releaseCancelables();
        loadSearchResults();
        subscribeEvents();
    }

    private void releaseCancelables() {
        // Overwritten later by SearchKeyChangedEvent, so this only sets the initial keyword.
        keyword = getArguments().getString("search.key");
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.my_subscribe_rv);
        adapter = new ContentAdapter(getActivity(), this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll-state change; the loading flag absorbs repeated
                // triggers.
                loadMoreIfNeeded();
            }
        });
    }

    private void loadSearchResults() {
        if (loading) {
            return;
        }
        loading = true;
        showListLoading(adapter);
        // The disposable is kept in searchRequest so a key change can cancel this request; it is
        // also registered for cleanup with the fragment.
        addCancelable(searchRequest = ApiService.getInstance().search(SessionManager.getInstance().getSessionId(), System.currentTimeMillis(), keyword, page, 2).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Wrapper<SearchIndex>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Wrapper<SearchIndex> searchIndexWrapper) throws Exception {
                hideLoading();
                loading = false;
                // A null reply just ends the load, with no placeholder shown.
                if (searchIndexWrapper == null || searchIndexWrapper.data == null) {
                    return;
                }
                List<Author> authors = searchIndexWrapper.data.authors;
                if (authors.size() > 0) {
                    appendAuthors(authors);
                    ++page;
                } else {
                    // No authors: if rows already exist the footer moves to state 7; otherwise a
                    // "no result" placeholder with a no-op click is shown.
                    if (adapter != null && adapter.getItemCount() > 0) {
                        adapter.setFooterState(7);
                    } else {
                        updateEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, adapter, getString(R.string.activity_search_null));
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                loading = false;
                // The retry click repeats the request for the same page.
                updateEmptyState(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadSearchResults();
                            }
                        },
                        adapter,
                        SearchHighlightUtil.getErrorMessage(getActivity(), throwable)
                );
            }
        }));
    }

    private void loadMoreIfNeeded() {
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Triggers whenever the last adapter position is visible; e.g. 10 rows with position 9
        // visible loads the next page.
        if (lastVisiblePosition >= adapter.getItemCount() - 1)
            loadSearchResults();
    }

    private void appendAuthors(List<Author> authors) {
        List<ListItem> authorItems = new ArrayList<>();
        for (int i = 0; i < authors.size(); i++) {
            Author author = authors.get(i);
            // Each author's follow flag is cached by uid before its item is built.
            FocusCache.getInstance().setFocus(author.uid, author.focus);
            authorItems.add(SearchTabAuthorItem.of(author));
        }
        adapter.addItems(authorItems);
        // The footer appears only once at least 8 rows are present.
        if (adapter.getItemCount() >= 8) {
            adapter.showFooter();
        }
    }

    private void subscribeEvents() {
        addCancelable(RxBus.getInstance()
                .toObservable(AuthorUpdateEvent.class)
                .subscribe(new io.reactivex.functions.Consumer<AuthorUpdateEvent>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull AuthorUpdateEvent event) throws Exception {
                        // removeContent returns false when no item matched, so unrelated follow
                        // changes cause no reload; otherwise the list is refilled once 8 or fewer
                        // rows remain.
                        if (!adapter.removeContent(event.authorId)) return;

                        if (adapter.getItemCount() <= 8) {
                            loadSearchResults();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                }));

        addCancelable(RxBus.getInstance()
                .toObservable(SearchKeyChangedEvent.class)
                .subscribe(new io.reactivex.functions.Consumer<SearchKeyChangedEvent>() {
                    @Override
                    public void accept(SearchKeyChangedEvent searchKeyChangedEvent) throws Exception {
                        keyword = searchKeyChangedEvent.getKey();
                        page = 1;
                        // The old request is disposed before loading is cleared, so a stale reply
                        // cannot append to the new keyword's list.
                        if (searchRequest != null) {
                            searchRequest.dispose();
                        }
                        loading = false;
                        adapter.clear();

                        loadSearchResults();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Applies a pushed search result. An error shows a placeholder whose retry restarts at page 1.
     * Success clears the list, adopts the event's key, shows its authors or a "no result"
     * placeholder, and sets page to 2 so the next scroll load asks for page 2.
     */
    private void handleSearchResult(SearchResultEvent event) {

        if (event.isError()) {
            updateEmptyState(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            page = 1;
                            loadSearchResults();
                        }
                    },
                    adapter,
                    SearchHighlightUtil.getErrorMessage(getContext()));
        } else {
            page = 2;
            adapter.clear();
            keyword = event.getKey();

            SearchIndex searchIndex = event.getSearchIndex();
            if (searchIndex == null || searchIndex.authors == null || searchIndex.authors.size() == 0) {
                updateEmptyState(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        },
                        adapter,
                        getString(R.string.activity_search_null)
                );
            } else {
                appendAuthors(searchIndex.authors);
            }
        }

    }
}
