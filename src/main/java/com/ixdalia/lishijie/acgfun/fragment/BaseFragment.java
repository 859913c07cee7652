package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tianma.netdetector.lib.NetStateChangeReceiver;
import com.tianma.netdetector.lib.NetStateChangeObserver;
import com.tianma.netdetector.lib.NetworkState;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.stats.StatHelper;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.EmptyState;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionCallback;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionConstants;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionRationale;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类Fragment。
 */
public abstract class BaseFragment<T> extends Fragment implements NetStateChangeObserver, PermissionConstants.PermissionListener {
    /**
     * 添加因页面的销毁而需要取消的网络请求。
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;
    private EmptyState placeholder;
    /**
     * Start of the current visible span, in epoch milliseconds. A value of 0 means no span is
     * open, so reportPageDuration does nothing.
     */
    private long resumeTime;
    private String pageName;
    private int pageFrom;

    private List<FocusButtonController> cancelables;

    /**
     * Set by onPause() and by names containing "0_null" in beginPage. The next onResume() while
     * getUserVisibleHint() holds calls beginPage again with the stored name and source, then clears
     * the flag.
     */
    private boolean pendingReport = false;

    private int requestCode;
    private PermissionCallback permissionCallback;
    private String[] permissions;
    private String referrer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView receives the view that createContentView returned. trackPageView runs after
        // both, so a page name set during initView is already in place.
        View view = createContentView(inflater, container, savedInstanceState);
        initView(view);

        trackPageView();

