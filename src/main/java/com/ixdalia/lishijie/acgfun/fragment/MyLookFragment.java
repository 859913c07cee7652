/*
 * Shows the contents viewed under the current session id as a paged vertical list, and fetches the
 * next page from ApiService when scrolling reaches the last item. initView builds the RecyclerView
 * and placeholder, starts the first request, then subscribes to RxBus events. pageIndex and
 * loading carry the paging state between the scroll, retry, network and author-update triggers.
 * AutoPlayHelper is re-run after a page has been appended, on scroll idle, on resume and on
 * visibility change, is stopped on pause, and has its pending work cancelled on destroy.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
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
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.video.AutoPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我看过的内容
 *
 */
public class MyLookFragment extends BaseFragment{
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AutoPlayHelper exposureHelper;

    /**
     * Next page to request, starting at 1. It only increases after a non-empty page, so a retry
     * after an error asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Set when a request starts and cleared by a non-empty page or an error. An empty page leaves
     * it true, which makes every later loadData call return at once.
     */
    private boolean loading = false;
    /**
     * Filled from getActivity() in createContentView; initViews needs it for the adapter and
     * layout manager.
     */
    private Context context;

    public static MyLookFragment newInstance(Bundle args){
        MyLookFragment fragment = new MyLookFragment();
        if(null != args){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
        trackPage("Page_my_look");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(R.layout.fragment_mylook, container, false);
    }

    /**
     * The views must exist before loadData runs and before the event handlers can touch adapter
     * and recyclerView.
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
        recyclerView = (RecyclerView) root.findViewById(R.id.my_look_rv);
        adapter = new ContentAdapter(context, this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, so reaching the bottom during a fling already
                // asks for the next page; duplicates are dropped by the loading check.
                loadMoreIfAtEnd();
                if(newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null){
                    adapter.setUserVisible(getUserVisibleHint());
                    exposureHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
                }
            }
        });
    }

    private void loadData() {
        if(loading)return;
        loading = true;
        showEmptyIfNoData(adapter);
        // Unlike the liked list, the helper is not stopped here; it is re-run after a page is appended.
        addCancelable(ApiService.getInstance().getMyLookList(SessionManager.getInstance().getSessionId(), System.currentTimeMillis(), pageIndex)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Wrapper<List<Content>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Wrapper<List<Content>> listWrapper) throws Exception {
                        hideLoading();
                        // On a non-empty page the items are appended, then the page index advances
                        // and loading is cleared for the next load.
                        if(null != listWrapper && null != listWrapper.data && listWrapper.data.size()>0){
                            List<Content> data = listWrapper.data;
                            appendContents(data);
                            pageIndex++;
                            loading = false;
                        }else{
                            // An empty page after earlier items appends end item 8. With no items
                            // at all, the empty state gets a listener that does nothing.
                            if(adapter.getItemCount() > 0){
                                adapter.addEndItem(8);
                            }else updateEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }, adapter, getString(R.string.common_null_for_interaction));
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        loading = false;
                        // A 401 code redirects to LoginActivity, posts an AccessTokenEvent
                        // carrying an empty string and finishes the activity, guarded by isAdded()
                        // because getActivity() is used.
                        if(ErrorHandler.extractCode(throwable) == 401){
                            if(isAdded()) {
                                BaseActivity.startPage(getActivity(), getPageName(), LoginActivity.class);
                                RxBus.getInstance().post(new AccessTokenEvent(""));
                                getActivity().finish();
                            }
                        }

                        // Every error shows the empty state with a retry listener; since loading
                        // was just cleared, the retry starts a request for the same page.
                        updateEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadData();
                            }
                        }, adapter, SearchHighlightUtil.getErrorMessage(getContext(), throwable));
                    }
                }));
    }

    @Override
    public void onPause() {
        // The helper is created in initViews and not null-checked here, in onResume or in
        // onDestroy.
        exposureHelper.stop(getUserVisibleHint());
        super.onPause();
    }

    @Override
    public void onResume() {
        exposureHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
        super.onResume();
    }

    private void loadMoreIfAtEnd(){
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = adapter.getItemCount();
        // For 5 items with position 4 last visible, 4 >= 4 starts a load. With no items,
        // findLastVisibleItemPosition gives -1, and -1 >= -1 also passes.
        if(lastVisibleItemPosition >= itemCount - 1){
            loadData();
        }
    }

    private void appendContents(List<Content> contents) {
        List<ListItem> itemList = new ArrayList<>();
        for (int i=0; i < contents.size(); i++){
            itemList.add(ContentItem.of(contents.get(i)));
        }
        adapter.addItems(itemList);
        // The footer is added only once the adapter holds at least 4 items, counted after this
        // page was added.
        if(adapter.getItemCount() >= 4)adapter.addFooter();
        // Both calls are posted, so the helper sees the new items only after the adapter change
        // has been processed. By then loading has already been cleared in the success callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setUserVisible(getUserVisibleHint());
                exposureHelper.handleScroll(loading, getUserVisibleHint(), layoutManager, recyclerView);
            }
        });
    }

    private void subscribeEvents() {
        addCancelable(RxBus.getInstance().toObservable(AuthorUpdateEvent.class).subscribe(new io.reactivex.functions.Consumer<AuthorUpdateEvent>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull AuthorUpdateEvent authorUpdateEvent) throws Exception {
                // When the content was removed and no more than 4 items are left, a further page
                // is fetched to fill the list.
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
                // Scrolls to the top only for type 2 events while the fragment is visible and
                // attached.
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
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Can run before initView, so both fields are null-checked. The adapter only receives the
        // visible state, while the helper receives both.
        if(visible){
            if(null != adapter)adapter.setUserVisible(visible);
        }
        if(null != exposureHelper)
            exposureHelper.handleScroll(loading, visible, layoutManager, recyclerView);
    }

    @Override
    public void onDestroy() {
        exposureHelper.cancelPending();
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged(NetworkState state) {
        super.onNetworkChanged(state);
        // Reloads on a network change only when the list is empty and no request is running.
        if(null != adapter && adapter.getItemCount() == 0 && !loading)
            loadData();
    }
}
