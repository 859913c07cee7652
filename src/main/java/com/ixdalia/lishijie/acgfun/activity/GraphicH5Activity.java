/*
 * Shows one article as a web page inside a scroll view, with a recommendation and danmu list below
 * it and a danmu overlay drawn over the page. onCreate fills pageState from the intent and screen
 * sizes, binds the views, then requests the content detail. Its success loads the page URL, and
 * the page's first finished load injects an image-click script and fetches the danmu list for both
 * the overlay and the list. Likes and shares come back as RxBus events that update the icon, grant
 * gold and report stats. The stopped flag, set in onStop and cleared in onResume, makes several
 * handlers ignore events while hidden.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tianma.netdetector.lib.NetworkState;
import com.umeng.socialize.UMShareAPI;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.bean.ShareData;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.event.ContentViewEvent;
import com.ixdalia.lishijie.acgfun.event.DanmuRefreshEvent;
import com.ixdalia.lishijie.acgfun.event.DanmuReplyEvent;
import com.ixdalia.lishijie.acgfun.event.DanmuReportEvent;
import com.ixdalia.lishijie.acgfun.event.LikeEvent;
import com.ixdalia.lishijie.acgfun.event.ShareEvent;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.item.BarrageItem;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ContentTitleItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.NullCommentItem;
import com.ixdalia.lishijie.acgfun.share.ShareHelper;
import com.ixdalia.lishijie.acgfun.share.ShareInfo;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.state.ActionType;
import com.ixdalia.lishijie.acgfun.state.ContentViewState;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.ActivityTracker;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.DanmuParser;
import com.ixdalia.lishijie.acgfun.util.DanmuReporter;
import com.ixdalia.lishijie.acgfun.util.DanmuSwitchPopup;
import com.ixdalia.lishijie.acgfun.util.GoldManager;
import com.ixdalia.lishijie.acgfun.util.LikeViewHelper;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.ShareUtils;
import com.ixdalia.lishijie.acgfun.util.StatusBarHelper;
import com.ixdalia.lishijie.acgfun.util.detail.DetailLayout;
import com.ixdalia.lishijie.acgfun.util.focus.FocusCache;
import com.ixdalia.lishijie.acgfun.util.focus.FocusListener;
import com.ixdalia.lishijie.acgfun.util.web.ImageBridge;
import com.ixdalia.lishijie.acgfun.widget.DanmuItemView;
import com.ixdalia.lishijie.acgfun.widget.DetailDialog;
import com.ixdalia.lishijie.acgfun.widget.ReplyDialog;
import com.ixdalia.lishijie.acgfun.widget.ReportDialog;
import com.ixdalia.lishijie.acgfun.widget.danmu.Danmu;
import com.ixdalia.lishijie.acgfun.widget.danmu.DanmuConfig;
import com.ixdalia.lishijie.acgfun.widget.danmu.DanmuManager;
import com.ixdalia.lishijie.acgfun.widget.danmu.StrokeEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * web h5内容页
 *
 */

