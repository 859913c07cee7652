/*
 * Shows results for a single tag: authors and contents from a first tag search, then further
 * content pages loaded as the user scrolls to the end. onCreate reads the tag and creates the
 * autoplay helper, binds views and listeners, then runs the tag search. loadTag and loadContents
 * each guard with their own flag and share the page counter, which a successful search sets to 2.
 * Video autoplay follows the list: it is stopped before each page request, and handleScroll runs
 * again when scrolling stops, on resume and after each page response.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.SearchIndex;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.RelatedItem;
import com.ixdalia.lishijie.acgfun.item.SearchRelatedAuthorItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.DrawableUtil;
import com.ixdalia.lishijie.acgfun.video.AutoPlayHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchTagActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView searchButton;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ContentAdapter adapter;

    /**
     * True while a content page request is in flight; it blocks further page loads and is passed
     * to handleScroll.
     */
    private boolean loadingMore = false;
    /**
     * True while a tag search request is in flight; it blocks repeated searches.
     */
    private boolean searching = false;
    private String tag;
    /**
     * Created in parseIntent, so parseIntent must run before anything that uses it, onResume
     * included.
     */
    private AutoPlayHelper videoController;
    private LinearLayout tagLayout;
    private TextView tagView;
    /**
     * Set to 2 after each successful tag search and advanced after each non-empty page. An empty page
     * leaves it unchanged.
     */
    private int page = 1;

    @Override
    public void initPageName() {
        setPageName("Page_search_tag");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tag);

        // Must come first, because it sets tag, which readSourcePage shows in the label, and
        // creates videoController.
        parseIntent();

        readSourcePage();

        initEmptyViewHelper();

        loadTag(tag);
    }

    /**
     * Binds the views, sets up the list with a ContentAdapter and registers the click and scroll
     * listeners. It then shows tag in the label, on a background built from a fixed colour, with
     * padding taken from dimension resources.
     */
    private void readSourcePage() {
        backButton = (ImageView) findViewById(R.id.search_back_iv);
        searchButton = (TextView) findViewById(R.id.search_tv);
        tagLayout = (LinearLayout) findViewById(R.id.tag_ll);
        tagView = (TextView) findViewById(R.id.tag_tv);
        recyclerView = (RecyclerView) findViewById(R.id.search_subscribe_rv);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContentAdapter(this, null);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs on every scroll state change, not only when scrolling stops; loadingMore
                // keeps repeated changes from sending more requests.
                releaseReleasables();

                // Autoplay is reconsidered only once scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    videoController.handleScroll(loadingMore, SearchTagActivity.this
                                    .isResumed(),
                            layoutManager, SearchTagActivity.this
                                    .recyclerView);
                }
            }
        });
        tagView.setText(tag);
        tagLayout.setBackground(DrawableUtil.createBackground(this, "#5CCCCC"));
        tagLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.common_tag_horizontal),
                getResources().getDimensionPixelOffset(R.dimen.common_tag_vertical),
                getResources().getDimensionPixelOffset(R.dimen.common_tag_horizontal),
                getResources().getDimensionPixelOffset(R.dimen.common_tag_vertical));

    }

    @Override
    protected void onPause() {
        videoController.stop(isResumed());
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets autoplay choose a visible video again when the screen returns to the foreground.
        videoController.handleScroll(loadingMore, isResumed(), layoutManager, recyclerView);
    }

    @Override
    protected void onDestroy() {
        videoController.cancelPending();
        super.onDestroy();
    }

    private void releaseReleasables() {
        // Load the next page once the last item is visible.
        if (!TextUtils.isEmpty(tag) && layoutManager
                .findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            // Example: with 10 rows the bound is 9, so seeing position 9 requests the current
            // page; with no rows the bound is -1, which the -1 returned when nothing is visible
            // also meets.
            loadContents(tag);
        }
    }

    private void parseIntent() {
        tag = getIntent().getStringExtra("search.tag.key");
        videoController = new AutoPlayHelper();
    }

    /**
     * Runs the page-1 tag search and replaces the list with its results. The search is reported as
     * kind "tag" before the request, so a failed request is reported too. On error, the retry view
     * reruns the search only when the network is connected.
     */
    private void loadTag(final String keyword) {
        if (searching) return;

        StatReporter.reportSearch("", "tag", keyword,
                getPageName(), getSourcePage());

        EventTracker.trackSearch(keyword, getSourcePage());
        searching = true;
        addDisposable(ApiService.getInstance().searchByTag(SessionManager.getInstance().getToken(),
                System.currentTimeMillis(), keyword, 1)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<SearchIndex>>() {
                    @Override
                    public void accept(@NonNull Wrapper<SearchIndex> searchIndexWrapper) throws
                            Exception {
                        searching = false;
                        if (searchIndexWrapper != null && searchIndexWrapper.data != null) {
                            showSearchIndex(searchIndexWrapper.data);
                            // Page 1 came with this search, so scroll loading continues from page
                            // 2.
                            page = 2;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        searching = false;
                        showEmptyOrRetryWithText(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkUtils.isConnected(SearchTagActivity.this)) {
                                    loadTag(keyword);
                                }
                            }
                        }, adapter, SearchHighlightUtil.getErrorMessage(SearchTagActivity
                                .this, throwable));
                    }
                }));
    }

    /**
     * Clears the list and rebuilds it, each group only when non-empty: a RelatedItem then one row
     * holding all authors, and a RelatedItem then one row per content. With neither, it sets
     * footer state 7 if the adapter still reports rows after the clear, or else shows the empty
     * text with a click that does nothing.
     */
    private void showSearchIndex(SearchIndex data) {

        List<Author> authors = data.authors;
        List<Content> contents = data.contents;
        adapter.clear();
        if ((authors != null && authors.size() != 0) ||
                (contents != null && contents.size() != 0)) {
            List<ListItem> items = new ArrayList<>();


            if (authors != null && authors.size() > 0) {
                items.add(RelatedItem.create());
                items.add(SearchRelatedAuthorItem.of(authors));
            }

            if (contents != null && contents.size() > 0) {
                items.add(RelatedItem.create());
                for (int i = 0; i < contents.size(); i++) {
                    Content c = contents.get(i);
                    items.add(ContentItem.of(c));
                }
            }
            adapter.addItems(items);
        } else {
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.setFooterState(7);
            } else {
                showEmptyOrRetryWithText(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, adapter, getString(R.string.activity_search_null));
            }
        }
    }

    /**
     * Fetches page number page of the tag's contents and appends one ContentItem per entry. page
     * advances only after a non-empty page, so after an empty or failed page the same page is
     * requested on the next scroll; an empty page also sets footer state 3.
     */
    private void loadContents(final String tag) {
        if (loadingMore) return;
        loadingMore = true;
        // Playback stops while the list grows, and handleScroll restarts it after the response, on
        // success or error, once loadingMore is false again.
        videoController.stop(isResumed());
        addDisposable(ApiService.getInstance().getTagContents(SessionManager.getInstance().getToken(),
                System.currentTimeMillis(), tag, page)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<List<Content>>>() {
                    @Override
                    public void accept(@NonNull Wrapper<List<Content>> listWrapper) throws
                            Exception {
                        loadingMore = false;
                        if (listWrapper != null && listWrapper.data != null &&
                                listWrapper.data.size() > 0) {
                            page = page + 1;
                            List<Content> list = listWrapper.data;

                            List<ListItem> items = new ArrayList<>();
                            for (Content content : list) {

                                items.add(ContentItem.of(content));
                            }
                            adapter.addItems(items);
                        } else {
                            adapter.setFooterState(3);
                        }

                        videoController.handleScroll(loadingMore, SearchTagActivity.this
                                        .isResumed(),
                                layoutManager, SearchTagActivity.this
                                        .recyclerView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        loadingMore = false;
                        videoController.handleScroll(loadingMore, SearchTagActivity.this
                                        .isResumed(),
                                layoutManager, SearchTagActivity.this
                                        .recyclerView);
                    }
                }));
    }

    /**
     * Opens the tag screen with the tag and source page as extras. When called from a tag screen
     * it finishes that screen, so tag screens replace each other rather than stacking up.
     */
    public static void start(Context context, String searchTag, String sourcePage) {
        Intent intent = new Intent(context, SearchTagActivity.class);
        intent.putExtra("search.tag.key", searchTag);
        intent.putExtra("source.page", sourcePage);
        context.startActivity(intent);
        if (context instanceof SearchTagActivity) {
            ((SearchTagActivity) context).finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back_iv:
                finish();
                break;
            case R.id.search_tv:
                // Reruns the tag search for the same tag. Results replace the list, and page
                // continues from the page after the first.
                loadTag(tag);
                break;
            default:
                break;
        }
    }
}
