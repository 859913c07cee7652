/*
 * Shows the contents liked under the current session id as a paged vertical list, and fetches the
 * next page from ApiService when scrolling reaches the last item. initView sets up the
 * RecyclerView, the placeholder, the first request and the RxBus subscriptions, in that order.
 * pageIndex and loading are the paging state shared by every load trigger: scroll, retry click,
 * network change and author update. AutoPlayHelper is stopped before each request and re-run after
 * each response, on scroll idle, on resume and on visibility change; its pending work is cancelled
 * on destroy.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tianma.netdetector.lib.NetworkState;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AuthorUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.ScrollEvent;
import com.ixdalia.lishijie.acgfun.event.AccessTokenEvent;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.NullContentItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.video.AutoPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我赞过的内容
 *
 */
public class MyLikeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AutoPlayHelper exposureHelper;

    /**
     * Next page to request, starting at 1. It only grows after a non-empty page has been appended,
     * so a failed request is retried with the same page.
     */
    private int pageIndex = 1;
    /**
     * Blocks overlapping requests. It is set when loadData starts and cleared by a non-empty page
     * or an error. After an empty page it stays true, so no scroll, network change or author
     * update starts another request.
     */
    private boolean loading = false;
    /**
     * Taken from getActivity() in createContentView and used to build the adapter and layout
     * manager, so createContentView must run before initViews.
     */
    private Context context;

    public static MyLikeFragment newInstance(Bundle args) {
        MyLikeFragment fragment = new MyLikeFragment();
        // With null args the fragment gets no arguments at all, not an empty Bundle.
        if (null != args) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
        trackPage("Page_my_like");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(R.layout.fragment_mylike, container, false);
    }

    /**
     * initViews must come first because loadData and subscribeEvents read adapter, layoutManager
     * and exposureHelper without null checks.
     */
    @Override
    protected void initView(View root) {
        initViews(root);
        initPlaceholder(root);
        loadData();
        subscribeEvents();
    }

    private void initViews(View root) {
        exposureHelper = new AutoPlayHelper();
        recyclerView = (RecyclerView) root.findViewById(R.id.my_like_rv);
        adapter = new ContentAdapter(context, this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on every state change, not only idle, so a fling that reaches the
                // bottom starts the next page at once; loadData drops the call while a request is
                // in flight.
                loadMoreIfAtEnd();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    adapter.setUserVisible(getUserVisibleHint());
                    exposureHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // exposureHelper is used without a null check here and in onResume and onDestroy, which
        // relies on initView having created it.
        exposureHelper.stop(getUserVisibleHint());
        super.onPause();
    }

    @Override
    public void onResume() {
        exposureHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
        super.onResume();
    }

    private void loadData() {
        if (loading) return;
        loading = true;
        showEmptyIfNoData(adapter);
        // The helper stays stopped while the request runs; both the success and the error
        // callbacks restart it through handleScroll.
        exposureHelper.stop(getUserVisibleHint());
        // The session id, current time and page index go with each request. Results are observed
        // on the main thread because the callbacks touch the adapter and views.
        addCancelable(ApiService.getInstance().getMyLikeList(SessionManager.getInstance().getSessionId(), System.currentTimeMillis(), pageIndex)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Wrapper<List<Content>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Wrapper<List<Content>> listWrapper) throws Exception {
                        hideLoading();
                        if (null != listWrapper && null != listWrapper.data && listWrapper.data.size() > 0) {
                            List<Content> data = listWrapper.data;
                            appendContents(data);
                            pageIndex++;
                            loading = false;
                        } else {
                            // If items are already shown, the end of the list was reached and end
                            // item 7 is appended. Otherwise nothing has ever been liked, and the
                            // empty state is shown with a click listener that does nothing.
                            if (adapter.getItemCount() > 0) {
                                adapter.addEndItem(7);
                            } else
                                updateEmptyState(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }, adapter, getString(R.string.common_null_for_interaction));
                        }
                        exposureHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        loading = false;
                        // A 401 code opens LoginActivity, posts an AccessTokenEvent with an empty
                        // string and finishes the host activity, but only while the fragment is
                        // attached, since getActivity() is needed.
                        if (ErrorHandler.extractCode(throwable) == 401) {
                            if (isAdded()) {
                                BaseActivity.startPage(getActivity(), getPageName(), LoginActivity.class);
                                RxBus.getInstance().post(new AccessTokenEvent(""));
                                getActivity().finish();
                            }
                        }
                        // The empty state is shown for every error, 401 included. Its listener
                        // retries loadData with the unchanged pageIndex.
                        updateEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadData();
                            }
                        }, adapter, SearchHighlightUtil.getErrorMessage(getContext(), throwable));
                        exposureHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                    }
                }));
    }

    private void loadMoreIfAtEnd() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = adapter.getItemCount();
        // With 10 items at positions 0 to 9, seeing position 9 gives 9 >= 9 and triggers a load.
        // An empty adapter reports -1 and also passes, because -1 >= -1.
        if (lastVisibleItemPosition >= itemCount - 1) {
            loadData();
        }
    }

    private void appendContents(List<Content> contents) {
        List<ListItem> itemList = new ArrayList<>();
        for (int i = 0; i < contents.size(); i++) {
            itemList.add(ContentItem.of(contents.get(i)));
        }
        adapter.addItems(itemList);
        // A first page of 3 items adds no footer; the footer only appears once the adapter holds
        // at least 4 items.
        if (adapter.getItemCount() >= 4) adapter.addFooter();
        // Posted so the visibility update runs after the current adapter change has been handled,
        // not inside this callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setUserVisible(getUserVisibleHint());
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // This can be called before initView, hence the null checks. The adapter is only told when
        // the fragment becomes visible, while the helper receives both states.
        if (visible) {
            if (null != adapter) adapter.setUserVisible(visible);
        }
        if (null != exposureHelper)
            exposureHelper.handleScroll(loading, visible, layoutManager, recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with a non-null Intent is handled. The content id defaults to 0,
        // and a missing 'content.mylike' extra defaults to -1, which leaves the list unchanged.
        if (requestCode != 101) return;

        if (null == data) return;
        long cid = data.getLongExtra("content.content.id", 0L);
        int mylike = data.getIntExtra("content.mylike", -1);
        if (mylike == 0 && null != adapter) {
            adapter.removeContent(cid);
            // If removing the content leaves only a NullContentItem, that item is dropped as well
            // and the empty state is shown instead.
            if (adapter.getItemCount() == 1
                    && adapter.getItem(0) instanceof NullContentItem) {
                adapter.removeItem(0);
                updateEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, adapter, getString(R.string.common_null_for_interaction));
            }
        }
    }

    private void subscribeEvents() {
        addCancelable(RxBus.getInstance().toObservable(AuthorUpdateEvent.class).subscribe(new io.reactivex.functions.Consumer<AuthorUpdateEvent>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull AuthorUpdateEvent authorUpdateEvent) throws Exception {
                // removeContent reports whether anything was removed. When it was, and 4 or fewer
                // items remain, another page is requested to refill the list; loadData ignores
                // this while loading is true.
                if (adapter.removeContent(authorUpdateEvent.id)
                        && adapter.getItemCount() <= 4) {
                    loadData();
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

            }
        }));

        addCancelable(RxBus.getInstance().toObservable(ScrollEvent.class).subscribe(new io.reactivex.functions.Consumer<ScrollEvent>() {
            @Override
            public void accept(ScrollEvent scrollEvent) throws Exception {
                // Only type 2 events scroll back to the top, and only while this fragment is
                // visible and attached.
                if (scrollEvent.getType() == 2 && getUserVisibleHint() && isAdded())
                    recyclerView.scrollToPosition(0);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    @Override
    public void onDestroy() {
        exposureHelper.cancelPending();
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged(NetworkState state) {
        super.onNetworkChanged(state);
        // This retries only when nothing is listed and no request is pending; a list that already
        // has items is not refreshed.
        if (null != adapter && adapter.getItemCount() == 0 && !loading)
            loadData();
    }
}
