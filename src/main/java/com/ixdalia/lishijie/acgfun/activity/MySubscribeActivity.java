/*
 * Lists followed authors page by page. onCreate builds the list, registers the session listener
 * and calls reload(); reload() resets the paging state and either shows the login prompt or calls
 * loadAuthors(). loadAuthors() fetches one page and appends its rows; scrolling near the end calls
 * it again for the next page. The fields loading, noMore, page and generation are shared by these
 * methods and the request callbacks. Each request remembers the generation it started in, so
 * answers that arrive after a reload are dropped.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.MySubscribeItem;
import com.ixdalia.lishijie.acgfun.net.ApiException;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every author the user follows, a page at a time, each row with its follow button
 * (SubscribedAuthorViewHolder): unfollowing keeps the row, so the author can be followed again
 * from here. Needs a session; without one the page offers to log in and loads once the user has.
 */
public class MySubscribeActivity extends BaseActivity {

    /**
     * Footer tip code of NullTipViewHolder for "you follow nobody yet".
     */
    private static final int TIP_NO_AUTHOR = 2;
    /**
     * Footer tip code for a page after the first that failed to load.
     */
    private static final int TIP_NETWORK = 10;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ItemAdapter adapter;

    /**
     * True while a page request is out; loadAuthors() will not start a second one.
     */
    private boolean loading;
    /**
     * Set once the server returns an empty page; no further pages are asked for until reload()
     * clears it.
     */
    private boolean noMore;
    /**
     * Number of the next page to request. It advances only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Bumped by every reload(); a callback whose captured value differs belongs to an earlier
     * session or list and is ignored.
     */
    private int generation;

    private final SessionManager.SessionListener sessionListener = new SessionManager.SessionListener() {
        @Override
        public void onTokenChanged(String token) {
            // The reload touches the adapter and views, so it is posted to the UI thread; a
            // finishing page is left alone.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        reload();
                    }
                }
            });
        }
    };

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageMySubscribeAuthor);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe);
        setToolbarTitle(getString(R.string.activity_my_subscribe_title));

        recyclerView = (RecyclerView) findViewById(R.id.my_subscribe_author_rv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Fires on downward scrolls once the last visible row is within two of the end.
                // Example: with 20 rows, index 18 visible gives 18 >= 18, so the next page is
                // requested; the loading and noMore guards drop repeated calls.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loadAuthors();
                }
            }
        });

        initEmptyViewHelper();
        // Removed again in onDestroy, so the listener cannot reload a destroyed page.
        SessionManager.getInstance().addListener(sessionListener);
        reload();
    }

    @Override
    protected void onDestroy() {
        SessionManager.getInstance().removeListener(sessionListener);
        super.onDestroy();
    }

    /**
     * Starts again from the first page (on open and whenever the session changes).
     */
    private void reload() {
        // Clearing loading here lets the new first page start even if an older request is still
        // out; that request's answer is then dropped by the generation check.
        generation++;
        page = 1;
        noMore = false;
        loading = false;
        adapter.clear();
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            showLoginPrompt();
            return;
        }
        showEmptyViewIfEmpty(adapter);
        loadAuthors();
    }

    private void showLoginPrompt() {
        showEmptyOrRetryWithText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.startPage(MySubscribeActivity.this, getPageName(), LoginActivity.class);
            }
        }, adapter, getString(R.string.ui_subscribe_login_tip));
    }

    /**
     * A failed first page offers a retry over the whole page; a later one ends the list with the
     * network tip and is asked for again on the next scroll.
     */
    private void showLoadError(int requested, Throwable throwable) {
        if (requested == 1) {
            showEmptyOrRetryWithText(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            }, adapter, SearchHighlightUtil.getErrorMessage(this, throwable));
        } else {
            adapter.setFooterState(TIP_NETWORK);
        }
    }

    private void loadAuthors() {
        // Covers both an in-flight request and a list that has already ended.
        if (loading || noMore) {
            return;
        }
        String session = SessionManager.getInstance().getSessionId();
        if (TextUtils.isEmpty(session)) {
            return;
        }
        loading = true;
        // Copied into finals because page and generation may change before the answer arrives.
        final int requested = page;
        final int requestGeneration = generation;
        // The first page has the full-page empty view instead of a load-more footer.
        if (requested > 1) {
            adapter.showLoadMore();
        }
        addDisposable(ApiService.getInstance().getFollowedAuthors(session, System.currentTimeMillis(), requested)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<List<Author>>>() {
                    @Override
                    public void accept(@NonNull Wrapper<List<Author>> wrapper) throws Exception {
                        super.accept(wrapper);
                        if (requestGeneration != generation) {
                            return;
                        }
                        loading = false;
                        hideEmptyView();
                        List<Author> authors = wrapper.data;
                        if (authors != null && authors.size() > 0) {
                            // Example: page 3 answered with rows sets page to 4. An empty answer
                            // leaves page unchanged and sets noMore.
                            page = requested + 1;
                            List<ListItem> items = new ArrayList<>();
                            for (Author author : authors) {
                                items.add(MySubscribeItem.of(author));
                            }
                            adapter.hideFooter();
                            adapter.addItems(items);
                        } else {
                            noMore = true;
                            // An empty first page means the user follows nobody; an empty later
                            // page just ends the list.
                            if (requested == 1) {
                                adapter.setFooterState(TIP_NO_AUTHOR);
                            } else {
                                adapter.hideFooter();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull final Throwable throwable) throws Exception {
                        if (requestGeneration != generation) {
                            return;
                        }
                        // Cleared before the retry path, so onRetry's loadAuthors() passes the
                        // loading guard.
                        loading = false;
                        if (!(throwable instanceof ApiException)) {
                            // No server answer (no network, a timeout): ErrorHandler leaves it alone.
                            showLoadError(requested, throwable);
                            return;
                        }
                        ErrorHandler.handleError(MySubscribeActivity.this, throwable, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onRetry() {
                                // The page may have reloaded while the error was handled, so the
                                // generation is checked again.
                                if (requestGeneration == generation) {
                                    loadAuthors();
                                }
                            }

                            @Override
                            public void onFailure() {
                                // A lost session has reloaded the page (login prompt) by now.
                                if (requestGeneration == generation) {
                                    showLoadError(requested, throwable);
                                }
                            }
                        });
                    }
                }));
    }
}
