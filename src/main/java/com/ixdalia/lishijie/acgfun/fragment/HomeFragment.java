/*
 * Runs the home screen: a transparent status bar with top padding, a gold view managed by
 * GoldManager, and a SlidingTabLayout over a ViewPager of channel pages. loadTabs fetches tabs
 * when a resume finds no pages or a network change finds no tabs. The result passes through
 * TabManager.loadTabs and then bindTabs, which fills the pager only while it is empty. A
 * TabsChangedEvent instead triggers refreshTabs, which rebuilds the adapter and reuses existing
 * pages whose id and type match. The tabs list is kept parallel to the pager pages so that page i
 * maps to tabs.get(i), and one loadingListener shared by all pages drives the loading animation.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import com.tianma.netdetector.lib.NetworkState;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.adapter.ChannelPagerAdapter;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Tab;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.state.ActionType;
import com.ixdalia.lishijie.acgfun.event.AccountChangeEvent;
import com.ixdalia.lishijie.acgfun.event.AccountEvent;
import com.ixdalia.lishijie.acgfun.event.GoldChangeEvent;
import com.ixdalia.lishijie.acgfun.event.RefreshEvent;
import com.ixdalia.lishijie.acgfun.event.ScrollEvent;
import com.ixdalia.lishijie.acgfun.event.TabsChangedEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ResponseUnwrapper;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.ChannelPopupWindow;
import com.ixdalia.lishijie.acgfun.util.DoubleTapGate;
import com.ixdalia.lishijie.acgfun.util.GoldManager;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.StatusBarHelper;
import com.ixdalia.lishijie.acgfun.util.TabManager;
import com.ixdalia.lishijie.acgfun.video.VideoPlayerManager;
import com.ixdalia.lishijie.acgfun.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static HomeFragment newInstance(Bundle args) {
        HomeFragment fragment = new HomeFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
    }
    private RelativeLayout homeLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Popup opened by the arrow button; dismissing it restores the status bar style.
     */
    private ChannelPopupWindow arrowHelper;
    private GoldManager pageStateHelper;
    private StatusBarHelper statusHelper;
    private ChannelPagerAdapter pagerAdapter;
    /**
     * Chooses the status bar style when the page is shown and when the popup is dismissed: true
     * gives the primary bar, false the transparent one.
     */
    private boolean isPlaying = false;
    /**
     * Kept in the same order as the pager pages; rewritten in place by bindTabs and refreshTabs
     * and read by the page-change stats listener.
     */
    private List<Tab> tabs = new ArrayList<>();

    private ImageView loadingView;

    private ImageView arrowView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initView(View rootView) {
        // setupViews must run first, because it creates pageStateHelper and the pager adapter that
        // the event handlers and onPageResume use.
        setupViews(rootView);
        initPlaceholder(rootView);
        // Registers the RxBus subscriptions for tab, account and gold events, each through
        // addCancelable.
        releaseCancelables();
    }

    @Override
    public void onPageResume() {
        pageStateHelper.updateVisibility();
        // Tabs are fetched only when the adapter holds no pages, so returning to the page does not
        // reload them.
        if (pagerAdapter.getCount() == 0) {
            loadTabs();
        }
        super.onPageResume();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            // When shown, the status bar style follows isPlaying and an AccountChangeEvent is
            // posted; when hidden, the bar is reset and video playback is paused. Nothing happens
            // while there is no activity.
            if (visible) {
                if (isPlaying) {
                    statusHelper.setPrimaryStatusBar();
                } else {
                    statusHelper.setTransparentStatusBar();
                }
                RxBus.getInstance().post(new AccountChangeEvent());
            } else {
                statusHelper.resetStatusBar();
                VideoPlayerManager.getInstance().pauseSafely();
            }
        }
    }

    private void releaseCancelables() {
        addCancelable(RxBus.getInstance().observe(TabsChangedEvent.class).subscribe(new Consumer<TabsChangedEvent>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull TabsChangedEvent event) throws Exception {
                // event.index is passed through unchanged; -1 keeps the page currently shown.
                refreshTabs(event.index);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
            }
        }));
        addCancelable(RxBus.getInstance().observe(AccountEvent.class)
                .subscribe(new Consumer<AccountEvent>() {
                    @Override
                    public void accept(AccountEvent event) throws Exception {
                        // A RefreshEvent is posted only while this fragment is visible to the
                        // user.
                        if (getUserVisibleHint()) {
                            RxBus.getInstance().post(new RefreshEvent());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
        addCancelable(RxBus.getInstance().observe(GoldChangeEvent.class)
                .subscribe(new Consumer<GoldChangeEvent>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull GoldChangeEvent event) throws Exception {
                        // Only positive gold for the READ action type reaches the gold view; other
                        // types, and zero or negative values, are ignored.
                        if (event.value > 0 && event.type == ActionType.READ.code) {
                            pageStateHelper.loadGoldByTask(event.value, event.type);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    }
                }));
    }


    /**
     * Rebuilds the pager from TabManager.getDisplayTabs(); a null or empty result changes nothing.
     * Each new tab reuses the first old page whose "home.tab.type" argument equals tab.id and
     * whose "home.label.type" equals tab.type, and unmatched tabs get new pages. Example: old tabs
     * A(1,0) and B(2,0) with new tabs B and C(3,0) give the pages [old B page, new C page].
     */
    private void refreshTabs(int index) {
        List<Tab> newTabs = TabManager.getDisplayTabs();
        if (newTabs == null || newTabs.size() == 0) return;
        List<BaseFragment> oldFragments = pagerAdapter.getChannels();
        // Copied before tabs is cleared, because tabs is updated in place and the old list is
        // still needed for the change report.
        List<Tab> oldTabs = new ArrayList<>();
        oldTabs.addAll(tabs);
        tabs.clear();
        tabs.addAll(newTabs);
        List<BaseFragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // -1 means stay on the page currently shown.
        if (index == -1) {
            index = viewPager.getCurrentItem();
        }
        for (int i = 0; i < tabs.size(); i++) {
            boolean find = false;
            Tab tab = tabs.get(i);
            if (oldFragments != null && oldFragments.size() > 0) {
                for (int j = 0; j < oldFragments.size(); j++) {
                    BaseFragment fragment = oldFragments.get(j);
                    Bundle args = fragment.getArguments();
                    // Every page built here or in addTabFragment gets its arguments from
                    // createTabArgs, so both keys are present.
                    if (args.getInt("home.tab.type") == tab.id && args.getInt("home.label.type") == tab.type) {
                        pages.add(fragment);
                        titles.add(tab.name);
                        find = true;
                        break;
                    }
                }
            }
            if (!find) {
                // Pages created here get the same loading listener as those built in
                // addTabFragment.
                BaseFragment fragment = createTabFragment(tab);
                if (fragment instanceof HomeRecommendFragment) {
                    ((HomeRecommendFragment) fragment).setPageListener(loadingListener);
                } else if (fragment instanceof HomeTabFragment) {
                    ((HomeTabFragment) fragment).setTabListener(loadingListener);
                }
                pages.add(fragment);
                titles.add(tab.name);
            }
        }
        // A fresh adapter is set instead of modifying the old one, so the pager rebinds to the new
        // page list.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        pagerAdapter.setPages(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // 上报埋点
        reportTabChanges(oldTabs, tabs);
        // After selecting index, the strip scrolls to the current page, or to the first tab when
        // the current item lies past the last tab index; with 3 tabs and index 2, the strip goes
        // to position 2.
        viewPager.setCurrentItem(index);
        if (viewPager.getCurrentItem() > tabs.size() - 1) {
            tabLayout.getSlidingTabStrip().setScrollPosition(0, 0);
        } else {
            tabLayout.getSlidingTabStrip().setScrollPosition(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * A tab named exactly like the common_recommend string gets a HomeRecommendFragment and any
     * other tab a HomeTabFragment; addTabFragment applies the same rule.
     */
    private BaseFragment createTabFragment(Tab tab) {
        if (tab.name.equals(getString(R.string.common_recommend))) {
            return HomeRecommendFragment.newInstance(createTabArgs(tab));
        }
        return HomeTabFragment.newInstance(createTabArgs(tab));
    }

    /**
     * Top padding equals the status bar height because the bar is made transparent and content
     * would otherwise sit under it; the other sides keep their padding. This also assigns
     * homeLayout, which setupViews passes to GoldManager next.
     */
    private void setupStatusPadding(View rootView) {
        homeLayout = rootView.findViewById(R.id.home_rl);
        homeLayout.setPadding(homeLayout.getPaddingLeft(), ScreenUtil.getStatusBarHeight(getContext()), homeLayout.getPaddingRight(), homeLayout.getPaddingBottom());
    }

    private void setupViews(View rootView) {
        statusHelper = new StatusBarHelper(getActivity());
        statusHelper.setTransparentStatusBar();
        setupStatusPadding(rootView);
        pageStateHelper = new GoldManager();
        // The gold view is attached to homeLayout, so setupStatusPadding must run before this.
        pageStateHelper.attachGoldView(homeLayout);
        pageStateHelper.checkDailyReset();
        loadingView = rootView.findViewById(R.id.tab_loading_iv);
        viewPager = rootView.findViewById(R.id.home_vp);
        // Starts empty so that the first onPageResume sees zero pages and calls loadTabs.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = rootView.findViewById(R.id.home_stl);
        tabLayout.setTabClickListener(new SlidingTabLayout.TabClickListener() {
            @Override
            public void onTabClick() {
                // Only a double tap posts ScrollEvent(1); DoubleTapGate decides the tap timing.
                DoubleTapGate.getInstance().onTap(new DoubleTapGate.OnDoubleTapListener() {
                    @Override
                    public void onDoubleTap() {
                        RxBus.getInstance().post(new ScrollEvent(1));
                    }
                });
            }
        });
        arrowView = rootView.findViewById(R.id.home_arrow_iv);
        arrowView.setOnClickListener(this);
        arrowHelper = new ChannelPopupWindow(getActivity());
        arrowHelper.setDismissListener(new ChannelPopupWindow.DismissListener() {
            @Override
            public void onDismiss() {
                if (isPlaying) {
                    statusHelper.setPrimaryStatusBar();
                } else {
                    statusHelper.setTransparentStatusBar();
                }
            }
        });

        // 统计
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Guards against an index past the end of tabs, which is filled separately from
                // the pager's pages.
                if (tabs != null && tabs.size() > i) {
                    Tab tab = tabs.get(i);
                    StatReporter.reportTabSelected(tab.id, tab.name, i);
                    EventTracker.reportTabView(tab.name);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    /**
     * "home.tab.type" holds the tab id and "home.label.type" the tab type; refreshTabs matches
     * pages by these two values.
     */
    private Bundle createTabArgs(Tab tab) {
        Bundle args = new Bundle();
        args.putInt("home.tab.type", tab.id);
        args.putString("home.tab.name", tab.name);
        args.putInt("home.label.type", tab.type);
        return args;
    }

    /**
     * Appends to the current adapter and gives the page the shared loadingListener, so its loads
     * show the tab loading animation.
     */
    private void addTabFragment(Tab tab) {
        if (tab.name.equals(getString(R.string.common_recommend))) {
            HomeRecommendFragment fragment = HomeRecommendFragment.newInstance(createTabArgs(tab));
            fragment.setPageListener(loadingListener);
            pagerAdapter.addPage(fragment, tab.name);
        } else {
            HomeTabFragment fragment = HomeTabFragment.newInstance(createTabArgs(tab));
            fragment.setTabListener(loadingListener);
            pagerAdapter.addPage(fragment, tab.name);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void loadTabs() {
        // The cast selects the ItemAdapter overload of showEmptyIfNoData.
        showEmptyIfNoData((ItemAdapter) null);
        // Fetches on the io scheduler and handles the result on the main thread.
        addCancelable(ApiService.getInstance().getTabs("1.0.5").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultChecker<Wrapper<List<Tab>>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Wrapper<List<Tab>> response) throws Exception {
                // ResultChecker's own check runs on the response before it is unwrapped.
                super.accept(response);
                List<Tab> tabs = ResponseUnwrapper.<List<Tab>>create().unwrap(response);
                hideLoading();
                applyTabs(tabs);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                // On failure, the gold view is hidden after a delay and an empty state shows the
                // error message, with a click that retries loadTabs and updates gold visibility.
                pageStateHelper.hideViewDelayed();
                updateEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTabs();
                        pageStateHelper.updateVisibility();
                    }
                }, null, SearchHighlightUtil.getErrorMessage(getContext(), throwable));
            }
        }));
    }

    /**
     * Tabs pass through TabManager.loadTabs, and only the list it gives to the callback is bound.
     */
    private void applyTabs(final List<Tab> newTabs) {
        TabManager.loadTabs(newTabs, new TabManager.TabsCallback() {
            @Override
            public void onTabsLoaded(List<Tab> fixTabs) {
                bindTabs(fixTabs);
            }
        });
    }

    /**
     * The single empty-string item only serves to run the binding on the main thread, since the
     * thread of the TabManager callback is not fixed here.
     */
    private void bindTabs(final List<Tab> newTabs) {
        // 切换到主线程更新界面
        addCancelable(Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull String value) throws Exception {
                // Pages are added only into an empty adapter, so a second successful load (from a
                // resume and a network change) does not duplicate tabs; later changes go through
                // refreshTabs.
                if (pagerAdapter.getCount() > 0) {
                    return;
                }
                tabs.clear();
                tabs.addAll(newTabs);
                for (Tab tab : newTabs) {
                    addTabFragment(tab);
                }
                tabLayout.setViewPager(viewPager);
                // A newly bound tab set starts with the strip on the first tab.
                tabLayout.getSlidingTabStrip().setScrollPosition(0, 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_arrow_iv:
                // Stores the current page index in TabManager before the channel popup shows; the
                // status bar is made transparent while the popup is open.
                TabManager.setSelectedIndex(viewPager.getCurrentItem());
                arrowHelper.show();
                statusHelper.setTransparentStatusBar();
                break;
            default:
                break;
        }
    }

    /**
     * Added and removed tabs are found with removeAll, which compares by Tab.equals. Example with
     * ids: old tabs 1 and 2 with new tabs 2 and 3 report added "3" and removed "1"; StatReporter
     * gets ids and EventTracker gets names.
     */
    private void reportTabChanges(List<Tab> oldTabs, List<Tab> newTabs) {
        List<Tab> removedTabs = new ArrayList<>(oldTabs);
        removedTabs.removeAll(newTabs);
        List<Tab> addedTabs = new ArrayList<>(newTabs);
        addedTabs.removeAll(oldTabs);
        // 统计
        StatReporter.reportTabChanges(joinTabIds(addedTabs, 1), joinTabIds(removedTabs, 1));
        EventTracker.reportTabChanges(joinTabIds(addedTabs, 2), joinTabIds(removedTabs, 2));
    }

    /**
     * Type 1 joins ids and type 2 joins names; any other type yields "". The trailing comma is
     * dropped: ids 4 and 9 give "4,9", and an empty list gives "".
     */
    private String joinTabIds(List<Tab> tabs, int type) {
        StringBuffer sb = new StringBuffer();
        for (Tab tab : tabs) {
            if (type == 1) {
                sb.append(tab.id + ",");
            } else if (type == 2) {
                sb.append(tab.name + ",");
            }
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    @Override
    public void onPauseFragment() {
        // statusHelper is null until setupViews has run.
        if (statusHelper != null) {
            statusHelper.release();
        }
        super.onPauseFragment();
    }

    /**
     * One instance is shared by every channel page. Start shows the loading image and runs the
     * tab_loading_translate animation, and finish clears the animation and hides the image; the
     * null checks cover calls made before setupViews has found the view.
     */
    LoadingListener loadingListener = new LoadingListener() {
        @Override
        public void onLoadStart() {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tab_loading_translate));
            }
        }

        @Override
        public void onLoadFinish() {
            if (loadingView != null) {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onNetworkChanged(NetworkState state) {
        super.onNetworkChanged(state);
        // The daily reset is rechecked only when a session id exists, GoldManager is disabled and
        // setupViews has run.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getSessionId()) && !GoldManager.getInstance().isEnabled() && pageStateHelper != null) {
            pageStateHelper.checkDailyReset();
        }
        // An empty tabs list means no tab set has been bound yet; bindTabs ignores a result if
        // another load has already filled the pager.
        if (tabs == null || tabs.size() == 0) {
            loadTabs();
        }
    }

    /**
     * Implemented by loadingListener and handed to each page through setPageListener or
     * setTabListener.
     */
    public interface LoadingListener {
        void onLoadStart();

        void onLoadFinish();
    }
}
