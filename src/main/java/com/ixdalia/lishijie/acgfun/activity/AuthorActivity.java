/*
 * Shows one author's page: a header row, then the author's contents fetched a page at a time as
 * the list scrolls, with a follow button and autoplay when scrolling stops. loadAuthor has to
 * succeed first, because it sets author and then starts loadContents; until then, loadContents and
 * the scroll trigger do nothing. The flags loadingAuthor and loadingMore let only one header
 * request and one page request run at a time. noMore stops paging after an empty page. A login or
 * logout calls reload, which bumps generation so that page responses still in flight are ignored
 * when they arrive.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.item.AuthorHeaderItem;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResponseUnwrapper;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.video.AutoPlayHelper;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An author's page: the header (avatar, name, introduction, fans / likes / works counts) as the
 * first row, the follow button in the title bar, then the author's contents, a page at a time as
 * the list is scrolled, shown as the feed shows them.
 */
public class AuthorActivity extends BaseActivity {

    /**
     * Written by start, and read by onCreate and initPageName; if the extra is missing, the uid
     * defaults to 0.
     */
    public static final String EXTRA_AUTHOR_UID = "author.uid";

    /**
     * Footer tip code of NullTipViewHolder for "this author has published nothing".
     */
    private static final int TIP_NO_CONTENT = 1;
    /**
     * Footer tip code shown when a page after the first fails to load.
     */
    private static final int TIP_NETWORK = 10;

    /**
     * Set once in onCreate; every header and contents request asks for this uid.
     */
    private long uid;
    /**
     * Null until a header response has been shown; the scroll trigger and loadContents wait for
     * it.
     */
    private Author author;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ContentAdapter adapter;
    private SubscribeTextView subscribeView;
    private FocusButtonController focusController;
    /**
     * Starts playback when scrolling settles; it is stopped on pause and before the rows are
     * replaced.
     */
    private AutoPlayHelper autoPlayHelper;

    /**
     * Makes a second header request return at once while one is running, including the one a
     * reload starts.
     */
    private boolean loadingAuthor;
    /**
     * True while a contents page is on its way; it also tells the autoplay helper a load is
     * running.
     */
    private boolean loadingMore;
    /**
     * Set by an empty page and cleared only by reload.
     */
    private boolean noMore;
    /**
     * Tells the autoplay helper whether the page is on screen; it is true between onResume and
     * onPause.
     */
    private boolean resumed;
    /**
     * Counts reloads, so a page that was asked for before a reload is not added after it.
     */
    private int generation;
    /**
     * The next page of contents to ask for.
     */
    private int page = 1;