public class GraphicH5Activity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private WebView contentWebView;
    private ImageView likeIcon;
    private LottieAnimationView likeAnimation;

    private DanmuManager danmuView;
    private DanmuSwitchPopup danmuController;
    private ProgressBar readProgress;

    private StrokeEditText danmuEditText;
    private ImageView danmuOkIcon;
    private ImageView danmuCancelIcon;


    private LinearLayout danmuInputLayout;
    private RelativeLayout danmuParentLayout;
    private LinearLayout commentBar;
    private LinearLayout danmuTouchLayout;

    private RelativeLayout bottomDanmuLayout;
    private ImageView danmuSwitchIcon;
    private RelativeLayout titleLayout;

    private TextView danmuSendButton;
    private NestedScrollView contentScroll;
    /**
     * Shows the loading view over the content and grants gold for reading, liking, sharing and
     * sending danmu.
     */
    private GoldManager loadingHelper3;
    private ShareHelper shareHelper;
    private ReportDialog danmuReportDialog;

    /**
     * Shared page state: holds the content id (startTime), the loaded detail, share data, several
     * layout sizes in pixels and the in-flight and once-only flags used below.
     */
    private ContentViewState pageState;
    private DetailLayout pageHelper;
    private ContentAdapter contentAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView contentRecycler;

    private StatusBarHelper statusBar;

    /**
     * Set when a like request starts and cleared when it succeeds or fails, so repeated taps
     * during a request send nothing.
     */
    private boolean likeInProgress = false;

    private DetailDialog imageDialog;
    private ReplyDialog commentDialog;
    // 请求发送时间，用于统计下载时间
    private long loadStartTime;

    /**
     * Set by resolveContentId; it stays 0 when neither the intent extra nor the data URI yields an
     * id.
     */
    private long contentId;

    /**
     * True when opened with channel_source "message" or "server"; scrollToMessage clears it so the
     * jump to a message target happens once.
     */
    private boolean fromMessage = false;
    private String channelSource;
    /**
     * Set in onStop and cleared in onResume; the like, report and click event handlers return
     * early while it is true.
     */
    private boolean stopped = false;
    /**
     * Guards loadContentDetail so only one detail request runs at a time; both result paths clear
     * it.
     */
    private boolean requesting = false;
    /**
     * Keyed by event name, so recording the same event again replaces the earlier entry.
     */
    private Map<String, String> eventParams;

    /**
     * Updates the author's follower display when follow state changes for a uid; focused equal to
     * 1 counts as followed.
     */
    private FocusListener eventListener = new FocusListener() {
        @Override
        public void onFocusChanged(long uid, int focused) {
            if (pageHelper != null) {
                pageHelper.updateFans(uid, focused == 1);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphic_h5);
        // The order matters: pageState must exist before the view setup (its scroll and layout
        // callbacks write to it), and the adapter and pageHelper must exist before the detail
        // request binds into them.
        initPageData();
        releaseReleasables();
        loadContentDetail();
        subscribeEvents();
        recordEvent("graphic_start");
    }

    /**
     * Builds one comma-separated record of device id, uid, content id (pageState.startTime),
     * current time, event name, memory figure and network state, and stores it under the event
     * name. eventParams is created in initPageData, so this must not run before that.
     */
    private void recordEvent(String event) {
        //imei-uid-“osInfo”-帖子id-时间-事件-
        String sb = "imei:" +
                ScreenUtil.getDeviceId(this) +
                ",uid:" +
                AccountManager.getInstance().getUid() +
                ",osInfo:Android" + ",contentId:" +
                pageState.startTime +
                ",time:" +
                System.currentTimeMillis() +
                ",eventName:" +
                event +
                ",usedMemmory:" +
                getUsedMemory() +
                ",netType:" +
                NetworkUtils.getNetworkState(this);
        eventParams.put(event, sb);
    }

    /**
     * Reads the system memory info and turns availMem from bytes into megabytes by dividing by
     * 1024 twice; for example 2,147,483,648 bytes gives 2048. Integer division drops any remainder
     * before the value is widened to float.
     */
    private float getUsedMemory() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long totalMem = mi.availMem / 1024 / 1024; // b -- kb --m
        return totalMem;
    }

    @Override
    public void updatePageInfo() {
        // A content id of 0 means none was resolved, and then no page info is set.
        if (contentId > 0) {
            setPageInfo("Page_graphic_details", getSourceTag(), contentId);
        }
    }

    @Override
    protected void initStatusBar() {
        statusBar = new StatusBarHelper(this);
        statusBar.setStatusBarColor(R.color.colorWhite);
    }

    @Override
    protected void releaseStatusBar() {
        if (statusBar != null) {
            statusBar.release();
        }
    }

    /**
     * initBottomBar must run before initDanmuAndScroll, because the latter posts work on
     * titleView, which is only found in initBottomBar.
     */
    private void releaseReleasables() {
        initEmptyViewHelper();
        initBottomBar();
        initRecycler();
        initCommentBar();
        initWebView();
        initDanmuAndScroll();
        pageHelper = new DetailLayout(this);
    }

    /**
     * Most numeric pageState fields set here hold pixel sizes, not counts: likeCount is the screen
     * height minus the status bar and tab heights (titleView's height is added once measured), and
     * shareCount and status are the status bar height plus the tab height. shareCount is later
     * subtracted when a danmu position is turned into a page position. endTime is the creation
     * time and serves as the zero point for danmu time stamps.
     */
    private void initPageData() {
        pageState = new ContentViewState();
        pageState.likeCount = ScreenUtil.getScreenHeight(this)
                - ScreenUtil.getStatusBarHeight(this)
                - getResources().getDimensionPixelSize(R.dimen.common_tab_height);
        pageState.shareCount = ScreenUtil.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.common_tab_height);
        pageState.tags = getResources().getStringArray(R.array.dammu_color);
        pageState.endTime = System.currentTimeMillis();
        pageState.status = pageState.shareCount;
        pageState.type = getResources().getDimensionPixelOffset(R.dimen.spacing_22dp);
        pageState.sourceId = ScreenUtil.getScreenHeight(this) - getResources().getDimensionPixelOffset(R.dimen.spacing_22dp);
        pageState.pageIndex = getResources().getDimensionPixelOffset(R.dimen.size_13sp);
        Intent intent = getIntent();
        // The resolved content id goes into pageState.startTime; every API call below uses it as
        // the content id.
        pageState.startTime = resolveContentId(intent);
        pageState.owner = AccountManager.getInstance();
        pageState.position = intent.getIntExtra("content.type", 0);
        pageState.score = intent.getIntExtra("page.id", -1);
        pageState.pageCount = intent.getIntExtra("content.channel.id", 0);
        pageState.label = intent.getStringExtra("content.page");
        pageState.detail.requestId = intent.getStringExtra("request.id");
        pageState.detail.algoVersion = intent.getStringExtra("algo.version");
        // Must be created here, before loadContentDetail and the last line of onCreate call
        // recordEvent.
        eventParams = new HashMap<>();
    }

    /**
     * Prefers the "content.content.id" long extra; only when that is 0 does it read contentId and
     * channel_source from the data URI. A missing URI or an unparsable id throws, and the
     * exception is swallowed, so the method then returns 0 and setPageInfo is skipped.
     */
    private long resolveContentId(Intent intent) {
        try {
            contentId = intent.getLongExtra("content.content.id", 0);
            if (contentId == 0) {
                Uri uri = intent.getData();
                contentId = Long.parseLong(uri.getQueryParameter("contentId"));
                channelSource = uri.getQueryParameter("channel_source");
                // Both "message" and "server" sources mark the page for the scroll-to-message jump
                // once the list is laid out.
                if ("message".equals(channelSource) || "server".equals(channelSource)) {
                    fromMessage = true;
                }
                if ("server".equals(channelSource)) {
                    RxBus.getInstance().post(new ContentViewEvent(1));
                }
            }
            setPageInfo("Page_graphic_details", getSourceTag(), contentId);
        } catch (Exception ignored) {

        }
        return contentId;
    }

    /**
     * 加载图文内容列表
     */
    private void loadContentDetail() {
        // A second call while a request is pending does nothing; the retry button and
        // onNetworkChanged rely on this guard.
        if (!requesting) {
            requesting = true;
            showEmptyViewIfEmpty(contentAdapter);
            recordEvent("request_start");
            addDisposable(ApiService.getInstance().getContentDetail(
                    SessionManager.getInstance().getSessionId(),
                    System.currentTimeMillis(),
                    pageState.startTime,
                    pageState.pageCount,
                    ScreenUtil.getDeviceId(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultChecker<Wrapper<ContentDetail>>() {
                        @Override
                        public void accept(@NonNull Wrapper<ContentDetail> wrapper) throws Exception {
                            // The superclass accept is called first, before requesting is cleared
                            // and the data is used.
                            super.accept(wrapper);
                            requesting = false;
                            recordEvent("request_complete");
                            if (wrapper != null && wrapper.data != null) {
                                // bindContentDetail reads only its argument, so it can run before
                                // pageState.detail is replaced on the following lines.
                                bindContentDetail(wrapper.data);
                                loadingHelper3.loadGoldByTask(pageState.startTime, ActionType.READ.code);
                                pageState.detail = wrapper.data;
                                // The server detail replaces the one created in initPageData, so
                                // the request id and algorithm version from the intent are copied
                                // onto it again for later stats calls.
                                pageState.detail.requestId = getIntent().getStringExtra("request.id");
                                pageState.detail.algoVersion = getIntent().getStringExtra("algo.version");
                                if(!TextUtils.isEmpty(channelSource)) {
                                    StatReporter.reportSourceOpen(pageState.detail, channelSource, 0L, 0L);
                                    EventTracker.onSourceOpen(pageState.detail.type, "", channelSource);
                                }
                            }
                            hideEmptyView();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable e) throws Exception {
                            // On failure the loading view is hidden after a delay and an error or
                            // retry view is shown; tapping retry calls loadContentDetail again,
                            // which is allowed because requesting was cleared first.
                            requesting = false;
                            loadingHelper3.hideViewDelayed();
                            showEmptyOrRetryWithText(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            loadContentDetail();
                                        }
                                    },
                                    contentAdapter,
                                    SearchHighlightUtil.getErrorMessage(GraphicH5Activity.this, e));
                        }
                    })
            );
        }
    }

    /**
     * Sends the content id, the load start time as a string and the device id to the timing
     * endpoint; both the result and any error are ignored. It is called on both page start and
     * page finish, so one load can send it twice.
     */
    private void sendPageTiming() {
        addDisposable(ApiService.getInstance().reportLoadTime(pageState.startTime,
                loadStartTime + "",
                ScreenUtil.getDeviceId(this),
                "2",
                AccountManager.getInstance().getUid())
                .subscribe(new Consumer<Wrapper<String>>() {
                    @Override
                    public void accept(Wrapper<String> wrapper) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                }));
    }

    @Override
    public void finish() {
        // Hands the content id, view count and own-like state back to the caller with result code
        // 101 so the list that opened this page can refresh its row.
        Intent intent = new Intent();
        intent.putExtra("content.content.id", pageState.startTime);
        intent.putExtra("content.view.count", pageState.detail.viewCount);
        intent.putExtra("content.mylike", pageState.detail.selfLike);
        setResult(101, intent);
        super.finish();
    }

    private void bindContentDetail(ContentDetail detail) {
        if (detail == null) {
            return;
        }
        titleView.setText(detail.title);
        // selfLike equal to 1 means the current user has liked the content; any other value shows
        // the not-liked icon.
        if (detail.selfLike == 1) {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.content_like_below));
        } else {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.content_no_like_below));
        }
        // 加载Web内容
        loadWebContent(detail);
        pageHelper.bind(detail);
        // Item列表
        List<Content> related = detail.recommendContent;
        // Recommendations are added after a title item, and each is marked selected before being
        // added in one batch. Nothing is added for a null or empty list.
        if (related != null && related.size() > 0) {
            // 推荐标识
            contentAdapter.addItem(ContentTitleItem.of(R.drawable.recommend_text_icon));
            // 推荐内容
            List<ListItem> items = new ArrayList<>();
            for (Content content : related) {
                ContentItem item = ContentItem.of(content);
                item.setSelected(true);
                items.add(item);
            }
            contentAdapter.addItems(items);
        }
        if (detail.author != null) {
            // The author's uid is narrowed to int for the danmu overlay, so uids above
            // Integer.MAX_VALUE would wrap.
            danmuView.setAuthorUid((int) detail.author.uid);
        }
    }

    private void initDanmuAndScroll() {
        danmuParentLayout = (RelativeLayout) findViewById(R.id.danmu_parent_rl);
        danmuView = DanmuManager.create(danmuParentLayout);
        danmuController = new DanmuSwitchPopup(this, danmuView);
        readProgress = (ProgressBar) findViewById(R.id.content_pb);
        readProgress.setProgress(0);
        // Posted so it runs after layout, when titleView has a measured height; before that the
        // height would be 0.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                pageState.likeCount += titleView.getMeasuredHeight();
            }
        });
        contentScroll = (NestedScrollView) findViewById(R.id.content_sv);
        // 滚动事件
        contentScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The latest scroll offset is kept in pageState.count; the send handler in
                // showDanmuInput adds it to the on-screen y to get a page y.
                pageState.count = scrollY;
                int contentHeight = contentWebView.getMeasuredHeight();
                // 更新进度
                readProgress.setProgress((int) (scrollY / (float) contentHeight * 100));
                // 更新弹幕坐标
                danmuView.updateScroll(scrollY);
            }
        });
    }

    private void initWebView() {
        contentWebView = (WebView) findViewById(R.id.content_wv);
        WebSettings settings = contentWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Uses cached resources when present and goes to the network only otherwise.
        settings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // 支持js
        settings.setJavaScriptEnabled(true);
        // 适应屏幕宽度
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 加载图片
        settings.setLoadsImagesAutomatically(true);
        // 字体尺寸
        settings.setTextZoom(100);
        // 设置默认编码
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up, mixed http and https content is allowed in compatibility mode.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Together with wide view port and overview mode, an initial scale of 1 lets the page fit
        // the view's width.
        contentWebView.setInitialScale(1);
        contentWebView.setWebChromeClient(new WebChromeClient());
    }

    private void initBottomBar() {
        backButton = (ImageView) findViewById(R.id.back_iv);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleLayout = (RelativeLayout) findViewById(R.id.content_title_rl);
        shareButton = (ImageView) findViewById(R.id.bottom_share_iv);
        bottomDanmuLayout = (RelativeLayout) findViewById(R.id.bottom_danmu_rl);
        danmuSwitchIcon = (ImageView) findViewById(R.id.bottom_danmu_switch_iv);
        // The switch icon is hidden when danmu are turned off in the shared config; the ClickEvent
        // handler toggles it later.
        if (DanmuConfig.getInstance().getMode() == DanmuConfig.DanmuMode.CLOSE) {
            danmuSwitchIcon.setVisibility(View.GONE);
        } else {
            danmuSwitchIcon.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        bottomDanmuLayout.setOnClickListener(this);
    }

    private void initRecycler() {
        contentRecycler = (RecyclerView) findViewById(R.id.content_rv);
        contentAdapter = new ContentAdapter(this, null);
        // After every layout pass, the jump to a message target runs only when the page came from
        // a message or server link, the danmu list has loaded (pageState.favorited) and the jump
        // has not yet run; scrollToMessage clears fromMessage.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                if (("message".equals(channelSource) || "server".equals(channelSource))
                        && pageState.favorited && fromMessage) {
                    // 消息中心启动的，跳转到相应位置
                    scrollToMessage();
                }
            }
        };
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        contentRecycler.setLayoutManager(layoutManager);
        // The outer NestedScrollView does the scrolling; the list is laid out at full height
        // inside it.
        contentRecycler.setNestedScrollingEnabled(false);
        // Not a fixed size: the list grows inside the scroll view as recommendations and danmu
        // rows are added.
        contentRecycler.setHasFixedSize(false);
        contentRecycler.setLayoutManager(layoutManager);
        // A zero change duration stops rows from cross-fading when their content changes.
        contentRecycler.getItemAnimator().setChangeDuration(0);
        contentRecycler.setAdapter(contentAdapter);
        loadingHelper3 = new GoldManager();
        loadingHelper3.setElevated(true);
        loadingHelper3.attachGoldView((RelativeLayout) findViewById(R.id.content_rl));
        loadingHelper3.updateVisibility();
    }

    private void initCommentBar() {
        commentBar = (LinearLayout) findViewById(R.id.graphic_comment_bar_ll);
        danmuOkIcon = (ImageView) findViewById(R.id.danmu_ok_iv);
        danmuCancelIcon = (ImageView) findViewById(R.id.danmu_cancel_iv);
        danmuTouchLayout = (LinearLayout) findViewById(R.id.danmu_input_touch_ll);
        danmuInputLayout = (LinearLayout) findViewById(R.id.danmu_input_ll);
        likeIcon = (ImageView) findViewById(R.id.bottom_content_like_iv);
        likeAnimation = (LottieAnimationView) findViewById(R.id.bottom_content_like_lav);
        likeAnimation.setOnClickListener(this);
        danmuInputLayout.setVisibility(View.GONE);
        danmuSendButton = (TextView) findViewById(R.id.danmu_send_tv);
        danmuSendButton.setOnClickListener(this);
        danmuSendButton.setEnabled(false);
        likeIcon.setOnClickListener(this);
        danmuEditText = (StrokeEditText) findViewById(R.id.danmu_text_et);
        // Long-press and the selection action mode are turned off so the input shows no copy or
        // paste menu; each callback returns false, so no mode is created.
        danmuEditText.setLongClickable(false);
        danmuEditText.setOnClickListener(null);
        danmuEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // Drags the danmu input box by scrolling its full-screen container. View.scrollTo moves
        // content the opposite way, and distanceX is previous minus current position, so a finger
        // moving right gives a negative distance and shifts the box right.
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int distX = (int) distanceX;
                int distY = (int) distanceY;
                int privateX = danmuInputLayout.getScrollX();
                int privateY = danmuInputLayout.getScrollY();
                int left = (int) (danmuTouchLayout.getX());
                int top = (int) danmuTouchLayout.getY();
                // left minus scrollX is the box's visible x; it is kept between 0 and maxRight,
                // the container width minus the box width.
                int maxRight = danmuInputLayout.getMeasuredWidth() - danmuTouchLayout.getMeasuredWidth();
                int maxBottom = danmuInputLayout.getMeasuredHeight()
                        - danmuTouchLayout.getMeasuredHeight()
                        - commentBar.getMeasuredHeight();
                // The lower bound for the box's visible top is the smaller of the web view's
                // height and the container height minus box and comment bar.
                int realContentHeight = contentWebView.getMeasuredHeight() < maxBottom
                        ? contentWebView.getMeasuredHeight()
                        : maxBottom;
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int defaultDisplay = manager.getDefaultDisplay().getHeight();
                int realWebHeight = contentWebView.getBottom()
                        - defaultDisplay / 2
                        - ScreenUtil.dp2px(GraphicH5Activity.this, 24);
                int scrolledHeight = contentScroll.getScrollY();
                // Once the scroll has passed the web view's bottom less half the screen and 24dp,
                // the lower bound becomes half the screen height minus 24dp.
                if (scrolledHeight >= realWebHeight) {
                    realContentHeight = (defaultDisplay / 2) - ScreenUtil.dp2px(GraphicH5Activity.this, 24);
                }
                // The current offset is clamped before this move's distance is added; for example
                // left 100 with scrollX 150 gives -50, so scrollX becomes 100 and the box sits at
                // x 0 before moving.
                if (left - privateX < 0) {
                    privateX = left;
                }
                if (left - privateX > maxRight) {
                    privateX = left - maxRight;
                }
                if (top - privateY < titleView.getTop()) {
                    privateY = top - titleView.getTop();
                }
                if (top - privateY > realContentHeight) {
                    privateY = top - realContentHeight;
                }
                danmuInputLayout.scrollTo(privateX + distX, privateY + distY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        danmuInputLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Every touch on the container is consumed, so while the input is visible nothing
                // below it receives touches.
                return true;
            }
        });
    }

    private void showDanmuInput() {
        // Without a session id the user is sent to login instead of opening the input.
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int defaultDisplay = manager.getDefaultDisplay().getHeight();
            int realContentHeight = contentWebView.getBottom()
                    - defaultDisplay / 2
                    - ScreenUtil.dp2px(GraphicH5Activity.this, 24);
            int scrolledHeight = contentScroll.getScrollY();
            // If the page is scrolled past the web view's bottom less half the screen and 24dp, it
            // scrolls back to that offset so the input lands over the article.
            if (scrolledHeight > realContentHeight) {
                contentScroll.smoothScrollTo(0, Math.abs(realContentHeight));
            }
            // A random color from the configured color array is picked for each opening and used
            // for both the text and the sent danmu.
            int colorIndex = new Random().nextInt(pageState.tags.length);
            final String color = pageState.tags[colorIndex];
            // At the top of the page the box is moved down so it does not sit above the title.
            if (contentScroll.getScrollY() == 0 && danmuTouchLayout.getY() - danmuInputLayout.getScrollY() < titleView.getTop()) {
                danmuInputLayout.scrollTo(danmuInputLayout.getScrollX(), (int) (danmuTouchLayout.getY()) - titleView.getTop());
            }
            danmuInputLayout.setVisibility(View.VISIBLE);
            // Pan mode moves the window for the keyboard instead of resizing the layout, so the
            // box keeps its position over the page.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            danmuEditText.requestFocus();
            showKeyboard(danmuEditText);
            danmuEditText.setTextColor(Color.parseColor(color));
            // The send and cancel listeners are replaced on every opening, so each captures that
            // opening's color.
            danmuOkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trims the text and removes line breaks; input that is empty after this only
                    // shows a prompt.
                    final String text = danmuEditText.getText().toString().trim().replace("\n", "");
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(GraphicH5Activity.this,
                                getString(R.string.activity_content_danmu_null_prompt),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 位于页面中位置
                        Rect globalRect = new Rect();
                        danmuEditText.getGlobalVisibleRect(globalRect);
                        int absX = ScreenUtil.px2dp(GraphicH5Activity.this, globalRect.left);
                        // Page y is the box's on-screen top plus the scroll offset minus the
                        // status bar and tab heights minus half the 13sp text size, in dp; for
                        // example 600 + 1000 - 200 - 20 = 1380 px, or 460 dp at density 3.
                        int absY = ScreenUtil.px2dp(GraphicH5Activity.this,
                                globalRect.top + pageState.count - pageState.shareCount - (int) (getResources().getDimension(R.dimen.size_13sp) / 2f));
                        postDanmu(text, absX, absY, color, "detail_content");
                        danmuEditText.setText("");
                        logAction("send_danmu");
                    }
                }
            });
            danmuCancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    danmuInputLayout.setVisibility(View.GONE);
                    hideKeyboard(danmuEditText);
                    danmuEditText.setText("");
                }
            });
        }
    }

    private void hideKeyboard(View et) {
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0); // 隐藏键盘
        }
    }

    private void showKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED); // 强制显示键盘
        }
    }

    /**
     * 发送弹幕
     *
     * @param content 内容
     * @param absX    x位置
     * @param absY    y位置
     * @param color   颜色
     */
    private void postDanmu(final String content, final int absX, final int absY, final String color, final String source) {
        hideKeyboard(danmuEditText);
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            startPage(GraphicH5Activity.this, getPageName(), LoginActivity.class);
        } else {
            // pageState.shared marks a send in flight; a second send returns here until the
            // success or error handler clears it.
            if (pageState.shared) {
                return;
            }
            pageState.shared = true;
            danmuInputLayout.setVisibility(View.GONE);
            // The position string is milliseconds since the page was created, x, y, color and the
            // unit "dp"; for example 12500 ms at x 120 and y 460 gives "12500,120,460," followed
            // by the color and ",dp".
            final String text = (System.currentTimeMillis() - pageState.endTime)
                    + "," + absX + "," + absY + "," + color + "," + "dp";
            addDisposable(ApiService.getInstance().sendDanmu(
                    SessionManager.getInstance().getSessionId(),
                    System.currentTimeMillis(),
                    pageState.startTime,
                    text,
                    content)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultChecker<Wrapper<Danmuku>>() {
                                   @Override
                                   public void accept(@NonNull Wrapper<Danmuku> wrapper) throws Exception {
                                       super.accept(wrapper);
                                       pageState.shared = false;
                                       logDetailAction(content, source);
                                       if (wrapper.data == null) {
                                           return;
                                       }
                                       loadingHelper3.loadGoldByAction(ActionType.DANMU.code);
                                       Danmuku danmuku = wrapper.data;
                                       danmuku.setDanmu(DanmuParser.parseDanmu(danmuku));
                                       // A danmu is shown only if its y, converted back to pixels,
                                       // lies within the web view's height, so positions below the
                                       // article are not drawn.
                                       if (danmuku != null && danmuku.danmu != null) {
                                           if (ScreenUtil.dp2px(GraphicH5Activity.this,
                                                   danmuku.danmu.y) < contentWebView.getMeasuredHeight()) {
                                               addDanmu(danmuku);
                                           }
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable e) throws Exception {
                                    // Retry sends the same text, position and color again; login
                                    // opens the login page.
                                    ErrorHandler.handleError(GraphicH5Activity.this, e,
                                            new ErrorHandler.ErrorCallback() {
                                                @Override
                                                public void onRetry() {
                                                    postDanmu(content, absX, absY, color, source);
                                                }

                                                @Override
                                                public void onLogin() {
                                                    startPage(GraphicH5Activity.this,
                                                            getPageName(), LoginActivity.class);
                                                }
                                            });
                                    pageState.shared = false;
                                }
                            }));
        }
    }

    /**
     * Each bus handler has an error consumer, even an empty one, so a stream error is handled here
     * instead of going to RxJava's global error handler.
     */
    private void subscribeEvents() {
        FocusCache.getInstance().addListener(eventListener);
        addDisposable(RxBus.getInstance().toObservable(DanmuReplyEvent.class)
                .subscribe(new Consumer<DanmuReplyEvent>() {
                    @Override
                    public void accept(@NonNull DanmuReplyEvent event) throws Exception {
                        logAction("danmu_reply");
                        showCommentInput(event);
                        // Dismisses the menu of the danmu that was tapped, if the overlay is still
                        // holding one.
                        DanmuItemView handlingView = danmuView.getHandlingView();
                        if (handlingView != null) {
                            handlingView.dismissMenu();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {

                    }
                }));
        addDisposable(RxBus.getInstance().toObservable(DanmuRefreshEvent.class)
                .subscribe(new Consumer<DanmuRefreshEvent>() {
                    @Override
                    public void accept(@NonNull DanmuRefreshEvent refreshEvent) throws Exception {
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {

                    }
                }));
        addDisposable(RxBus.getInstance().toObservable(LikeEvent.class)
                .subscribe(new Consumer<LikeEvent>() {
                    @Override
                    public void accept(LikeEvent likeEvent) throws Exception {
                        // Events for other content, or arriving while the page is stopped, are
                        // ignored.
                        if (likeEvent.getContentId() != pageState.startTime || stopped) {
                            return;
                        }
                        // The event carries the state before the tap (likeContent posts the
                        // current selfLike), so it is flipped: 1 becomes 0 and 0 becomes 1. Gold
                        // is granted only when the content becomes liked.
                        int likeValue = likeEvent.getLikeState() == 1 ? 0 : 1;
                        if (likeValue == 1) {
                            loadingHelper3.loadGoldByAction(ActionType.LIKE.code);
                        }
                        pageState.detail.selfLike = likeValue;
                        StatReporter.reportLike(pageState.detail, getSourceTag(), likeEvent.getSource(), pageState.detail.requestId, pageState.detail.algoVersion);
                        LikeViewHelper.updateLikeState(likeIcon, likeAnimation, pageState.detail.selfLike == 1, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                }));
        addDisposable(RxBus.getInstance().toObservable(DanmuReportEvent.class)
                .subscribe(new Consumer<DanmuReportEvent>() {
                    @Override
                    public void accept(@NonNull DanmuReportEvent reportEvent) throws Exception {
                        if (stopped) {
                            return;
                        }
                        logAction("danmu_report");
                        // The report dialog is made once and reused with new data for each report.
                        if (danmuReportDialog == null) {
                            danmuReportDialog = new ReportDialog(GraphicH5Activity.this);
                        }
                        danmuReportDialog.setData(reportEvent.data);
                        danmuReportDialog.show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {

                    }
                }));
        addDisposable(RxBus.getInstance().toObservable(ClickEvent.class)
                .subscribe(new Consumer<ClickEvent>() {
                    @Override
                    public void accept(ClickEvent clickEvent) throws Exception {
                        if (clickEvent == null || stopped) {
                            return;
                        }
                        // Only "graphic_close_all_danmu" hides the danmu switch icon; any other
                        // click action shows it. Either way the action is logged.
                        if (clickEvent.action.equals("graphic_close_all_danmu")) {
                            danmuSwitchIcon.setVisibility(View.GONE);
                        } else {
                            danmuSwitchIcon.setVisibility(View.VISIBLE);
                        }
                        logAction(clickEvent.action);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                }));
        addDisposable(RxBus.getInstance().toObservable(ShareEvent.class)
                .subscribe(new Consumer<ShareEvent>() {
                    @Override
                    public void accept(ShareEvent shareEvent) throws Exception {
                        // Share results for other content are ignored; status 1 counts as success
                        // and grants gold, and both outcomes are reported.
                        if (shareEvent.getContentId() == pageState.detail.contentId) {
                            int statusResult = shareEvent.getStatus() == 1 ? 1 : 0;
                            if (statusResult == 1) {
                                loadingHelper3.loadGoldByAction(ActionType.SHARE.code);
                            }
                            StatReporter.reportShare(pageState.detail, ShareUtils.getShareChannelName(shareEvent.getPlatform(), GraphicH5Activity.this),
                                    statusResult, getSourceTag(), shareEvent.getSource(), pageState.detail.requestId, pageState.detail.algoVersion);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                }));
    }

    private void showCommentInput(final DanmuReplyEvent event) {
        String to = event.getDanmuku().name;
        // One reply dialog is reused; its reply name and listener are set again on each opening so
        // submit uses this event.
        if (commentDialog == null) {
            commentDialog = new ReplyDialog(this);
        }
        commentDialog.setReplyName(to);
        commentDialog.show();
        commentDialog.setReplyListener(new ReplyDialog.ReplyListener() {
            @Override
            public void onSubmit(String content) {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(GraphicH5Activity.this,
                            getString(R.string.activity_content_danmu_null_prompt), Toast.LENGTH_SHORT).show();
                } else {
                    replyDanmu(event, commentDialog, content);
                }
            }
        });
    }

    /**
     * Fetches all danmu for this content. Success sets pageState.favorited, which lets the list
     * layout callback run the message jump; on failure the list is shown empty.
     */
    private void loadDanmuList() {
        addDisposable(ApiService.getInstance()
                .getDanmuList(SessionManager.getInstance().getSessionId(),
                        System.currentTimeMillis(),
                        pageState.startTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<List<Danmuku>>>() {
                    @Override
                    public void accept(@NonNull Wrapper<List<Danmuku>> wrapper)
                            throws Exception {
                        super.accept(wrapper);
                        pageState.favorited = true;
                        if (wrapper != null && wrapper.data != null
                                && wrapper.data.size() > 0) {
                            // The list is reversed here and read back from the end in
                            // showDanmuList, so the overlay and list get the server's original
                            // order. pageState.level keeps the count.
                            Collections.reverse(wrapper.data);
                            pageState.level = wrapper.data.size();
                        }
                        showDanmuList(wrapper.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        showDanmuList(null);
                    }
                }));
    }

    /**
     * Replies to the danmu in event, placing the reply just below it on the page. Nothing is sent
     * if the replied danmu is no longer on the overlay.
     */
    private void replyDanmu(final DanmuReplyEvent event,
                            final ReplyDialog dialog, final String content) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            startPage(GraphicH5Activity.this, getPageName(), LoginActivity.class);
        } else {
            final Danmuku repliedDanmuku = event.getDanmuku();
            Danmu refer = danmuView.findDanmu(repliedDanmuku.id);
            if (refer == null) {
                return;
            }
            int colorIndex = new Random().nextInt(pageState.tags.length);
            final String color = pageState.tags[colorIndex];
            long replyUid;
            long replyId;
            // A reply to a reply is sent with the replied danmu's replyId and replyUid; a reply to
            // a plain danmu uses its own id and uid.
            if (event.isReply()) {
                replyId = repliedDanmuku.replyId;
                replyUid = repliedDanmuku.replyUid;
            } else {
                replyId = repliedDanmuku.id;
                replyUid = repliedDanmuku.uid;
            }
            final String text;
            // With a unit, the offset is 15sp converted from pixels to dp; without one, the 13sp
            // size in pixels is added as is. The unit is appended either way, so an empty unit
            // leaves the last field empty.
            if (!TextUtils.isEmpty(refer.unit)) {
                text = (System.currentTimeMillis() - pageState.endTime)
                        + "," + (int) refer.x + ","
                        + (int) (refer.y + ScreenUtil.px2dp(this,
                        getResources().getDimensionPixelOffset(R.dimen.size_15sp)))
                        + "," + color + "," + refer.unit;
            } else {
                text = (System.currentTimeMillis() - pageState.endTime)
                        + "," + (int) refer.x + ","
                        + (int) (refer.y + getResources().getDimensionPixelOffset(R.dimen.size_13sp))
                        + "," + color + "," + refer.unit;
            }
            addDisposable(ApiService.getInstance().replyDanmu(
                    SessionManager.getInstance().getSessionId(),
                    System.currentTimeMillis(),
                    pageState.startTime, text,
                    content, replyId, replyUid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultChecker<Wrapper<Danmuku>>() {
                                   @Override
                                   public void accept(@NonNull Wrapper<Danmuku> wrapper) throws Exception {
                                       super.accept(wrapper);
                                       logDetailAction(text, "reply");
                                       if (wrapper.data == null) {
                                           return;
                                       }
                                       loadingHelper3.loadGoldByAction(ActionType.DANMU.code);
                                       Danmuku newDanmu = wrapper.data;
                                       newDanmu.setDanmu(DanmuParser.parseDanmu(newDanmu));
                                       // As with new danmu, a reply is drawn only if its y lies
                                       // within the web view.
                                       if (ScreenUtil.dp2px(GraphicH5Activity.this,
                                               newDanmu.danmu.y) < contentWebView.getMeasuredHeight()) {
                                           addDanmu(newDanmu);
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable e)
                                        throws Exception {
                                    ErrorHandler.handleError(GraphicH5Activity.this, e,
                                            new ErrorHandler.ErrorCallback() {
                                                @Override
                                                public void onRetry() {
                                                    replyDanmu(event, dialog, content);
                                                }

                                                @Override
                                                public void onLogin() {
                                                    startPage(GraphicH5Activity.this,
                                                            getPageName(), LoginActivity.class);
                                                }
                                            });
                                }
                            }));
        }
    }

    /**
     * A new danmu goes onto the overlay and to the top of the list, and pageState.level is
     * incremented to match.
     */
    private void addDanmu(Danmuku danmuku) {
        danmuView.addDanmu(danmuku);
        if (contentAdapter != null) {
            contentAdapter.insertItem(0, BarrageItem.of(danmuku));
            pageState.level++;
        }
    }

    private void showDanmuList(List<Danmuku> danmuList) {
        // The send button is enabled only here, after the danmu list has loaded or failed, so
        // input cannot open before the overlay has its limits. The overlay's maximum height is the
        // web view's height.
        danmuSendButton.setEnabled(true);
        danmuView.setMaxHeight(contentWebView.getMeasuredHeight());
        if (danmuList == null || danmuList.size() == 0) {
            return;
        }
        List<Danmuku> visibleDanmuList = new ArrayList<>();
        // Walks the list from the end, parses each danmu's position and keeps only those that
        // parse and whose y in pixels falls within the web view.
        for (int i = danmuList.size() - 1; i >= 0; i--) {
            Danmuku danmunku = danmuList.get(i);
            danmunku.setDanmu(DanmuParser.parseDanmu(danmunku));
            if (danmunku.danmu != null
                    && ScreenUtil.dp2px(this, danmunku.danmu.y) < contentWebView.getMeasuredHeight()) {
                // 不超过
                visibleDanmuList.add(danmunku);
            }
        }
        danmuView.addDanmuList(visibleDanmuList);
        appendDanmuItems(visibleDanmuList);
    }

    private void appendDanmuItems(List<Danmuku> danmuList) {
        if (danmuList != null && danmuList.size() > 0) {
            int count = contentAdapter.getItemCount();
            // A trailing empty-comment placeholder is removed before danmu rows are added, so it
            // does not sit below real rows.
            if (count > 0 && contentAdapter.getItem(count - 1) instanceof NullCommentItem) {
                contentAdapter.removeItem(count - 1);
            }
            List<ListItem> items = new ArrayList<>();
            for (Danmuku danmu : danmuList) {
                items.add(BarrageItem.of(danmu));
            }
            contentAdapter.addItems(items);
        }
    }

    @Override
    protected void onResume() {
        stopped = false;
        // Closes a report dialog still showing from before the pause.
        if (danmuReportDialog != null) {
            //提示框
            danmuReportDialog.dismiss();
        }
        DanmuReporter.getInstance().report(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // While stopped, the like, report and click bus handlers ignore events.
        stopped = true;
        hideKeyboard(danmuEditText);
        super.onStop();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.bottom_danmu_rl:
                toggleDanmuPanel();
                break;
            case R.id.danmu_send_tv:
                if (danmuView != null) {
                    showDanmuInput();
                }
                break;
            case R.id.bottom_content_like_iv:
            // The like icon and its animation share one handler; a null detail (no content loaded
            // yet) does nothing. Logged-out users are sent to login instead of liking.
            case R.id.bottom_content_like_lav: {
                if (pageState.detail != null) {
                    if (pageState.detail.selfLike == 0) {
                        logAction("like_on_bottom");
                    } else if (pageState.detail.selfLike == 1) {
                        logAction("unlike_on_bottom");
                    }
                    if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
                        startPage(GraphicH5Activity.this, getPageName(), LoginActivity.class);
                    } else {
                        likeContent(this, pageState.detail.contentId, pageState.detail.selfLike);
                    }
                }
            }
            break;
            case R.id.bottom_share_iv:
                prepareShare();
                logAction("share_on_bottom");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the like request and posts a LikeEvent at once with the state before the tap, so the
     * icon flips without waiting for the server; the response only clears likeInProgress.
     */
    public void likeContent(BaseActivity activity, final long id, final int liked) {
        if (!likeInProgress) {
            likeInProgress = true;
            activity.addDisposable(ApiService.getInstance().likeContent(
                    SessionManager.getInstance().getSessionId(),
                    System.currentTimeMillis(), id, liked)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<String>>() {
                        @Override
                        public void accept(@NonNull Wrapper<String> stringWrapper) throws Exception {
                            likeInProgress = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable e) throws Exception {
                            likeInProgress = false;
                        }
                    }));
            RxBus.getInstance().post(new LikeEvent(pageState.startTime, liked, "detail_bottom"));
        }
    }

    private void showShareDialog() {
        ShareInfo info = new ShareInfo();
        info.title = pageState.detail.title;
        info.desc = pageState.detail.desc;
        info.contentId = pageState.detail.contentId;
        info.url = pageState.share.share;
        info.cover = pageState.share.cover;
        info.from = "detail_bottom";
        // A detail with no title shows a warning instead of the share panel.
        if (TextUtils.isEmpty(info.title)) {
            Toast.makeText(GraphicH5Activity.this,
                    getString(R.string.activity_content_share_title_warning),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The share helper is created with the first share info and reused later.
            if (shareHelper == null) {
                shareHelper = new ShareHelper(GraphicH5Activity.this, info);
            }
            shareHelper.show();
        }
    }

    private void prepareShare() {
        // Share data is fetched once and kept in pageState.share; later taps open the panel
        // directly.
        if (pageState.share != null) {
            showShareDialog();
        } else {
            addDisposable(ApiService.getInstance()
                    .getShareData(pageState.startTime)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<ShareData>>() {
                        @Override
                        public void accept(Wrapper<ShareData> wrapper) throws Exception {
                            if (wrapper != null) {
                                pageState.share = wrapper.data;
                                showShareDialog();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            ErrorHandler.handleError(GraphicH5Activity.this, e, null);
                        }
                    }));
        }
    }

    @Override
    protected void onDestroy() {
        if (danmuView != null) {
            danmuView.release();
        }
        if (danmuReportDialog != null) {
            danmuReportDialog.dismiss();
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (contentWebView != null) {
            // The web view is taken out of its parent before destroy and the field is cleared, so
            // later code that checks it for null does nothing.
            contentWebView.clearHistory();
            ((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
            contentWebView.destroy();
            contentWebView = null;
        }
        FocusCache.getInstance().removeListener(eventListener);
        ActivityTracker.release(this);
        // Reports the last reading percentage from the progress bar with the time spent on the
        // page.
        StatReporter.reportReadProgress(pageState.detail, pageState.pageCount, readProgress.getProgress(), getPageDuration(), getPageName(), getSourcePage(), pageState.detail.requestId, pageState.detail.algoVersion);
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void reportPageDuration() {
        // Stay time is the current time minus the resume time.
        StatReporter.reportPageStay(System.currentTimeMillis() - getResumeTime(), getResumeTime(), System.currentTimeMillis(), getPageName(), getSourcePage(), pageState.startTime, pageState.pageCount, pageState.detail.algoVersion);
    }

    private void loadWebContent(ContentDetail detail) {
        final String contentUrl = detail.url;
        // The image bridge is added before the first load so the injected script can call it on
        // the content page.
        contentWebView.addJavascriptInterface(new ImageBridge(this), "imageListener");
        contentWebView.loadUrl(detail.url);
        loadStartTime = System.currentTimeMillis();
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                updateImageBridge(webView, s, contentUrl);
                // Returning false lets the web view load the URL itself after the bridge has been
                // updated for the new host.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                updateImageBridge(webView, s, contentUrl);
                sendPageTiming();
                recordEvent("web_start");
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                recordEvent("web_complete");
                sendPageTiming();
                // pageState.signed makes the image script, touch listener and danmu list load
                // happen only once, even after redirects.
                if (!pageState.signed) {
                    initWebImageClick();
                    pageState.signed = true;
                    loadDanmuList();
                }
            }
        });
    }

    /**
     * Keeps the "imageListener" bridge only while the page being loaded is on the same host as the
     * content URL, compared without case; any other host, or a null URL, removes it.
     */
    private void updateImageBridge(WebView webView, String url, String contentUrl) {
        if (webView == null) {
            return;
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        String contentHost = contentUrl == null ? null : Uri.parse(contentUrl).getHost();
        if (host != null && host.equalsIgnoreCase(contentHost)) {
            webView.addJavascriptInterface(new ImageBridge(this), "imageListener");
        } else {
            webView.removeJavascriptInterface("imageListener");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing once the activity is destroyed or the web view is released.
     */
    private void initWebImageClick() {
        if (isDestroyed() || contentWebView == null) {
            return;
        }

        // The script collects every image's src into one array, sets each image's height to auto
        // and makes a click pass the array and the clicked src to the image bridge.
        contentWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "var urls = new Array(objs.length); " +
                "for(var i=0; i< objs.length; i++) " +
                " { " +
                "   urls[i] = objs[i].src; " +
                "    if (objs[i].style) " +
                "    { " +
                "        objs[i].style.height = \"auto\"; " +
                "     } " +
                "    objs[i].onclick=function() " +
                "     { " +
                "         window.imageListener.startShowImageActivity(urls, this.src); " +
                "         return; " +
                "   }; " +
                " }" +
                "})()");
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                WebView.HitTestResult result = contentWebView.getHitTestResult();
                if (null == result)
                    return;
                int type = result.getType();
                // A long press on an image, as reported by the web view's hit test, opens the
                // image dialog with its URL.
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    String url = result.getExtra();
                    if (!TextUtils.isEmpty(url)) {
                        showImageDialog(url);
                    }
                }
            }
        });
        contentWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returning false leaves the touch to the web view, so scrolling and taps keep
                // working while long presses are watched.
                return false;
            }
        });
    }

    private void showImageDialog(String url) {
        imageDialog = new DetailDialog(this, url, contentId);
        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // When the dialog closes, the scroll view gets a listener that returns false,
                // which lets touches through again.
                contentScroll.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        });
        imageDialog.show();
        // While the dialog is showing, every touch on the scroll view is consumed so the page does
        // not scroll behind it.
        contentScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Reads msg_type and danmu_id from the data URI; if either is missing or unparsable, the
     * exception is swallowed and type stays 0, so no scroll happens.
     */
    private void scrollToMessage() {
        fromMessage = false;
        Intent intent = getIntent();
        int type = 0;
        long id = 0;
        try {
            Uri uri = intent.getData();
            type = Integer.parseInt(uri.getQueryParameter("msg_type"));
            id = Long.parseLong(uri.getQueryParameter("danmu_id"));
        } catch (Exception e) {

        }
        // recyclerAdditionalHeight is the title layout's height less its top padding, less the
        // list's height.
        int recyclerAdditionalHeight = titleLayout.getMeasuredHeight()
                - titleLayout.getPaddingTop()
                - contentRecycler.getMeasuredHeight();
        if (type == 1) {
            // Type 1 scrolls just below the article: title height plus web view, tags and time
            // heights.
            contentScroll.smoothScrollTo(0, titleView.getMeasuredHeight() +
                    contentWebView.getMeasuredHeight()
                    + pageHelper.getTagsHeight()
                    + pageHelper.getTimeHeight());
        } else if (type == 2) {
            int index = findDanmuIndex(id);
            // The index comes from the overlay's danmu list and is offset by the rows before the
            // first danmu row. findViewByPosition returns null when no such child is laid out,
            // and then nothing happens.
            View danmuItemView = layoutManager.findViewByPosition(findFirstDanmuRow() + index);
            if (danmuItemView != null) {
                contentScroll.smoothScrollTo(0, (int) (danmuItemView.getY() + recyclerAdditionalHeight));
            }
        } else if (type == 3) {
            int index = findDanmuIndex(id);
            View danmuItemView = layoutManager.findViewByPosition(findFirstDanmuRow() + index);
            if (danmuItemView != null) {
                contentScroll.smoothScrollTo(0, (int) (danmuItemView.getY() + recyclerAdditionalHeight));
            }
        } else if (type == 4) {
            // Type 4 scrolls to recyclerAdditionalHeight without looking up a row.
            contentScroll.smoothScrollTo(0, recyclerAdditionalHeight);
        }
    }

    /**
     * Returns the position of the danmu with this id on the overlay, or 0 when the list is empty
     * or has no match, which is the same result as a match in first place.
     */
    private int findDanmuIndex(long id) {
        List<Danmuku> visibleList = danmuView.getDanmuList();
        if (visibleList == null || visibleList.size() == 0) {
            return 0;
        }
        for (int i = 0; i < visibleList.size(); i++) {
            if (visibleList.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the index of the first danmu row in the adapter, or 0 when there is none.
     */
    private int findFirstDanmuRow() {
        for (int i = 0; i < contentAdapter.getItemCount(); i++) {
            if (contentAdapter.getItem(i) instanceof BarrageItem) {
                return i;
            }
        }
        return 0;
    }


    private void toggleDanmuPanel() {
        if (!danmuController.isShowing()) {
            danmuController.showAt(commentBar);
        } else {
            danmuController.dismiss();
        }
    }

    /**
     * 事件日志
     *
     * @param action 操作
     */
    private void logAction(final String action) {
        // Does nothing without an action or page state. Any exception, such as a detail or author
        // not loaded yet, is swallowed, so logging never breaks the click that triggered it.
        if (TextUtils.isEmpty(action) || pageState == null) {
            return;
        }
        try {
            final ContentDetail content = pageState.detail;
            final Author author = content.author;
            EventTracker.onEvent(action);
            StatReporter.reportAction(author.uid, author.name,
                    content.contentId, content.title, content.type, action);
        } catch (Exception ignored) {

        }
    }

    private void logDetailAction(String field, String event) {
        StatReporter.reportDanmu(pageState.detail, field, getSourceTag(), event,
                pageState.detail.requestId, pageState.detail.algoVersion);
    }

    @Override
    public void onNetworkChanged(NetworkState state) {
        super.onNetworkChanged(state);
        // When the network changes and nothing has loaded yet, the detail request runs again; the
        // requesting flag stops a duplicate.
        if (contentAdapter != null && contentAdapter.getItemCount() == 0) {
            loadContentDetail();
        }
    }

    private String getSourceTag() {
        // The channel source from the launch URI takes precedence; without one, the source page
        // name is used.
        return TextUtils.isEmpty(channelSource) ? getSourcePage() : channelSource;
    }
}
