/*
 * Builds the search discovery page as one RecyclerView list filled by five separate server
 * requests (search hint, banner carousel, hot tags, hot authors, guess-like authors), all started
 * together from initView. Replies arrive on the main thread in any order, so each callback places
 * its block against what the adapter already holds: banner first, tags after it, guess-like rows
 * kept last through the items field. Every request goes through addDisposable, so BaseFragment
 * disposes them with the page. Four loaders share failCount, whose fourth failure shows a retry
 * view. The banner holder's auto scroll follows dragging, visibility and the lifecycle.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tianma.netdetector.lib.NetworkState;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Banner;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.ScrollTopEvent;
import com.ixdalia.lishijie.acgfun.holder.BannerViewHolder;
import com.ixdalia.lishijie.acgfun.item.BannerListItem;
import com.ixdalia.lishijie.acgfun.item.FindIconItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.SearchRelatedAuthorItem;
import com.ixdalia.lishijie.acgfun.item.SearchRelatedTagsItem;
import com.ixdalia.lishijie.acgfun.item.SearchTabAuthorItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 搜索发现页面Fragment。
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView searchView;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout searchLayout;

    private io.reactivex.disposables.CompositeDisposable disposable;
    /**
     * Holds exactly the guess-like rows now in the adapter (one header plus one row per author),
     * so loadHotAuthors and a reload can remove these same instances before re-adding or replacing
     * them.
     */
    private List<ListItem> items = new ArrayList<>();

    /**
     * The carousel's view holder, set by findTopHolder only when the first laid-out row is a
     * BannerViewHolder; it stays null if no banner arrived, which is why every auto-scroll call
     * checks it.
     */
    private BannerViewHolder topHolder;
    private RelativeLayout.LayoutParams recyclerLayoutParams;
    /**
     * Last hint from the server, passed to the search page on a click; null until a hint arrives.
     */
    private String searchHint;
    /**
     * Failures counted across the banner, tag, hot-author and guess-like loaders; only the retry
     * click resets it.
     */
    private int failCount;
    /**
     * Set when a load round starts; onLoadError clears it at the failure threshold so
     * onNetConnected knows a reload is allowed.
     */
    private boolean loaded = false;

    /**
     * Arguments are attached only when a bundle is given, so getArguments() stays null for a null
     * bundle.
     */
    public static FindFragment newInstance(Bundle args) {
        FindFragment fragment = new FindFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
        // Called by BaseFragment.onCreateView after initView; trackPage reports the page with
        // source 0.
        trackPage("Page_find");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    protected void initView(View root) {
        // Order matters: bindViews creates the adapter and layout manager that the load callbacks
        // and the event handler use, and the placeholder must exist before onLoadError can show
        // the error view.
        bindViews(root);
        initPlaceholder(root);
        loadData();
        subscribeEvents();
    }

    private void loadData() {
        // The five requests run side by side and none waits for another, so each callback copes
        // with any arrival order.
        loaded = true;
        loadSearchHint();
        loadBanners();
        loadTags();
        loadHotAuthors();
        loadGuessLike();
    }

    private void findTopHolder() {
        // Posted so it runs after the list has laid out the inserted banner; before layout
        // getChildCount() would still be 0. If the first child is not the banner, no holder is
        // kept and no scroll listener is added.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int childCount = layoutManager.getChildCount();
                if (childCount > 0) {
                    View firstChild = layoutManager.getChildAt(0);
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(firstChild);
                    if (viewHolder instanceof BannerViewHolder) {
                        topHolder = (BannerViewHolder) viewHolder;
                        listenScroll();
                    }
                }
            }
        });
    }

    private void subscribeEvents() {
        addDisposable(RxBus.getInstance().toObservable(ScrollTopEvent.class)
                .subscribe(new Consumer<ScrollTopEvent>() {

                    @Override
                    public void accept(ScrollTopEvent event) throws Exception {
                        // Events whose getType() is not 3 are ignored.
                        if (event.getType() != 3) return;

                        // Reloads only the guess-like block, and only when getUserVisibleHint() holds and the views
                        // are bound.
                        if (getUserVisibleHint() && layoutManager != null) {
                            loadGuessLike();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void listenScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging pauses the carousel and coming to rest restarts it; the settling state
                // leaves it as it is.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (topHolder != null) {
                            topHolder.pauseAutoScroll();
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (topHolder != null) {
                            topHolder.startAutoScroll();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so BaseFragment's page reporting and visibility hook happen before the
        // carousel is toggled.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (topHolder != null) {
                topHolder.startAutoScroll();
            }
        } else {
            if (topHolder != null) {
                topHolder.pauseAutoScroll();
            }
        }
    }

    @Override
    public void onResume() {
        // BaseFragment's resume work (page report, start time, network observer) runs before the
        // carousel restarts.
        super.onResume();
        // Auto scroll resumes only when getUserVisibleHint() holds, while onPause() below pauses it without that check.
        if (topHolder != null && getUserVisibleHint()) {
            topHolder.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (topHolder != null) {
            topHolder.pauseAutoScroll();
        }
    }

    private void bindViews(View root) {
        recyclerView = root.findViewById(R.id.find_rv);
        // A zero change duration makes item updates redraw at once instead of cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);

        searchView = root.findViewById(R.id.search_tv);
        searchLayout = root.findViewById(R.id.search_fl);

        adapter = new ContentAdapter(getContext(), this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        searchView.setOnClickListener(this);
        recyclerLayoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
    }

    private void disposeRequests() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Requests and auto scroll stop before super.onDestroyView().
        disposeRequests();
        if (topHolder != null) {
            topHolder.pauseAutoScroll();
        }
        super.onDestroyView();
    }

    /**
     * 获取搜索框的提示文字。
     */
    private void loadSearchHint() {
        // Errors here are dropped without touching failCount, so a failed hint leaves the search
        // view's text as it is and does not count toward the retry view.
        addDisposable(ApiService.getInstance()
                .getSearchHint(System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Wrapper<String>>() {

                    @Override
                    public void accept(@NonNull Wrapper<String> wrapper) throws Exception {
                        if (wrapper != null && !TextUtils.isEmpty(wrapper.data)) {
                            searchHint = wrapper.data;
                            if (!TextUtils.isEmpty(searchHint)) {
                                searchView.setText(searchHint);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * 获取轮播图。
     */
    private void loadBanners() {
        addDisposable(ApiService.getInstance()
                .getBanners(System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Wrapper<List<Banner>>>() {

                    @Override
                    public void accept(@NonNull Wrapper<List<Banner>> wrapper) throws Exception {
                        if (wrapper == null || wrapper.data == null) return;
                        List<Banner> datas = wrapper.data;
                        if (datas != null && datas.size() > 0) {
                            // Index 0 puts the carousel above any blocks that arrived first;
                            // findTopHolder then picks up its holder once the row is laid out.
                            adapter.insertItem(0, BannerListItem.of(datas));
                            findTopHolder();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }
                }));
    }

    /**
     * 获取Tags。
     */
    private void loadTags() {
        addDisposable(ApiService.getInstance()
                .getHotTags(System.currentTimeMillis())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Wrapper<List<Tag>>>() {

                    @Override
                    public void accept(@NonNull Wrapper<List<Tag>> wrapper) throws Exception {
                        if (wrapper == null || wrapper.data == null) return;
                        List<Tag> datas = wrapper.data;
                        if (datas != null && datas.size() > 0) {
                            // This local list shadows the items field, so the tag block is not
                            // tracked for later removal.
                            List<ListItem> items = new ArrayList<>();
                            items.add(FindIconItem.of(R.drawable.find_hot_tag));
                            items.add(SearchRelatedTagsItem.of(datas));
                            // The index is 1 when getItem(0) is a BannerListItem, so the tags follow the
                            // banner; otherwise it is 0. An empty adapter takes the block through
                            // addItems(items).
                            if (adapter.getItemCount() > 0) {
                                if (adapter.getItem(0) instanceof BannerListItem) {
                                    adapter.insertItems(1, items);
                                } else {
                                    adapter.insertItems(0, items);
                                }
                            } else {
                                adapter.addItems(items);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }
                }));
    }

    /**
     * 获取热门作者。
     */
    private void loadHotAuthors() {
        addDisposable(ApiService.getInstance()
                .getHotAuthors(System.currentTimeMillis(), SessionManager.getInstance().getSessionId())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new io.reactivex.functions.Consumer<Wrapper<List<Author>>>() {

                    @Override
                    public void accept(@NonNull Wrapper<List<Author>> wrapper) throws Exception {
                        if (wrapper == null || wrapper.data == null) return;
                        List<Author> datas = wrapper.data;
                        if (datas != null && datas.size() > 0) {
                            List<ListItem> items = new ArrayList<>();
                            items.add(FindIconItem.of(R.drawable.find_hot_author));
                            items.add(SearchRelatedAuthorItem.of(datas));
                            // If the guess-like block has already arrived, it goes to removeItems() before
                            // the author block and to addItems() after it, so the guess-like rows end up
                            // after the authors.
                            if (adapter.getItemCount() > 0 && FindFragment.this.items.size() > 0) {
                                adapter.removeItems(FindFragment.this.items);
                                adapter.addItems(items);
                                adapter.addItems(FindFragment.this.items);
                            } else {
                                adapter.addItems(items);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }
                }));
    }

    /**
     * 获取猜你喜欢数据集合。
     */
    private void loadGuessLike() {
        addDisposable(ApiService.getInstance()
                .getGuessAuthors(System.currentTimeMillis(), SessionManager.getInstance().getSessionId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Wrapper<List<Author>>>() {

                    @Override
                    public void accept(@NonNull Wrapper<List<Author>> wrapper) throws Exception {
                        if (wrapper == null || wrapper.data == null) return;
                        List<Author> datas = wrapper.data;
                        if (datas != null && datas.size() > 0) {
                            // A repeat load, such as one from a ScrollTopEvent of type 3, first
                            // removes the rows shown last time, so the block is replaced rather
                            // than duplicated.
                            if (items.size() > 0) {
                                adapter.removeItems(items);
                                items.clear();
                            }
                            items.add(FindIconItem.of(R.drawable.find_guess_like));
                            // One row per author after the header: three authors give four rows,
                            // all appended at the end of the list.
                            for (int index = 0; index < datas.size(); index++) {
                                items.add(SearchTabAuthorItem.of(datas.get(index)));
                            }
                            adapter.addItems(items);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }
                }));
    }

    private void onLoadError(Throwable throwable) {
        failCount++;
        // Example: if banners, tags, hot authors and guess-like all fail, the fourth call reaches
        // 4 and updateEmptyState runs; if the adapter still holds rows it only hides the loading
        // layer, otherwise it shows the error with the message from SearchHighlightUtil.
        if (failCount >= 4) {
            loaded = false;
            updateEmptyState(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click acts only while the threshold still holds; it resets the count,
                    // hides the error layer and restarts all five requests.
                    if (failCount >= 4) {
                        failCount = 0;
                        hideLoading();
                        loadData();
                    }
                }
            }, adapter, SearchHighlightUtil.getErrorMessage(getContext(), throwable));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_tv:
                // Opens the search page with the current hint, which may be null, and this page's
                // name as source.
                Router.getRouter().openSearchPage(searchHint, getPageName(), false);
                break;
        }
    }

    @Override
    public void onNetConnected(NetworkState networkState) {
        super.onNetConnected(networkState);
        // Reloads only after a failed round cleared loaded and while the list is still empty;
        // adapter != null means the views are bound.
        if (!loaded && adapter != null && adapter.getItemCount() == 0) {
            hideLoading();
            loadData();
        }
    }
}