    /**
     * Added in onCreate and removed in onDestroy. runOnUiThread moves the reload onto the main
     * thread, where the flags and the adapter are used.
     */
    private final SessionManager.SessionListener sessionListener = new SessionManager.SessionListener() {
        @Override
        public void onTokenChanged(String token) {
            // Login or logout changes whether the user follows the author: the page is reloaded.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page that is closing is not reloaded.
                    if (!isFinishing()) {
                        reload();
                    }
                }
            });
        }
    };

    /**
     * Opens the page of the author uid; pageName is the page the click came from.
     */
    public static void start(Context context, long uid, String pageName) {
        // With no context, nothing is opened.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AuthorActivity.class);
        intent.putExtra(EXTRA_AUTHOR_UID, uid);
        intent.putExtra(EXTRA_SOURCE_PAGE, pageName == null ? "" : pageName);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initPageName() {
        // The author uid is the page id for statistics. A null source page leaves the
        // "source.page" extra that BaseActivity read in effect.
        setPageInfo(StatEvents.PageEvents.pageAuthor, null, getIntent().getLongExtra(EXTRA_AUTHOR_UID, 0));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        uid = getIntent().getLongExtra(EXTRA_AUTHOR_UID, 0);

        // Binds the back button of the title bar; the title becomes the author's name.
        setToolbarTitle("");
        subscribeView = (SubscribeTextView) findViewById(R.id.author_subscribe_tv);
        recyclerView = (RecyclerView) findViewById(R.id.author_rv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContentAdapter(this, null);
        recyclerView.setAdapter(adapter);
        autoPlayHelper = new AutoPlayHelper();
        // Two jobs: autoplay once scrolling settles, and the next page near the end of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Autoplay uses the current loading and visibility state, so it can hold back
                    // while a page is still coming.
                    autoPlayHelper.handleScroll(loadingMore, resumed, layoutManager, recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The next page is asked for once the last rows come into view.
                if (author != null && dy > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    // Example: with an item count of 12, a last visible position of 10 or more
                    // asks for a page. Scroll events that come in while the request runs return at
                    // the loadingMore check.
                    loadContents();
                }
            }
        });

        // The layer has to be laid after setContentView. The adapter is still empty here, so the
        // loading view shows.
        initEmptyViewHelper();
        showEmptyViewIfEmpty(adapter);
        // Registered before the first request, so a login during that request still causes a
        // reload.
        SessionManager.getInstance().addListener(sessionListener);
        loadAuthor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        adapter.setUserVisible(true);
        // Passes true directly, since resumed has just been set.
        autoPlayHelper.handleScroll(loadingMore, true, layoutManager, recyclerView);
    }

    @Override
    protected void onPause() {
        // Cleared before stopping, so a page that arrives later does not start playback on a
        // hidden page.
        resumed = false;
        autoPlayHelper.stop(true);
        adapter.setUserVisible(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removed so that a session change cannot reload a destroyed page.
        SessionManager.getInstance().removeListener(sessionListener);
        autoPlayHelper.cancelPending();
        super.onDestroy();
    }

    /**
     * Loads the header again and the contents from the first page.
     */
    private void reload() {
        // Any page request already in flight carries the old generation, so its result is dropped.
        // Clearing loadingMore and noMore lets loadContents start over once the header arrives.
        generation++;
        page = 1;
        noMore = false;
        loadingMore = false;
        loadAuthor();
    }

    private void loadAuthor() {
        if (loadingAuthor) {
            return;
        }
        loadingAuthor = true;
        // In RxJava, an exception thrown by the success consumer, including one from the
        // ResultChecker check in super.accept, is passed to the error consumer below.
        addDisposable(ApiService.getInstance().getAuthorDetail(SessionManager.getInstance().getSessionId(),
                System.currentTimeMillis(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<Author>>() {
                    @Override
                    public void accept(@NonNull Wrapper<Author> wrapper) throws Exception {
                        super.accept(wrapper);
                        loadingAuthor = false;
                        Author loaded = ResponseUnwrapper.create().unwrap(wrapper);
                        showAuthor(loaded);
                        // Runs only after author is set; after a reload, page is back at 1.
                        loadContents();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        loadingAuthor = false;
                        // The handler's retry asks for the header again, not the contents.
                        ErrorHandler.handleError(AuthorActivity.this, throwable, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onRetry() {
                                loadAuthor();
                            }
                        });
                        // The full-page retry appears only when nothing is shown; otherwise the
                        // rows already there stay.
                        if (adapter.getItemCount() == 0) {
                            showEmptyOrRetryWithText(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showEmptyViewIfEmpty(adapter);
                                    loadAuthor();
                                }
                            }, adapter, SearchHighlightUtil.getErrorMessage(AuthorActivity.this, throwable));
                        }
                    }
                }));
    }

    /**
     * Puts the header row in place of what the list held and binds the follow button (not shown
     * on the user's own page).
     */
    private void showAuthor(Author loaded) {
        // The intro text falls back to a default before the header row is built from it.
        author = loaded;
        if (TextUtils.isEmpty(author.desc)) {
            author.desc = getString(R.string.common_introduce);
        }
        setToolbarTitle(author.name == null ? "" : author.name);

        // Playback is stopped before clear() removes the rows it may be playing in. On a reload,
        // clear() also drops the contents that were appended earlier.
        autoPlayHelper.stop(true);
        adapter.clear();
        adapter.addItem(AuthorHeaderItem.of(author));
        hideEmptyView();

        // No follow button on the user's own page.
        if (author.uid == AccountManager.getInstance().getUid()) {
            subscribeView.setVisibility(View.GONE);
        } else {
            // Created once and bound again to each loaded author.
            if (focusController == null) {
                focusController = FocusButtonController.create(this, null, subscribeView);
            }
            focusController.bind(author);
            subscribeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the next page of the author's contents. The first page being empty shows the
     * "nothing published" tip; a later empty page ends the list.
     */
    private void loadContents() {
        // Runs only once the header is loaded, only one page at a time, and not after an empty
        // page.
        if (loadingMore || noMore || author == null) {
            return;
        }
        loadingMore = true;
        // Captured so that the response knows which page and which reload it belongs to.
        final int requested = page;
        final int requestGeneration = generation;
        adapter.showLoadMore();
        addDisposable(ApiService.getInstance().getAuthorContents(SessionManager.getInstance().getSessionId(),
                System.currentTimeMillis(), uid, requested)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<List<Content>>>() {
                    @Override
                    public void accept(@NonNull Wrapper<List<Content>> wrapper) throws Exception {
                        super.accept(wrapper);
                        // A stale response leaves loadingMore as the reload set it, so the new
                        // paging is not blocked.
                        if (requestGeneration != generation) {
                            return;
                        }
                        loadingMore = false;
                        List<Content> contents = wrapper.data;
                        if (contents != null && contents.size() > 0) {
                            // The page only moves forward on rows. Example: page 3 returns 10
                            // contents, so the next request asks for page 4.
                            page = requested + 1;
                            List<ListItem> items = new ArrayList<>();
                            for (Content content : contents) {
                                items.add(ContentItem.of(content));
                            }
                            adapter.hideFooter();
                            adapter.addItems(items);
                        } else {
                            // No more requests after this, until a reload.
                            noMore = true;
                            if (requested == 1) {
                                adapter.setFooterState(TIP_NO_CONTENT);
                            } else {
                                adapter.hideFooter();
                            }
                        }
                        // Autoplay is evaluated again now that the new rows are in place.
                        autoPlayHelper.handleScroll(false, resumed, layoutManager, recyclerView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (requestGeneration != generation) {
                            return;
                        }
                        loadingMore = false;
                        // After a failed first page, clear() also removes the header row, so the
                        // whole-page retry replaces it. The retry reloads the header as well.
                        if (requested == 1) {
                            // Nothing to scroll yet: the whole page offers the retry.
                            adapter.clear();
                            showEmptyOrRetryWithText(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showEmptyViewIfEmpty(adapter);
                                    reload();
                                }
                            }, adapter, SearchHighlightUtil.getErrorMessage(AuthorActivity.this, throwable));
                        } else {
                            // The tip stays until the next scroll asks for the same page again.
                            adapter.setFooterState(TIP_NETWORK);
                        }
                        // A retry from the handler follows the same split: reload for the first
                        // page, the same page again otherwise, since page was not advanced.
                        ErrorHandler.handleError(AuthorActivity.this, throwable, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onRetry() {
                                if (requested == 1) {
                                    reload();
                                } else {
                                    loadContents();
                                }
                            }
                        });
                    }
                }));
    }
}