        return view;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    @Override
    public void onResume() {
        // The page is announced again only after a prior onPause() or a "0_null" name. beginPage runs
        // before the span restarts so the stored name and source are current.
        if (getUserVisibleHint()) {
            if (pendingReport) {
                beginPage(pageName, pageFrom);
                pendingReport = false;
            }

            markStartTime();
            onPageResume();
        }

        // Pairs with the removal in onDestroy(). shouldListenNetwork must give the same answer at both
        // points so the two calls match.
        if (shouldListenNetwork()) {
            NetStateChangeReceiver.registerObserver(this);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        pendingReport = true;
        // EventTracker.onPageEnd reads resumeTime before reportPageDuration resets it to 0. The > 0 guard
        // keeps a second close of the same span from logging twice.
        if (getUserVisibleHint() && resumeTime > 0) {
            EventTracker.onPageEnd(System.currentTimeMillis() - resumeTime, pageName);
            reportPageDuration();
        }
        onPauseFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible always starts a new span, even with no page name. For an empty name the
        // report is later skipped by reportPageDuration.
        if (isVisibleToUser) {
            beginPage(pageName, pageFrom);
            markStartTime();
        }

        if (!isVisibleToUser && resumeTime > 0) {
            EventTracker.onPageEnd(System.currentTimeMillis() - resumeTime, pageName);
            reportPageDuration();
        }
        // Only pages whose views exist hear it (a pager sets the hint before creating them).
        if (getView() != null) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        // Open requests end before the super call. If addDisposable is called later, it creates a
        // new container.
        if (disposables != null) {
            disposables.dispose();
        }

        if (shouldListenNetwork()) {
            NetStateChangeReceiver.unregisterObserver(this);
        }

        releaseCancelables();
        super.onDestroy();
    }

    protected void initPlaceholder(View root) {
        placeholder = EmptyState.of(root);
    }

    protected void showEmptyIfNoData(ItemAdapter adapter) {
        // A null adapter counts as empty.
        if (placeholder != null && (adapter == null || adapter.getItemCount() <= 0)) {
            placeholder.showLoading();
        }
    }

    protected void showLoading() {
        if (placeholder != null) {
            placeholder.showLoading();
        }
    }

    protected void hideLoading() {
        if (placeholder != null) {
            placeholder.hide();
        }
    }

    protected void showEmptyState(View.OnClickListener onClickListener, ItemAdapter adapter) {
        updateEmptyState(onClickListener, adapter, "");
    }

    protected void updateEmptyState(View.OnClickListener onClickListener, ItemAdapter adapter, String msg) {
        if (placeholder != null) {
            if (adapter != null && adapter.getItemCount() > 0) {
                hideLoading();
            } else {
                placeholder.showError(onClickListener, msg);
            }
        }
    }

    public boolean addDisposable(io.reactivex.disposables.Disposable subscription) {
        // A CompositeDisposable that has been disposed does not keep new work, so it is replaced
        // instead of reused.
        if (disposables != null && disposables.isDisposed()) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        return disposables.add(subscription);
    }

    /**
     * Same as addDisposable: the subscription ends with the page.
     */
    public boolean addCancelable(io.reactivex.disposables.Disposable subscription) {
        return addDisposable(subscription);
    }

    private void releaseCancelables() {
        if (cancelables != null) {
            for (FocusButtonController cancelable : cancelables) {
                cancelable.release();
            }
            cancelables.clear();
            // Reset to null so addCancelable starts a fresh list after a release.
            cancelables = null;
        }
    }

    public void addFocusController(FocusButtonController cancelable) {
        if (cancelable != null) {
            if (cancelables == null) {
                cancelables = new ArrayList<>();
            }

            cancelables.add(cancelable);
        }
    }

    protected void markStartTime() {
        resumeTime = System.currentTimeMillis();
    }

    protected void reportPageDuration() {
        // Example: with resumeTime 10,000 and the clock at 13,500, this reports 3,500 ms, start
        // 10,000 and end 13,500. Zeroing resumeTime afterwards closes the span, so a second call
        // reports nothing.
        if (TextUtils.isEmpty(pageName) || resumeTime == 0) return;

        StatReporter.reportPageStay(System.currentTimeMillis() - resumeTime, resumeTime, System.currentTimeMillis(), pageName,
                referrer, 0L, pageFrom, "");
        resumeTime = 0;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * The page things opened from here are credited to: this page.
     */
    public String getPageRefer() {
        return pageName;
    }

    /**
     * The source name this page gives to what it opens (its page name).
     */
    public String getSource() {
        return pageName;
    }

    public Context getHostContext() {
        return getContext();
    }

    public void trackPage(String pageName) {
        beginPage(pageName, 0);
    }

    public void reportPage(String pageName, int from) {
        beginPage(pageName, from);
    }

    /**
     * 需要上报的页面名称。
     *
     * @param pageName 页面名称。
     * @param from     来源。
     */
    public void beginPage(String pageName, int from) {
        // An empty name leaves the previous pageName and source in place.
        if (TextUtils.isEmpty(pageName)) return;

        this.pageName = pageName;
        this.pageFrom = from;

        // Names containing "0_null" are stored but not reported; they only set pendingReport.
        // StatHelper.emptyEvent is stored and never reported.
        if (pageName.contains("0_null")) {
            pendingReport = true;
        } else if (getUserVisibleHint() && !pageName.equals(StatHelper.emptyEvent)) {
            EventTracker.onPageStart(pageName);
            StatReporter.reportExposureAllPage(pageName, referrer, 0L);
        }
    }

    public abstract void trackPageView();

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    protected void requestPermissionsWithRationale(int requestCode, String[] permissions, String title, PermissionCallback callback) {
        // The code, callback and permissions are kept because onActivityResult and the denial path
        // read these stored values instead of the ones they are passed.
        this.requestCode = requestCode;
        this.permissionCallback = callback;
        this.permissions = permissions;

        PermissionConstants.with(this)
                .requestCode(requestCode)
                .permissions(permissions)
                .positiveText(R.string.common_text_ok)
                .negativeText(R.string.common_text_cancel)
                .rationale(title)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int grantResult : grantResults) {
        }

        // Results are forwarded only for codes where PermissionRationale.isKnownRequest(requestCode) holds.
        if (PermissionRationale.isKnownRequest(requestCode)) {
            PermissionConstants.dispatchResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 105 is handled here. The outcome comes from rechecking the stored permissions
        // and is reported under the stored request code, not this one.
        if (requestCode == 105) {
            boolean granted = PermissionConstants.hasPermission(getContext(), permissions);
            if (granted) {
                onPermissionGranted(this.requestCode, permissions);
            } else {
                onPermissionDenied(this.requestCode, permissions);
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String... perms) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionGranted(requestCode, perms);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String... perms) {
        String deny = PermissionRationale.getRationale(getContext(), requestCode);
        // When there is no text for this request code, neither the toast nor the callback's denial
        // happens.
        if (!TextUtils.isEmpty(deny)) {
            Toast.makeText(getContext(), deny + getString(R.string.permission_warning), Toast.LENGTH_SHORT).show();
            if (permissionCallback != null) {
                permissionCallback.onPermissionDenied(requestCode, perms);
            }
        }
    }

    /**
     * Subclasses may return false to skip network registration. The value must not change between
     * onResume() and onDestroy().
     */
    protected boolean shouldListenNetwork() {
        return true;
    }

    /**
     * Empty defaults; subclasses override the ones they need.
     */
    @Override
    public void onNetDisconnected() {
    }

    @Override
    public void onNetConnected(NetworkState networkState) {
        onNetworkChanged(networkState);
        onNetworkStateChanged(networkState);
    }

    /**
     * Hooks: a network became available (two names for the same moment, one per page version).
     */
    public void onNetworkChanged(NetworkState networkState) {
    }

    public void onNetworkStateChanged(NetworkState networkState) {
    }

    /**
     * Hook: the page is resumed while visible to the user.
     */
    public void onPageResume() {
    }

    /**
     * Hook: the page is paused.
     */
    public void onPauseFragment() {
    }

    /**
     * Hook: the page was shown (true) or hidden (false) in its pager.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * The loading layer while the list is empty (as showEmptyIfNoData).
     */
    protected void showListLoading(ItemAdapter adapter) {
        showEmptyIfNoData(adapter);
    }
}
