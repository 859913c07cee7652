package com.ixdalia.lishijie.acgfun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.tianma.netdetector.lib.NetStateChangeObserver;
import com.tianma.netdetector.lib.NetStateChangeReceiver;
import com.tianma.netdetector.lib.NetworkState;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.ActivityTracker;
import com.ixdalia.lishijie.acgfun.util.EmptyState;
import com.ixdalia.lishijie.acgfun.util.StatusBarHelper;
import com.ixdalia.lishijie.acgfun.util.TitleBarHelper;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionCallback;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionConstants;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionRationale;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. It keeps:
 * - the requests of the page (addDisposable), disposed in onDestroy, and the follow buttons
 *   (addFocusController), released then;
 * - the page name for statistics (setPageName/setPageInfo, or the hooks initPageName, trackPage,
 *   updatePageInfo, refreshPageInfo), the page the user came from (extra "source.page"), and the
 *   visible time: each resume announces the page, each pause reports the stay (reportPageDuration);
 * - the status bar (initStatusBar / initLoadingHelper, released in releaseStatusBar /
 *   releaseLoadingHelper) and swipe-back (configureSwipeBack);
 * - a loading / empty / retry layer over the layout (initEmptyViewHelper, showEmptyViewIfEmpty,
 *   showEmptyOrRetryWithText, hideEmptyView);
 * - the title bar of layouts that have one (setToolbarTitle, setToolbarRightText, ...);
 * - network changes while shown (onNetworkChanged / onNetworkStateChanged; isNetMonitorEnabled);
 * - runtime permissions (requestPermissionsWithRationale).
 */
public abstract class BaseActivity extends AppCompatActivity
        implements NetStateChangeObserver, PermissionConstants.PermissionListener {

    /**
     * Extra naming the page that opened this one.
     */
    public static final String EXTRA_SOURCE_PAGE = "source.page";

    protected CompositeDisposable disposables;
    private List<FocusButtonController> focusControllers;

    private String pageName;
    private String sourcePage;
    private long pageId;
    /**
     * Start of the current visible span (0 while paused) and the visible time of earlier spans.
     */
    private long resumeTime;
    private long pageDuration;
    private boolean netMonitoring;

    private StatusBarHelper statusBarHelper;
    private EmptyState emptyState;
    private TitleBarHelper titleBar;

    private int permissionRequestCode;
    private String[] requestedPermissions;
    private PermissionCallback permissionCallback;

    /**
     * Opens the page, telling it which page it was opened from.
     */
    public static void startPage(Context context, String sourcePage, Class<?> clazz) {
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.putExtra(EXTRA_SOURCE_PAGE, sourcePage == null ? "" : sourcePage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- life cycle ----

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        readSourcePageExtra(getIntent());
        SwipeBackHelper.onCreate(this);
        configureSwipeBack();
        initPageName();
        trackPage();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
        // The layout is set by now, so the status bar can be styled over it.
        initStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        updatePageInfo();
        refreshPageInfo();
        if (!TextUtils.isEmpty(pageName)) {
            EventTracker.onPageStart(pageName);
            StatReporter.reportExposureAllPage(pageName, getSourcePage(), resumeTime);
        }
        // Paired with the unregister in onPause; isNetMonitorEnabled must not change in between.
        if (isNetMonitorEnabled()) {
            NetStateChangeReceiver.registerObserver(this);
            netMonitoring = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (netMonitoring) {
            NetStateChangeReceiver.unregisterObserver(this);
            netMonitoring = false;
        }
        if (resumeTime > 0) {
            reportPageDuration();
            pageDuration += System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        if (focusControllers != null) {
            for (FocusButtonController controller : focusControllers) {
                controller.release();
            }
            focusControllers = null;
        }
        if (emptyState != null) {
            emptyState.hide();
        }
        releaseStatusBar();
        SwipeBackHelper.onDestroy(this);
        ActivityTracker.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readSourcePageExtra(intent);
    }

    private void readSourcePageExtra(Intent intent) {
        if (intent == null) {
            return;
        }
        String source = intent.getStringExtra(EXTRA_SOURCE_PAGE);
        if (source == null) {
            // Content pages are opened with the source page under "content.page".
            source = intent.getStringExtra("content.page");
        }
        if (source != null) {
            sourcePage = source;
        }
    }

    // ---- requests ----

    /**
     * Keeps the request until the page is destroyed.
     */
    public boolean addDisposable(Disposable disposable) {
        if (disposable == null) {
            return false;
        }
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        return disposables.add(disposable);
    }

    public void addFocusController(FocusButtonController controller) {
        if (controller == null) {
            return;
        }
        if (focusControllers == null) {
            focusControllers = new ArrayList<>();
        }
        focusControllers.add(controller);
    }

    // ---- page name and statistics ----

    /**
     * Hook: pages set their name here (setPageName); called in onCreate.
     */
    public void initPageName() {
    }

    /**
     * Hook: pages set their name or page info here; called in onCreate after initPageName.
     */
    public void trackPage() {
    }

    /**
     * Hook: pages whose page info depends on loaded data set it again here; called on every resume.
     */
    public void updatePageInfo() {
    }

    /**
     * Hook, like updatePageInfo.
     */
    public void refreshPageInfo() {
    }

    public String getPageName() {
        return pageName == null ? "" : pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Page name, the page it was opened from (kept when empty) and the id of what it shows.
     */
    public void setPageInfo(String pageName, String sourcePage, long pageId) {
        this.pageName = pageName;
        if (!TextUtils.isEmpty(sourcePage)) {
            this.sourcePage = sourcePage;
        }
        this.pageId = pageId;
    }

    public String getSourcePage() {
        return sourcePage == null ? "" : sourcePage;
    }

    /**
     * The page things opened from here are credited to: this page.
     */
    public String getActivityRefer() {
        return getPageName();
    }

    public long getPageId() {
        return pageId;
    }

    /**
     * Start of the current visible span, or 0 while the page is not shown.
     */
    public long getResumeTime() {
        return resumeTime;
    }

    /**
     * Total time the page has been visible, the current span included.
     */
    public long getPageDuration() {
        return pageDuration + (resumeTime > 0 ? System.currentTimeMillis() - resumeTime : 0);
    }

    /**
     * Reports the visible span that ends now; called on pause while getResumeTime() still holds
     * its start. Pages with their own stay report override it.
     */
    protected void reportPageDuration() {
        if (TextUtils.isEmpty(pageName) || resumeTime <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        EventTracker.onPageEnd(now - resumeTime, pageName);
        StatReporter.reportPageStay(now - resumeTime, resumeTime, now, pageName, getSourcePage(), pageId, 0, "");
    }

    // ---- status bar and swipe-back ----

    /**
     * Hook: styles the status bar once the layout is set. By default initLoadingHelper.
     */
    protected void initStatusBar() {
        initLoadingHelper();
    }

    /**
     * Hook: the page's status bar; by default white with dark icons.
     */
    protected void initLoadingHelper() {
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarHelper(this);
        }
        statusBarHelper.setDefaultStatusBar();
    }

    /**
     * Hook: undoes initStatusBar in onDestroy. By default releaseLoadingHelper.
     */
    protected void releaseStatusBar() {
        releaseLoadingHelper();
    }

    protected void releaseLoadingHelper() {
        if (statusBarHelper != null) {
            statusBarHelper.release();
            statusBarHelper = null;
        }
    }

    /**
     * Hook: swipe-back is on for every page unless a page turns it off here.
     */
    protected void configureSwipeBack() {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true);
    }

    // ---- loading / empty layer ----

    /**
     * Lays the loading / empty layer over the page's layout; call after setContentView.
     */
    protected void initEmptyViewHelper() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        emptyState = EmptyState.of(root);
    }

    /**
     * The same layer, for pages that call it initBaseViews.
     */
    protected void initBaseViews() {
        initEmptyViewHelper();
    }

    /**
     * Shows the loading layer while the list (null counts as empty) has nothing to show.
     */
    protected void showEmptyViewIfEmpty(ItemAdapter adapter) {
        if (emptyState != null && (adapter == null || adapter.getItemCount() <= 0)) {
            emptyState.showLoading();
        }
    }

    /**
     * After a load: hides the layer when the list has rows, else shows the text (a click runs
     * the listener, e.g. a retry).
     */
    protected void showEmptyOrRetryWithText(View.OnClickListener listener, ItemAdapter adapter, String text) {
        if (emptyState == null) {
            return;
        }
        if (adapter != null && adapter.getItemCount() > 0) {
            emptyState.hide();
        } else {
            emptyState.showError(listener, text);
        }
    }

    public void hideEmptyView() {
        if (emptyState != null) {
            emptyState.hide();
        }
    }

    public void hideLoadingView() {
        hideEmptyView();
    }

    // ---- title bar (layouts with back_iv / title_tv / action_tv) ----

    private TitleBarHelper titleBar() {
        if (titleBar == null && findViewById(R.id.back_iv) != null) {
            titleBar = new TitleBarHelper(this);
        }
        return titleBar;
    }

    public void setToolbarTitle(String title) {
        if (titleBar() != null && findViewById(R.id.title_tv) != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * Shows the action text at the right of the title bar; a click calls onBackAction.
     */
    public void setToolbarRightText(String text) {
        if (titleBar() != null && findViewById(R.id.action_tv) != null) {
            titleBar.setActionText(text);
        }
    }

    /**
     * Color of the right action text.
     */
    public void setToolbarTitleRes(int color) {
        if (titleBar() != null && findViewById(R.id.action_tv) != null) {
            titleBar.setActionTextColor(color);
        }
    }

    /**
     * Whether the right action can be used.
     */
    public void setToolbarVisible(boolean enabled) {
        if (titleBar() != null && findViewById(R.id.action_tv) != null) {
            titleBar.setActionEnabled(enabled);
        }
    }

    /**
     * Hook: the right action of the title bar was clicked. By default the keyboard is closed.
     */
    public void onBackAction() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * Hook: a countdown the page shows should start again.
     */
    protected void restartCountDown() {
    }

    // ---- network ----

    /**
     * Hook: false keeps the page from hearing network changes.
     */
    protected boolean isNetMonitorEnabled() {
        return true;
    }

    @Override
    public void onNetDisconnected() {
    }

    @Override
    public void onNetConnected(NetworkState networkState) {
        onNetworkChanged(networkState);
        onNetworkStateChanged(networkState);
    }

    /**
     * Hook: the page is shown and a network became available.
     */
    public void onNetworkChanged(NetworkState networkState) {
    }

    /**
     * Hook, like onNetworkChanged.
     */
    public void onNetworkStateChanged(NetworkState networkState) {
    }

    // ---- permissions ----

    /**
     * Asks for the permissions, explaining first with the text when the system says so; the
     * callback hears the outcome. A refusal for good offers the settings screen.
     */
    protected void requestPermissionsWithRationale(int requestCode, String[] permissions, String rationale,
                                                   PermissionCallback callback) {
        this.permissionRequestCode = requestCode;
        this.requestedPermissions = permissions;
        this.permissionCallback = callback;
        PermissionConstants.with(this)
                .requestCode(requestCode)
                .permissions(permissions)
                .positiveText(R.string.common_text_ok)
                .negativeText(R.string.common_text_cancel)
                .rationale(rationale)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionRationale.isKnownRequest(requestCode) || requestCode == permissionRequestCode) {
            PermissionConstants.dispatchResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app's settings screen: the permissions are checked again.
        if (requestCode == PermissionConstants.SETTINGS_REQUEST_CODE && requestedPermissions != null) {
            if (PermissionConstants.hasPermission(this, requestedPermissions)) {
                onPermissionGranted(permissionRequestCode, requestedPermissions);
            } else {
                onPermissionDenied(permissionRequestCode, requestedPermissions);
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String... permissions) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionGranted(requestCode, permissions);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String... permissions) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionDenied(requestCode, permissions);
        }
    }
}
