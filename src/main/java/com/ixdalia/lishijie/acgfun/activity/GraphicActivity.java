/*
 * Displays one graphic-text content item and overlays danmu that are tied to vertical positions in
 * that content. onCreate parses the intent and builds the views, then loadDetail fetches the
 * detail. renderContent and bindDetail fill the adapter, and loadDanmuList feeds
 * refreshDanmuDisplay and flushPendingDanmus. These steps share state through viewState, the
 * danmus and pendingDanmus lists, the adapter's item list, and the per-activity sum kept in
 * GoldGainCache. Touch moves on the scroll view drive the reading progress bar and the overlay.
 * Posting, replying, liking and sharing go through ApiService, and RxBus events registered last in
 * onCreate reach this activity while it is active.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.airbnb.lottie.LottieAnimationView;
import com.liulishuo.filedownloader.FileDownloader;
import com.tianma.netdetector.lib.NetworkState;
import com.umeng.socialize.UMShareAPI;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.bean.Graphic;
import com.ixdalia.lishijie.acgfun.bean.GraphicDetail;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.bean.ShareData;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.event.ContentViewEvent;
import com.ixdalia.lishijie.acgfun.event.DanmuRefreshEvent;
import com.ixdalia.lishijie.acgfun.event.DanmuReplyEvent;
import com.ixdalia.lishijie.acgfun.event.DanmuReportEvent;
import com.ixdalia.lishijie.acgfun.event.DetailDialogEvent;
import com.ixdalia.lishijie.acgfun.event.ImageClickEvent;
import com.ixdalia.lishijie.acgfun.event.ImageSizeEvent;
import com.ixdalia.lishijie.acgfun.event.LikeEvent;
import com.ixdalia.lishijie.acgfun.event.ShareEvent;
import com.ixdalia.lishijie.acgfun.item.BarrageItem;
import com.ixdalia.lishijie.acgfun.item.ExtraContentItem;
import com.ixdalia.lishijie.acgfun.item.GraphicImageItem;
import com.ixdalia.lishijie.acgfun.item.GraphicTextItem;
import com.ixdalia.lishijie.acgfun.item.GraphicTitleItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.NullCommentItem;
import com.ixdalia.lishijie.acgfun.state.ActionType;
import com.ixdalia.lishijie.acgfun.state.ContentViewState;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.share.ShareHelper;
import com.ixdalia.lishijie.acgfun.share.ShareInfo;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResponseUnwrapper;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.ActivityTracker;
import com.ixdalia.lishijie.acgfun.util.DanmuParser;
import com.ixdalia.lishijie.acgfun.util.DanmuReporter;
import com.ixdalia.lishijie.acgfun.util.DanmuSwitchPopup;
import com.ixdalia.lishijie.acgfun.util.GoldGainCache;
import com.ixdalia.lishijie.acgfun.util.GoldManager;
import com.ixdalia.lishijie.acgfun.util.LikeViewHelper;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.SearchHighlightUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.ShareUtils;
import com.ixdalia.lishijie.acgfun.util.StatusBarHelper;
import com.ixdalia.lishijie.acgfun.widget.DanmuItemView;
import com.ixdalia.lishijie.acgfun.widget.DetailDialog;
import com.ixdalia.lishijie.acgfun.widget.ReplyDialog;
import com.ixdalia.lishijie.acgfun.widget.ReportDialog;
import com.ixdalia.lishijie.acgfun.widget.danmu.Danmu;
import com.ixdalia.lishijie.acgfun.widget.danmu.DanmuConfig;
import com.ixdalia.lishijie.acgfun.widget.danmu.DanmuManager;
import com.ixdalia.lishijie.acgfun.widget.danmu.StrokeEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves as the click listener for the back, share, like, like-animation, danmu-panel and send
 * views; onClick dispatches them by view id.
 */
public class GraphicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initLoadingHelper and released in releaseLoadingHelper, both hooks of
     * BaseActivity.
     */
    private StatusBarHelper statusBarHelper;

    private GoldManager goldManager; // 金币管理
    /**
     * Filled by parseContentId from the intent extra or the link query, and stays 0 when neither
     * yields a number; the same value is copied into viewState.startTime, which the API calls use.
     */
    private long contentId;
    /**
     * Set only from the link's channel_source query; when non-empty it replaces the source page in
     * every stat report through getSourcePageOrChannel.
     */
    private String channelSource; //渠道

    private RelativeLayout danmuParentLayout; //弹幕布局
    /**
     * Image entries are appended in content order by renderContent, so a position from
     * ImageClickEvent indexes the same image; the whole list is passed to ImageActivity.
     */
    private ArrayList<Image> images; //所有图片信息
    /**
     * Replaced by the server list in loadDanmuList, and the user's own posted danmu are appended
     * to it; refreshDanmuDisplay filters it into the overlay.
     */
    private List<Danmuku> danmus; //所有弹幕
    /**
     * Queue of danmu waiting to become BarrageItem rows in the list; flushPendingDanmus drains it.
     */
    private List<Danmuku> pendingDanmus; //待显示的弹幕
    private StrokeEditText danmuEditText; //弹幕输入编辑框
    private ImageView okView; //发送按钮
    private ImageView cancelView; //取消发送
    private LinearLayout danmuInputTouchLayout; //输入动态布局
    private LinearLayout danmuInputLayout; //输入弹幕布局
    /**
     * Drag limits for the danmu input in danmuInputLayout's scroll coordinates; a value of 0 means
     * not yet computed, so each bound is filled on the first drag that finds it at 0.
     */
    private float inputLeft, inputTop, inputRight, inputBottom;

    /**
     * Anchor view for the danmu switch popup in toggleDanmuPanel.
     */
    private LinearLayout commentBar; //评论条


    //底部栏
    private ImageView backView; //返回视图
    private ImageView shareView; //分享视图
    private RelativeLayout bottomDanmuLayout; //底部弹幕布局
    private ImageView danmuSwitchView; //弹幕开关
    private TextView sendView; //发送视图
    /**
     * Blocks a second like request while one is in flight; both the success and the error
     * callbacks clear it.
     */
    private boolean isLiking = false; //是否正在点赞
    private ImageView likeView; //点赞视图
    private LottieAnimationView likeAnimView; //点赞动画视图
    /**
     * Re-entry guard for flushPendingDanmus, which runs both from scroll touch moves and from the
     * danmu list callback.
     */
    private boolean isFlushing = false;

    //内容
    private ScrollView contentScroll; //内容页滚动视图
    private ProgressBar progressBar; // 阅读进度条
    private RecyclerView contentRecyclerView; //内容列表
    private ContentAdapter contentAdapter; //内容适配器
    private LinearLayoutManager layoutManager; //列表管理器

    // 弹幕弹出框
    private ReplyDialog replyDialog;

    /**
     * True only when the link's channel_source is "message" or "server"; scrollToMessage clears
     * it, so the jump to the message happens at most once.
     */
    private boolean fromPush = false;
    private ReportDialog reportDialog;
    private DetailDialog detailDialog;
    private DanmuManager danmuManager;

    private DanmuSwitchPopup danmuSwitchPopup; //弹幕开关

    private ShareHelper shareHelper; //分享帮助类

    /**
     * Cleared in onResume and set in onStop, not in onPause; the like, report and click event
     * handlers ignore events while it is set.
     */
    private boolean isPaused = false;
    /**
     * Prevents overlapping detail requests; both callbacks reset it, so a retry or a network
     * change can start a new load.
     */
    private boolean isLoading = false; //是否正在加载

    //状态
    private ContentViewState viewState;

    private long startedAt;

    /**
     * Recomputed on every touch move as the GoldGainCache sum for this activity minus
     * headerOffset; it is the divisor for reading progress and the threshold for flushing queued
     * rows.
     */
    private int scrollRange = 0;
    /**
     * Zero means not yet computed; the first touch move fills it, and showDanmuInput relies on
     * that value as well.
     */
    private int headerOffset = 0; //固定头部偏移

    //页面打点
    @Override
    public void trackPage() {
        // Tracks the page only when an id was parsed, because contentId stays 0 when parsing
        // fails.
        if (contentId > 0) {
            setPageInfo("Page_graphic_details", getSourcePageOrChannel(), contentId);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphic);
        // Must run first because it creates viewState and both danmu lists, which every later step
        // reads.
        parseIntent(getIntent());
        // Views, adapter and goldManager must exist before loadDetail, because its callbacks add
        // items to contentAdapter and call goldManager.
        initViews();
        loadDetail();
        // Subscriptions start after the request is sent; the request's result arrives later on the
        // main thread, so the handlers are in place by the time any item views post events.
        registerEvents();
    }

    @Override
    protected void initLoadingHelper() {
        statusBarHelper = new StatusBarHelper(this);
        // The status bar is colored white while this page shows.
        statusBarHelper.setStatusBarColor(R.color.colorWhite);
    }

    @Override
    protected void releaseLoadingHelper() {
        // Null check covers the case where initLoadingHelper never ran.
        if (statusBarHelper != null) {
            statusBarHelper.release();
        }
    }

    /**
     * The danmu manager and progressBar are created last, but the content scroll listener and the
     * load callbacks that use them only run after onCreate returns.
     */
    private void initViews() {
        initBaseViews();
        initBottomViews();
        initContentViews();
        initCommentBar();
        initDanmuViews();
    }

    private void parseIntent(Intent intent) {
        // viewState carries both content data and pixel metrics: startTime is the content id,
        // endTime the open time, tags the danmu colors, shareCount a vertical offset, shared the
        // send-in-flight flag, level the barrage row count and pageCount the channel id.
        viewState = new ContentViewState();
        // Screen width minus status bar and tab height, stored in pixels.
        viewState.likeCount = ScreenUtil.getScreenWidth(this) - ScreenUtil.getStatusBarHeight(this) - getResources().getDimensionPixelSize(R.dimen.common_tab_height);
        // Status bar height plus tab height in pixels; showDanmuInput subtracts this from the
        // input's screen top to convert it into a content position.
        viewState.shareCount = ScreenUtil.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.common_tab_height);
        // Color strings from the dammu_color array; one is chosen at random per danmu and passed
        // to Color.parseColor, so each entry must be a color that method accepts.
        viewState.tags = getResources().getStringArray(R.array.dammu_color);
        // Open time of the page; danmu meta sends the milliseconds elapsed since it as its first
        // field.
        viewState.endTime = System.currentTimeMillis();
        viewState.status = viewState.shareCount;
        // Pixel sizes of 22dp and 13sp, and screen width minus 22dp, stored as plain numbers.
        viewState.type = getResources().getDimensionPixelOffset(R.dimen.spacing_22dp);
        viewState.sourceId = ScreenUtil.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.spacing_22dp);
        viewState.pageIndex = getResources().getDimensionPixelOffset(R.dimen.size_13sp);
        // Content id used by every API call and event comparison on this page.
        viewState.startTime = parseContentId(intent);
        viewState.owner = AccountManager.getOwner();
        viewState.position = intent.getIntExtra("content.type", 0);
        viewState.score = intent.getIntExtra("page.id", -1);
        // Channel id from the intent, default 0, passed to the read-progress and stay reports.
        viewState.pageCount = intent.getIntExtra("content.channel.id", 0);
        viewState.label = intent.getStringExtra("content.page");
        // Stored on the initial detail; loadDetail replaces the detail object and then copies both
        // values from the intent again.
        viewState.detail.requestId = intent.getStringExtra("request.id");
        viewState.detail.algoVersion = intent.getStringExtra("algo.version");
        // Created here so the send and load callbacks never see null queues; danmus may later be
        // replaced by the server's list.
        pendingDanmus = new ArrayList<>();
        danmus = new ArrayList<>();
    }

    private long parseContentId(Intent intent) {
        // The extra is tried first; only when it is missing or 0 is the link's query read.
        try {
            contentId = intent.getLongExtra("content.content.id", 0);
            if (contentId == 0) {
                Uri data = intent.getData();
                // If there is no link data or no numeric contentId query, the exception is
                // swallowed, contentId keeps 0, and channel_source and setPageInfo are skipped.
                contentId = Long.parseLong(data.getQueryParameter("contentId"));
                channelSource = data.getQueryParameter("channel_source");
                if ("message".equals(channelSource) || "server".equals(channelSource)) {
                    fromPush = true;
                }

                if ("server".equals(channelSource)) {
                    // Only the "server" source posts ContentViewEvent(1); "message" only sets
                    // fromPush.
                    RxBus.getInstance().post(new ContentViewEvent(1));
                }
            }
            // Inside the try, so the page info is set only when parsing succeeded.
            setPageInfo("Page_graphic_details", getSourcePageOrChannel(), contentId);
        } catch (Exception e) {
        }
        return contentId;
    }

    //拉取数据
    private void loadDetail() {
        // A second call while a request is pending returns at once.
        if (isLoading) return;
        isLoading = true;
        // The adapter goes to the base class helper before the request; the success path ends with
        // hideLoadingView.
        showEmptyViewIfEmpty(contentAdapter);
        // The id is sent as a string by appending it to "".
        addDisposable(ApiService.getInstance().getGraphicDetail(viewState.startTime + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<GraphicDetail>>() {
                    @Override
                    public void accept(Wrapper<GraphicDetail> wrapper) throws Exception {
                        // Reset before anything else, so a later failure in this callback does not
                        // block a reload.
                        isLoading = false;
                        GraphicDetail detail = ResponseUnwrapper.getInstance().unwrap(wrapper);
                        // The server's info replaces viewState.detail, so the requestId and
                        // algoVersion set in parseIntent are restored from the intent two lines
                        // below.
                        viewState.detail = detail.getInfo();
                        // renderContent runs before bindDetail, so the title and body items are in
                        // the adapter before the extra item is posted after them.
                        renderContent(viewState.detail, detail.getItems());
                        bindDetail(viewState.detail);
                        viewState.detail.requestId = getIntent().getStringExtra("request.id");
                        viewState.detail.algoVersion = getIntent().getStringExtra("algo.version");
                        // Source stats are reported only for pages opened from a link with
                        // channel_source.
                        if (!TextUtils.isEmpty(channelSource)) {
                            StatReporter.reportChannelSource(viewState.detail, channelSource, 0, 0);
                            EventTracker.trackSource(viewState.detail.type, "", channelSource);
                        }
                        hideLoadingView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading = false;
                        // On failure the gold view is hidden and a retry action that calls
                        // loadDetail again is shown, with text from
                        // SearchHighlightUtil.getErrorMessage.
                        goldManager.hideGoldView();
                        showEmptyOrRetryWithText(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDetail();
                            }
                        }, contentAdapter, SearchHighlightUtil.getErrorMessage(GraphicActivity.this, throwable));
                    }
                }));

    }

    @Override
    public void finish() {
        // The caller receives the content id, the current view count and like state with result
        // code 101, so its list can update without reloading.
        Intent intent = new Intent();
        intent.putExtra("content.content.id", viewState.startTime);
        intent.putExtra("content.view.count", viewState.detail.viewCount);
        intent.putExtra("content.mylike", viewState.detail.selfLike);
        setResult(101, intent);
        super.finish();
    }

    /**
     * 渲染内容
     */
    private void renderContent(final ContentDetail detail, final List<Graphic> list) {
        // The title item is always added first, even when the body is empty; in that case the read
        // gold request is still made and nothing else is added.
        contentAdapter.addItem(GraphicTitleItem.of(detail.title));
        if (list == null || list.size() == 0) {
            goldManager.loadReadGold(viewState.startTime, ActionType.READ.code);
            return;
        }
        // Created on first render and never cleared, so image positions count from the first image
        // of the content.
        if (images == null) {
            images = new ArrayList<>();
        }
        // Consecutive type 1 text entries are merged into one text item joined by newlines, and
        // each type 2 image flushes the buffer first; for [text A, text B, image X, text C] the
        // items become [text "A\nB", image X, text "C"]. Entries of other types are skipped.
        List<ListItem> listItems = new ArrayList<ListItem>();
        if (list != null && list.size() > 0) {
            // Buffer for merged text; starting at "" keeps += from producing "null" and lets
            // TextUtils.isEmpty mark an empty buffer.
            Graphic graphic = new Graphic();
            graphic.text = "";
            for (int i = 0; i < list.size(); i++) {
                Graphic graphicItem = list.get(i);
                // An image closes the current text block, so text before and after it stays in
                // separate items around the image.
                if (graphicItem.type == 2) {
                    //直接添加图片
                    if (!TextUtils.isEmpty(graphic.text)) {
                        listItems.add(GraphicTextItem.of(graphic));
                        graphic = new Graphic();
                        graphic.text = "";
                    }
                    listItems.add(GraphicImageItem.of(graphicItem));
                    // Kept in step with image items so index n in images matches the n-th image
                    // shown.
                    images.add(graphicItem.image);
                } else if (graphicItem.type == 1) {
                    //拼接文本
                    graphic.type = graphicItem.type;
                    if (!TextUtils.isEmpty(graphic.text)) {
                        // A newline separates merged paragraphs, but none is added before the
                        // first.
                        graphic.text += "\n";
                    }
                    graphic.text += graphicItem.text;
                }
                // At the last entry, whatever its type, the remaining buffered text is emitted.
                if (i == list.size() - 1) {
                    //最后一个元素时添加剩余的文本
                    if (!TextUtils.isEmpty(graphic.text)) { //文本内容
                        listItems.add(GraphicTextItem.of(graphic));
                    }
                }

            }
            // All body items are added to the adapter in one call after the loop.
            contentAdapter.addItems(listItems);
        }
        // The read gold request is made once the body items are in the adapter.
        goldManager.loadReadGold(viewState.startTime, ActionType.READ.code);
    }

    /**
     * 初始化内容
     */
    private void bindDetail(final ContentDetail detail) {
        // Returns when the server gave no info, so neither the like icon nor the extra item nor
        // the danmu list is set up.
        if (detail == null) return;
        // Only selfLike == 1 shows the liked icon; any other value shows the unliked one.
        if (detail.selfLike == 1) {
            likeView.setImageDrawable(getResources().getDrawable(R.drawable.content_like_below));
        } else {
            likeView.setImageDrawable(getResources().getDrawable(R.drawable.content_no_like_below));
        }
        // Posted to run after the current callback, so the extra item is added after the body
        // items and the danmu request starts only then.
        contentRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                contentAdapter.addItem(ExtraContentItem.of(detail));
                if (detail.author != null) {
                    // The author uid is cast to int for the manager; without an author the manager
                    // is not told one.
                    danmuManager.setAuthorUid((int) detail.author.uid);
                }
                // The danmu list is requested after the extra item exists, because
                // flushPendingDanmus inserts barrage rows directly after it.
                loadDanmuList(); //获取弹幕列表
            }
        });
    }

    private void initDanmuViews() {
        danmuParentLayout = (RelativeLayout) findViewById(R.id.danmu_parent_rl);
        // The manager draws danmu into danmu_parent_rl; the switch popup is given the same
        // manager.
        danmuManager = DanmuManager.create(danmuParentLayout);
        danmuSwitchPopup = new DanmuSwitchPopup(this, danmuManager);
        progressBar = findViewById(R.id.content_pb);
        // Progress starts at 0 and is updated only by touch moves on the content scroll;
        // releaseResources reports its last value.
        progressBar.setProgress(0);
    }

    private void initBottomViews() {
        backView = findViewById(R.id.back_iv);
        shareView = findViewById(R.id.bottom_share_iv);
        bottomDanmuLayout = (RelativeLayout) findViewById(R.id.bottom_danmu_rl);
        danmuSwitchView = findViewById(R.id.bottom_danmu_switch_iv);

        //弹幕关闭时隐藏开关图标
        if (DanmuConfig.getInstance().getMode() == DanmuConfig.DanmuMode.CLOSE) {
            // Checked once here from DanmuConfig's mode; later ClickEvents toggle the icon.
            danmuSwitchView.setVisibility(View.GONE);
        } else {
            danmuSwitchView.setVisibility(View.VISIBLE);
        }

        // The like, like-animation and send views get their listeners in initCommentBar instead.
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        bottomDanmuLayout.setOnClickListener(this);
    }

    private void initContentViews() {
        contentScroll = findViewById(R.id.content_sv);
        contentRecyclerView = findViewById(R.id.content_rv);
        // The adapter starts with no items; renderContent and bindDetail fill it after the detail
        // loads.
        contentAdapter = new ContentAdapter(this, null);
        layoutManager = new LinearLayoutManager(this);

        // Progress and overlay sync update only on touch move events, not on scroll motion that
        // continues after the finger lifts; returning false leaves scrolling to the ScrollView.
        contentScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int scrolledPixels = v.getScrollY();
                        if (headerOffset == 0) {
                            // Screen height minus status bar, 42dp and 48dp; with a 1920px screen,
                            // 60px status bar and density 3 it is 1920 - 60 - 126 - 144 = 1590.
                            headerOffset = ScreenUtil.getScreenHeight(GraphicActivity.this) - ScreenUtil.getStatusBarHeight(GraphicActivity.this) - getResources().getDimensionPixelOffset(R.dimen.spacing_42dp) - getResources().getDimensionPixelOffset(R.dimen.spacing_48dp);
                        }
                        // Uses the same per-activity GoldGainCache sum that bounds danmu positions
                        // elsewhere, so progress reaches 100 when the scroll reaches that sum less
                        // the header.
                        scrollRange = GoldGainCache.getInstance().sumGain(GraphicActivity.this.hashCode()) - headerOffset;
                        // Percentage of the range scrolled: 795px scrolled of a 1590px range gives
                        // 50. Float division means a zero range produces no exception.
                        int progress = (int) ((float) scrolledPixels / (float) scrollRange * 100);
                        progressBar.setProgress(progress);
                        // Keeps the overlay's danmu in step with the current scroll offset.
                        danmuManager.syncScroll(scrolledPixels);
                        if (scrolledPixels > scrollRange) {
                            // Queued danmu rows are added once the reader scrolls past the body
                            // range, so they appear under the content.
                            flushPendingDanmus();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Finger lift checks whether the overlay needs to be rebuilt from the full
                        // list.
                        onScrollEnd();
                        break;
                }
                return false;
            }
        });
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        contentRecyclerView.setLayoutManager(layoutManager);
        // The list sits inside contentScroll, so nested scrolling is off and the outer ScrollView
        // moves it as a whole.
        contentRecyclerView.setNestedScrollingEnabled(false);
        // Not a fixed size: the list grows inside contentScroll as the extra item and the danmu
        // rows are added.
        contentRecyclerView.setHasFixedSize(false);
        // Assigned a second time with the same manager.
        contentRecyclerView.setLayoutManager(layoutManager);
        // Not focusable, so the RecyclerView does not take focus inside the ScrollView.
        contentRecyclerView.setFocusable(false);
        RecyclerView.ItemAnimator animator = contentRecyclerView.getItemAnimator();
        // Change animations are turned off so replaceItem, used when an image size arrives,
        // rebinds the row without the default change animation.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        contentRecyclerView.setAdapter(contentAdapter);

        //金币
        goldManager = new GoldManager();
        // Gold feedback is attached to content_rl with elevation enabled, and its visibility is
        // set before any gold request.
        goldManager.setElevated(true);
        goldManager.attachGoldView((RelativeLayout) findViewById(R.id.content_rl));
        goldManager.updateVisibility();
    }

    private void onScrollEnd() {

        //当前没有显示的弹幕
        if (danmuManager.getDanmus() == null || danmuManager.getDanmus().size() == 0) {
            // When the overlay holds nothing, it is rebuilt from danmus, which also enables the
            // send view.
            refreshDanmuDisplay();
            return;
        }

        //显示的弹幕少于全部弹幕时重新渲染
        if (danmus == null || danmus.size() == 0) return;
        // If the overlay already holds as many danmu as the full list, there is nothing new to
        // show.
        if (danmuManager.getDanmus().size() >= danmus.size()) return;

        // The manager is refreshed from the full list, which danmus keeps, so danmus further down
        // can still show once the content grows.
        refreshDanmuDisplay();
    }

    private void flushPendingDanmus() {

        if (isFlushing) return;
        // Set before any work and cleared on every exit path, so a nested call returns at once.
        isFlushing = true;

        // An empty or null queue resets the flag and leaves the list as it is.
        if (pendingDanmus == null || pendingDanmus.size() <= 0) {
            isFlushing = false;
            return;
        }

        List<ListItem> listItems = contentAdapter.getItems();
        // Stays 0 when no extra item is found, so rows are then inserted after the first item, the
        // title.
        int extraIndex = 0;
        for (int i = 0; i < listItems.size(); i++) {
            ListItem listItem = listItems.get(i);
            if (listItem instanceof ExtraContentItem) {
                extraIndex = i;
                break;
            }
        }

        List<ListItem> newItems = new ArrayList<>();
        // Rows keep queue order; postDanmu puts a newly sent danmu at the front so it shows first.
        for (int i = 0; i < pendingDanmus.size(); i++) {
            newItems.add(BarrageItem.of(pendingDanmus.get(i)));
        }
        // When the extra item is the last entry, the items are appended instead of inserted.
        if (contentAdapter.getItemCount() == extraIndex + 1) {
            // For items [title, text, image, extra], extraIndex is 3 and the count is 4, so the
            // rows are appended; with existing barrage rows after the extra item, new rows go in
            // front of them.
            contentAdapter.addItems(newItems);
        } else {
            contentAdapter.insertItems(extraIndex + 1, newItems);
        }
        // level counts barrage rows added to the list and grows by the size of each flushed batch.
        viewState.level += pendingDanmus.size();
        // Cleared so a later flush does not add the same rows again.
        pendingDanmus.clear();

        isFlushing = false;
    }


    /**
     * 初始化评论条
     */
    private void initCommentBar() {
        commentBar = (LinearLayout) findViewById(R.id.graphic_comment_bar_ll);
        okView = (ImageView) findViewById(R.id.danmu_ok_iv);
        cancelView = (ImageView) findViewById(R.id.danmu_cancel_iv);
        danmuInputTouchLayout = (LinearLayout) findViewById(R.id.danmu_input_touch_ll);
        danmuInputLayout = (LinearLayout) findViewById(R.id.danmu_input_ll);
        likeView = findViewById(R.id.bottom_content_like_iv);
        likeAnimView = findViewById(R.id.bottom_content_like_lav);
        likeAnimView.setOnClickListener(this);
        // The input stays hidden until showDanmuInput.
        danmuInputLayout.setVisibility(View.GONE);

        sendView = (TextView) findViewById(R.id.danmu_send_tv);
        sendView.setOnClickListener(this);
        // Stays disabled until refreshDanmuDisplay runs, which happens after the danmu list call
        // succeeds or fails, or on a finger lift.
        sendView.setEnabled(false);

        likeView.setOnClickListener(this);
        danmuEditText = (StrokeEditText) findViewById(R.id.danmu_text_et);
        // Long click is turned off and no click listener is attached to the edit box.
        danmuEditText.setLongClickable(false);
        danmuEditText.setOnClickListener(null);

        //为弹幕输入框添加拖动事件
        final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            // Drags the danmu input around inside danmuInputLayout; scrollBy with positive values
            // moves the children left and up, so passing the detector's distance since the last
            // event makes the input follow the finger.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int destX = (int) distanceX;
                int destY = (int) distanceY;
                if (inputLeft == 0) {
                    // The left and top limits are the touch layout's starting x and y.
                    inputLeft = danmuInputTouchLayout.getX();
                }
                if (inputTop == 0) {
                    inputTop = danmuInputTouchLayout.getY();
                }
                if (inputRight == 0) {
                    // Negative value: how far the content can scroll right before the input
                    // reaches the screen edge; with a 1080px screen, x 60 and width 900, it is
                    // -(1080 - 960) = -120.
                    inputRight = -(ScreenUtil.getScreenWidth(GraphicActivity.this) - (danmuInputTouchLayout.getX() + danmuInputTouchLayout.getMeasuredWidth()));
                }
                if (inputBottom == 0) {
                    // Same for the bottom, with an extra 48dp and 68dp of room reserved below the
                    // input.
                    inputBottom = -(ScreenUtil.getScreenHeight(GraphicActivity.this) - (danmuInputTouchLayout.getY() + danmuInputTouchLayout.getMeasuredHeight() + getResources().getDimensionPixelOffset(R.dimen.spacing_48dp) + getResources().getDimensionPixelOffset(R.dimen.spacing_68dp)));
                }
                int scrollX = danmuInputLayout.getScrollX();
                int scrollY = danmuInputLayout.getScrollY();
                // The candidate position is the current scroll plus the delta; an axis that would
                // leave its limits is frozen, and a move that would leave both limits is dropped.
                if ((destX + scrollX > inputLeft || destX + scrollX < inputRight) && (destY + scrollY > inputTop || destY + scrollY < inputBottom)) {
                    //两个方向都越界，不移动
                } else if ((destX + scrollX > inputLeft || destX + scrollX < inputRight)) {
                    danmuInputLayout.scrollBy(0, destY);
                } else if ((destY + scrollY > inputTop || destY + scrollY < inputBottom)) {
                    danmuInputLayout.scrollBy(destX, 0);
                } else {
                    danmuInputLayout.scrollBy(destX, destY);
                }
                // Returns the base listener's result; the touch listener below consumes the event
                // anyway.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        danmuInputLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Consumes every touch so the detector keeps getting the whole drag sequence.
                return true;
            }
        });
    }

    //显示弹幕输入框
    private void showDanmuInput() {
        // Without a session token the login page opens and no input is shown.
        if (TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        if (contentScroll.getScrollY() > GoldGainCache.getInstance().sumGain(hashCode()) - headerOffset) {
            // When scrolled beyond the body, the view scrolls back to the body end plus 48dp; with
            // scrollY 2000, limit 1590 and 48dp = 144px, the delta is 1590 + 144 - 2000 = -266.
            contentScroll.smoothScrollBy(0, GoldGainCache.getInstance().sumGain(hashCode()) - headerOffset + getResources().getDimensionPixelOffset(R.dimen.spacing_48dp) - contentScroll.getScrollY());
        }
        // The index falls in 0..length-1, so any configured color can be chosen.
        final int pos = (new Random()).nextInt(viewState.tags.length);
        // The chosen color tints the edit text and is also sent in the danmu meta.
        final String tag = viewState.tags[pos];
        danmuInputLayout.setVisibility(View.VISIBLE);
        // Pan mode moves the window for the keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        danmuEditText.requestFocus();
        showKeyboard(danmuEditText);
        danmuEditText.setTextColor(Color.parseColor(tag));
        // Both listeners are replaced on every show, so they capture this round's color tag.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is trimmed and newlines are removed, so a danmu is a single line;
                // empty text only shows a toast.
                final String text = danmuEditText.getText().toString().trim().replace("\n", "");
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(GraphicActivity.this, getString(R.string.activity_content_danmu_null_prompt), Toast.LENGTH_SHORT).show();
                } else {
                    Rect outRect = new Rect();
                    // The input's on-screen rectangle gives the position where the danmu will be
                    // placed.
                    danmuEditText.getGlobalVisibleRect(outRect);
                    int relX = ScreenUtil.pxToDp(GraphicActivity.this, outRect.left);
                    // Converts the screen top into a content position in dp: top + scrollY -
                    // shareCount - half of 13sp. With top 900, scrollY 1200, shareCount 204 and
                    // half 13sp = 19px at density 3, that is 1877px, about 625dp.
                    int relY = ScreenUtil.pxToDp(GraphicActivity.this, outRect.top + contentScroll.getScrollY() - viewState.shareCount - (int) (getResources().getDimension(R.dimen.size_13sp) / 2));
                    postDanmu(text, relX, relY, tag, "detail_content");
                    // The text is cleared right away; the input panel itself is hidden inside
                    // postDanmu only when a request starts.
                    danmuEditText.setText("");
                    trackClick("send_danmu");
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the panel, closes the keyboard and drops the typed text.
                danmuInputLayout.setVisibility(View.GONE);
                hideKeyboard(danmuEditText);
                danmuEditText.setText("");
            }
        });
    }

    private void hideKeyboard(View editText) {
        if (editText != null) {
            // A null view is ignored; hiding uses the view's window token.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showKeyboard(EditText editText) {
        if (editText != null) {
            // Uses SHOW_FORCED so the keyboard opens even when the system would not open it on its
            // own.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    //发送弹幕
    private void postDanmu(final String text, int relX, int relY, final String tag, final String source) {
        // Closes the keyboard before the login check and the send.
        hideKeyboard(danmuEditText);
        // Checked again here because a retry from the error handler can run after the session
        // ends.
        if (TextUtils.isEmpty(SessionManager.getInstance().getToken())) { //未登录
            startPage(this, getPageName(), LoginActivity.class);
        } else if (!viewState.shared) { //没有正在发送的弹幕
            viewState.shared = true;
            danmuInputLayout.setVisibility(View.GONE);
            // Meta is "elapsed ms,x,y,color,dp", for example "15320,20,625,<tag>,dp", with elapsed
            // counted from endTime.
            final String meta = (System.currentTimeMillis() - viewState.endTime) + "," + relX + "," + relY + "," + tag + ",dp";
            addDisposable(ApiService.getInstance().sendDanmu(SessionManager.getInstance().getToken(), System.currentTimeMillis(), viewState.startTime, meta, text)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultChecker<Wrapper<Danmuku>>() {
                        @Override
                        public void accept(@NonNull Wrapper<Danmuku> wrapper) throws Exception {
                            // ResultChecker's own accept runs first; the in-flight flag is cleared
                            // after it returns.
                            super.accept(wrapper);
                            viewState.shared = false;
                            trackDanmu(text, source);
                            if (wrapper.data != null) { //上传成功
                                // A confirmed danmu earns DANMU gold, and its meta is parsed into
                                // position data before the range check.
                                goldManager.loadGoldByType(ActionType.DANMU.code);
                                Danmuku data = wrapper.data;
                                data.setDanmu(DanmuParser.parseDanmu(data));
                                //判断弹幕高度是否在显示范围内
                                if (data != null && data.danmu != null && ScreenUtil.dpToPx(GraphicActivity.this, data.danmu.y) < GoldGainCache.getInstance().sumGain(GraphicActivity.this.hashCode())) {
                                    // Only a danmu whose y in pixels lies within the body sum is
                                    // shown; it goes to the front of the queue, onto the overlay
                                    // and into danmus so later rebuilds keep it.
                                    if (pendingDanmus.size() == 0) {
                                        pendingDanmus.add(data);
                                    } else {
                                        pendingDanmus.add(0, data);
                                    }
                                    danmuManager.addDanmu(data);
                                    if (danmus != null) danmus.add(data);
                                }
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            ErrorHandler.handleError(GraphicActivity.this, throwable, new ErrorHandler.ErrorCallback() {
                                @Override
                                public void onRetry() {
                                    // Retry re-sends the same text, position and color.
                                    postDanmu(text, relX, relY, tag, source);
                                }

                                @Override
                                public void onLogin() {
                                    startPage(GraphicActivity.this, getPageName(), LoginActivity.class);
                                }
                            });
                            // Cleared after the error handler is called, so a later send can
                            // start.
                            viewState.shared = false;
                        }
                    }));
        }
    }

    private void loadDanmuList() {
        // The token may be empty; the list is requested with it anyway.
        addDisposable(ApiService.getInstance().getDanmuList(SessionManager.getInstance().getToken(), System.currentTimeMillis(), viewState.startTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<List<Danmuku>>>() {
                    @Override
                    public void accept(@NonNull Wrapper<List<Danmuku>> listWrapper) throws Exception {
                        super.accept(listWrapper);
                        // Marks the danmu list as loaded in viewState.
                        viewState.finished = true;
                        // level is only reset for a non-empty list; the flush below adds the
                        // server count. danmus then refers to the server's list itself, not a copy.
                        if (listWrapper != null && listWrapper.data != null && listWrapper.data.size() > 0) //更新弹幕数
                            viewState.level = 0;
                        // The list may be null here; refreshDanmuDisplay and onScrollEnd check for
                        // null.
                        danmus = listWrapper.data;
                        // The queue is replaced by the whole server list, so the flush below
                        // builds one row per server danmu.
                        pendingDanmus.clear();
                        if (listWrapper.data != null) pendingDanmus.addAll(listWrapper.data);
                        // The overlay is rebuilt before the rows are flushed; the rebuild also
                        // enables the send view.
                        refreshDanmuDisplay();
                        flushPendingDanmus();
                        // Jumps to the linked message only on the first load after a push or
                        // message link.
                        if (("message".equals(channelSource) || "server".equals(channelSource)) && fromPush) {
                            scrollToMessage();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure the overlay is rebuilt from whatever danmus holds, which
                        // still enables sending.
                        refreshDanmuDisplay();
                    }
                }));
    }

    //发送回复
    private void postReply(final DanmuReplyEvent event, final ReplyDialog dialog, final String text) {
        // The dialog is closed before the login check, so a failed login does not leave it open.
        if (dialog != null) dialog.dismiss();

        if (TextUtils.isEmpty(SessionManager.getInstance().getToken())) { //未登录
            startPage(this, getPageName(), LoginActivity.class);
        } else {
            final Danmuku danmuku = event.getDanmuku();
            // A reply is sent only if the tapped danmu is still held by the overlay; otherwise
            // nothing happens.
            final Danmu danmu = danmuManager.findDanmu(danmuku.id);
            if (danmu != null) {
                int pos = (new Random()).nextInt(viewState.tags.length);
                final String tag = viewState.tags[pos];
                long replyId, replyUid;
                // For a reply event the tapped danmu's own replyId and replyUid are reused;
                // otherwise its id and uid become the target.
                if (event.isReply()) {
                    replyId = danmuku.replyId;
                    replyUid = danmuku.replyUid;
                } else {
                    replyId = danmuku.id;
                    replyUid = danmuku.uid;
                }
                String meta;
                // Places the reply just below its target: with a unit, 15sp converted to dp is
                // added to y (45px at density 3 gives 15dp, so y 300 becomes 315); without a unit,
                // the raw 13sp pixel size is added.
                if (!TextUtils.isEmpty(danmu.unit)) {
                    meta = (System.currentTimeMillis() - viewState.endTime) + "," + (int) danmu.x + "," + (int) (danmu.y + ScreenUtil.pxToDp(this, getResources().getDimensionPixelOffset(R.dimen.size_15sp))) + "," + tag + "," + danmu.unit;
                } else {
                    meta = (System.currentTimeMillis() - viewState.endTime) + "," + (int) danmu.x + "," + (int) (danmu.y + getResources().getDimensionPixelOffset(R.dimen.size_13sp)) + "," + tag + "," + danmu.unit;
                }
                addDisposable(ApiService.getInstance()
                        .replyDanmu(SessionManager.getInstance().getToken(), System.currentTimeMillis(), viewState.startTime, meta, text, replyId, replyUid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultChecker<Wrapper<Danmuku>>() {
                            @Override
                            public void accept(@NonNull Wrapper<Danmuku> danmukuWrapper) throws Exception {
                                super.accept(danmukuWrapper);
                                // The reply is tracked with source "reply" before checking for
                                // data.
                                trackDanmu(text, "reply");
                                if (danmukuWrapper.data != null) {
                                    goldManager.loadGoldByType(ActionType.DANMU.code);
                                    Danmuku danmu = danmukuWrapper.data;
                                    danmu.setDanmu(DanmuParser.parseDanmu(danmu));
                                    //判断弹幕高度是否在显示范围内
                                    if (ScreenUtil.dpToPx(GraphicActivity.this, danmu.danmu.y) < GoldGainCache.getInstance().sumGain(GraphicActivity.this.hashCode())) {
                                        // A reply in range is only queued for a list row; unlike
                                        // postDanmu it is not added to the overlay or to danmus.
                                        pendingDanmus.add(danmu);
                                    }
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                ErrorHandler.handleError(GraphicActivity.this, throwable, new ErrorHandler.ErrorCallback() {
                                    @Override
                                    public void onRetry() {
                                        // Retry repeats the reply with the same event, dialog and
                                        // text.
                                        postReply(event, dialog, text);
                                    }

                                    @Override
                                    public void onLogin() {
                                        startPage(GraphicActivity.this, getPageName(), LoginActivity.class);
                                    }
                                });
                            }
                        }));
            }
        }
    }

    //添加（回复）弹幕
    private void appendDanmu(Danmuku danmu) {
        //回显弹幕
        danmuManager.addDanmu(danmu);

        //显示评论
        if (contentAdapter != null) {
            List<ListItem> listItems = contentAdapter.getItems();
            int extraIndex = 0;
            for (int i = 0; i < listItems.size(); i++) {
                ListItem listItem = listItems.get(i);
                if (listItem instanceof ExtraContentItem) {
                    extraIndex = i;
                    break;
                }
            }
            if (extraIndex + 1 == contentAdapter.getItemCount()) {//最后一个元素就是评论插件
                contentAdapter.addItem(BarrageItem.of(danmu));
            } else {
                contentAdapter.insertItem(extraIndex + 1, BarrageItem.of(danmu));
            }
            ++viewState.level;
        }
    }

    //重新渲染弹幕
    private void refreshDanmuDisplay() {
        // Enabled before the empty check, so finishing the list load always allows sending, even
        // with no danmu.
        sendView.setEnabled(true);
        if (danmus == null || danmus.size() == 0)
            return;
        List<Danmuku> list = new ArrayList<>();
        // Walks danmus from last to first, so the overlay receives them in reverse list order.
        for (int i = danmus.size() - 1; i >= 0; --i) {
            Danmuku danmu = danmus.get(i);
            // Each danmu is parsed again on every rebuild, replacing any earlier parsed position.
            danmu.setDanmu(DanmuParser.parseDanmu(danmu));
            //判断弹幕高度是否在显示范围内
            if (danmu.danmu != null && ScreenUtil.dpToPx(this, danmu.danmu.y) < GoldGainCache.getInstance().sumGain(hashCode())) {
                // Kept only if its y converted to pixels is above the body sum; at density 3, y
                // 600dp is 1800px and stays when the sum is 2400.
                list.add(danmu);
            }
        }
        // The overlay list is replaced only when the count changes; a different set of the same
        // size leaves it untouched.
        if (list.size() != danmuManager.getDanmus().size()) {
            danmuManager.setDanmus(list);
        }
    }

    //追加弹幕列表
    private void appendDanmuList(List<Danmuku> danmuList) {
        if (danmuList != null && danmuList.size() > 0) {
            List<ListItem> listItems = new ArrayList<ListItem>();
            //移除无评论
            int count = contentAdapter.getItemCount();
            if (count > 0 && contentAdapter.getItem(count - 1) instanceof NullCommentItem) {
                contentAdapter.removeItem(count - 1);
            }
            for (Danmuku danmuku : danmuList) {
                listItems.add(BarrageItem.of(danmuku));
            }
            contentAdapter.setItems(listItems);
        }
    }

    @Override
    protected void onResume() {
        isPaused = false;
        // A report dialog left open is closed when the page comes back.
        if (reportDialog != null) reportDialog.dismiss();
        // DanmuReporter is given this activity on every resume.
        DanmuReporter.getInstance().report(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Marks the page inactive for the event handlers and closes any open keyboard.
        isPaused = true;
        hideKeyboard(danmuEditText);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Goes through the overridden finish, so the result intent is set.
                finish();
                break;
            case R.id.bottom_share_iv:// 分享
                loadShareThenShare();
                trackClick("share_on_bottom");
                break;
            case R.id.bottom_content_like_iv:
            case R.id.bottom_content_like_lav:
                // Ignored until a detail exists; the click is tracked as like or unlike from the
                // current selfLike.
                if (viewState.detail != null) {
                    if (viewState.detail.selfLike == 0) {
                        trackClick("like_on_bottom");
                    } else if (viewState.detail.selfLike == 1) {
                        trackClick("unlike_on_bottom");
                    }
                    if (TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
                        startPage(this, getPageName(), LoginActivity.class);
                    } else {
                        // The current selfLike is sent; local state is flipped by the LikeEvent
                        // handler, not here.
                        likeContent(this, viewState.detail.contentId, viewState.detail.selfLike);
                    }
                }
                break;
            case R.id.bottom_danmu_rl:// 切换弹幕视图
                toggleDanmuPanel();
                break;
            case R.id.danmu_send_tv:// 发弹幕
                if (danmuManager != null) {
                    // Opens the input only after initDanmuViews has created the manager.
                    showDanmuInput();
                }
                break;
            default:
                break;
        }
    }

    //Like Content
    public void likeContent(final BaseActivity activity, final long contentId, int selfLike) {
        // One request at a time; taps during a pending request are ignored.
        if (isLiking) return;
        isLiking = true;
        // The request is tied to the passed activity's disposables.
        activity.addDisposable(ApiService.getInstance().likeContent(SessionManager.getInstance().getToken(), System.currentTimeMillis(), contentId, selfLike)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<String>>() {
                    @Override
                    public void accept(@NonNull Wrapper<String> stringWrapper) throws Exception {
                        isLiking = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        isLiking = false;
                    }
                }));
        // Posted right away rather than after the server answers, so the icon and local state flip
        // at once even if the request later fails.
        RxBus.getInstance().post(new LikeEvent(viewState.startTime, selfLike, "detail_bottom"));
    }

    // 分享内容给好友
    private void shareContent() {
        ShareInfo shareInfo = new ShareInfo();
        // Built from the detail and the cached share data; loadShareThenShare fetches
        // viewState.share before calling this.
        shareInfo.title = viewState.detail.title;
        shareInfo.description = viewState.detail.desc;
        shareInfo.contentId = viewState.detail.contentId;
        shareInfo.shareUrl = viewState.share.share;
        shareInfo.coverUrl = viewState.share.cover;
        shareInfo.source = "detail_bottom";
        // Without a title a warning toast shows instead of the share sheet.
        if (TextUtils.isEmpty(shareInfo.title)) {
            Toast.makeText(this, getString(R.string.activity_content_share_title_warning), Toast.LENGTH_SHORT).show();
        } else {
            if (shareHelper == null) {
                // The helper is created once with the first shareInfo and reused on later shares.
                shareHelper = new ShareHelper(this, shareInfo);
            }
            shareHelper.show();
        }
    }


    //加载分享并分享
    private void loadShareThenShare() {
        // Share data is fetched once and cached in viewState.share; later taps share directly.
        if (viewState.share != null) {
            shareContent();
        } else {
            addDisposable(ApiService.getInstance().getShareData(viewState.startTime)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<ShareData>>() {
                        @Override
                        public void accept(Wrapper<ShareData> wrapper) throws Exception {
                            // A null wrapper shows nothing, and no message is given.
                            if (wrapper != null) {
                                viewState.share = wrapper.data;
                                shareContent();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors go to ErrorHandler without a callback.
                            ErrorHandler.handleError(GraphicActivity.this, throwable, null);
                        }
                    }));
        }
    }

    @Override
    protected void onDestroy() {
        // Resources are released before the base class tears down.
        releaseResources();
        super.onDestroy();
    }

    private void releaseResources() {
        if (danmuManager != null) {
            // Each dialog and helper is checked for null because each may never have been created.
            danmuManager.release();
        }
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        if (replyDialog != null) {
            replyDialog.dismiss();
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
        // Drops this activity's GoldGainCache entries, keyed by hashCode, which the scroll and
        // range checks read.
        GoldGainCache.getInstance().clearType(hashCode());

        // Pauses all FileDownloader tasks in the process, not only this page's downloads.
        FileDownloader.getImpl().pauseAll();
        ActivityTracker.remove(this);
        // The read progress report uses the bar's last value, the channel id in pageCount and the
        // page duration.
        StatReporter.reportReadProgress(viewState.detail, viewState.pageCount, progressBar.getProgress(), getPageDuration(), getPageName(), getSourcePage(), viewState.detail.requestId, viewState.detail.algoVersion);
        // Releases the share API's hold on this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void reportPageDuration() {
        // Stay time is now minus the last resume time, reported with the content and channel ids.
        StatReporter.reportStay(System.currentTimeMillis() - getResumeTime(), getResumeTime(), System.currentTimeMillis(), getPageName(), getSourcePage(), viewState.startTime, viewState.pageCount, viewState.detail.algoVersion);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the share API so it can complete a share flow started from
        // this page.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showDetailDialog(String detailUrl) {
        // A new dialog is built for each event with the given url and contentId.
        detailDialog = new DetailDialog(this, detailUrl, contentId);
        detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        detailDialog.show();
    }

    private void registerEvents() {
        // Each subscription is added through addDisposable, and each error consumer swallows
        // errors without action.
        addDisposable(RxBus.getInstance().toObservable(DanmuReplyEvent.class).subscribe(new Consumer<DanmuReplyEvent>() {
            @Override
            public void accept(@NonNull final DanmuReplyEvent event) throws Exception {
                // Only the resumed page reacts; the reply dialog opens and the manager's item view
                // popup is hidden.
                if (isResumed()) {
                    trackClick("danmu_reply");
                    showReplyDialog(event);
                    DanmuItemView itemView = danmuManager.getItemView();
                    if (itemView != null) {
                        itemView.hide();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        }));

        addDisposable(RxBus.getInstance().toObservable(DanmuRefreshEvent.class).subscribe(new Consumer<DanmuRefreshEvent>() {
            @Override
            public void accept(@NonNull DanmuRefreshEvent danmuRefreshEvent) throws Exception {
                if (isResumed()) {
                    // A refresh event closes an open reply dialog.
                    if (replyDialog != null) replyDialog.dismiss();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        }));

        addDisposable(RxBus.getInstance().toObservable(LikeEvent.class).subscribe(new Consumer<LikeEvent>() {
            @Override
            public void accept(LikeEvent likeEvent) throws Exception {
                // Only events for this content count, and none while stopped.
                if (likeEvent.getContentId() == viewState.startTime) {
                    if (isPaused) return;
                    int like = 1;
                    // The event carries the state before the tap: 1 becomes 0; anything else
                    // becomes 1 and earns LIKE gold.
                    if (likeEvent.getSelfLike() == like) {
                        like = 0;
                    } else {
                        goldManager.loadGoldByType(ActionType.LIKE.code);
                    }
                    viewState.detail.selfLike = like;
                    StatReporter.reportLike(viewState.detail, getSourcePageOrChannel(), likeEvent.getSource(), viewState.detail.requestId, viewState.detail.algoVersion);
                    // The icon and animation view are updated from the new state.
                    LikeViewHelper.updateLikeState(likeView, likeAnimView, viewState.detail.selfLike == 1, 1);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));

        addDisposable(RxBus.getInstance().toObservable(DanmuReportEvent.class).subscribe(new Consumer<DanmuReportEvent>() {
            @Override
            public void accept(@NonNull DanmuReportEvent event) throws Exception {
                if (!isPaused) {
                    trackClick("danmu_report");
                    // The dialog is created once and retargeted for each report.
                    if (reportDialog == null) {
                        reportDialog = new ReportDialog(GraphicActivity.this);
                    }
                    reportDialog.setTarget(event.target);
                    reportDialog.show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        }));

        addDisposable(RxBus.getInstance().toObservable(ClickEvent.class).subscribe(new Consumer<ClickEvent>() {
            @Override
            public void accept(ClickEvent event) throws Exception {
                if (event == null || isPaused) return;
                // "graphic_close_all_danmu" hides the switch icon; any other click name shows it
                // again, and every name is tracked.
                if (event.name.equals("graphic_close_all_danmu")) {
                    danmuSwitchView.setVisibility(View.GONE);
                } else {
                    danmuSwitchView.setVisibility(View.VISIBLE);
                }

                trackClick(event.name);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));

        addDisposable(RxBus.getInstance().toObservable(ShareEvent.class).subscribe(new Consumer<ShareEvent>() {
            @Override
            public void accept(ShareEvent event) throws Exception {
                // Share results for other content are ignored; result 1 counts as success and
                // earns SHARE gold.
                if (event.getContentId() == viewState.detail.contentId) {
                    int success = 0;
                    if (event.getResult() == 1) {
                        success = 1;
                        goldManager.loadGoldByType(ActionType.SHARE.code);
                    }
                    StatReporter.reportShare(viewState.detail, ShareUtils.getShareChannelName(event.getPlatform(), GraphicActivity.this), success, getSourcePageOrChannel(), event.getSource(), viewState.detail.requestId, viewState.detail.algoVersion);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));

        addDisposable(RxBus.getInstance().toObservable(ImageClickEvent.class).subscribe(new Consumer<ImageClickEvent>() {
            @Override
            public void accept(ImageClickEvent event) throws Exception {
                // Opens the viewer with every image of this content starting at the tapped
                // position; nothing happens without images.
                if (isResumed() && images != null && images.size() != 0) {
                    ImageActivity.start(GraphicActivity.this, images, event.getPosition());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));

        addDisposable(RxBus.getInstance().toObservable(ImageSizeEvent.class).subscribe(new Consumer<ImageSizeEvent>() {
            @Override
            public void accept(ImageSizeEvent event) throws Exception {
                if (isResumed()) {
                    // The first image item whose url matches gets the reported width and height,
                    // is rebound through replaceItem, and the search stops there.
                    List<ListItem> listItems = contentAdapter.getItems();
                    if (listItems != null && listItems.size() != 0) {
                        for (int i = 0; i < listItems.size(); i++) {
                            ListItem item = listItems.get(i);
                            if (item instanceof GraphicImageItem) {
                                GraphicImageItem imgItem = (GraphicImageItem) item;
                                if (imgItem.getGraphic().image.url.equals(event.getUrl())) {
                                    imgItem.getGraphic().image.width = event.getWidth();
                                    imgItem.getGraphic().image.height = event.getHeight();
                                    contentAdapter.replaceItem(i, imgItem);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));


        addDisposable(RxBus.getInstance().toObservable(DetailDialogEvent.class).subscribe(new Consumer<DetailDialogEvent>() {
            @Override
            public void accept(DetailDialogEvent event) throws Exception {
                // Opens the detail dialog only for non-empty content while resumed.
                if (isResumed() && !TextUtils.isEmpty(event.getContent())) {
                    showDetailDialog(event.getContent());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    private void showReplyDialog(final DanmuReplyEvent event) {
        String userName = event.getDanmuku().name;
        // One dialog is reused; its target name and listener are reset for each event so the
        // listener captures the current event.
        if (replyDialog == null) {
            replyDialog = new ReplyDialog(this);
        }
        replyDialog.setTargetName(userName);
        replyDialog.show();
        replyDialog.setOnReplyListener(new ReplyDialog.ReplyListener() {
            @Override
            public void onReply(String content) {
                // Empty reply text shows the same prompt as an empty danmu and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(GraphicActivity.this, getString(R.string.activity_content_danmu_null_prompt), Toast.LENGTH_SHORT).show();
                } else {
                    postReply(event, replyDialog, content);
                }
            }
        });
    }

    private void scrollToMessage() {
        // Cleared first so the jump runs once even if parsing below fails.
        fromPush = false;
        Intent intent = getIntent();
        long danmuId = 0;
        int msgType = 0;
        try {
            Uri uri = intent.getData();
            // If msg_type cannot be parsed it stays 0, which matches no branch, so no scroll
            // happens; a bad danmu_id leaves 0.
            msgType = Integer.parseInt(uri.getQueryParameter("msg_type"));
            danmuId = Long.parseLong(uri.getQueryParameter("danmu_id"));
        } catch (Exception e) {
        }
        // Offset is the body sum plus GoldGainCache's total.
        int offset = GoldGainCache.getInstance().sumGain(hashCode()) + GoldGainCache.getInstance().getTotal();
        if (msgType == 1) {
            // Type 1 scrolls to the body end plus 135dp.
            contentScroll.smoothScrollTo(0, GoldGainCache.getInstance().sumGain(hashCode()) + getResources().getDimensionPixelOffset(R.dimen.spacing_135dp));
        } else if (msgType == 2) {
            // The index comes from the overlay's list and is used as a child index of
            // contentRecyclerView; with no match it is 0.
            int pos = findDanmuIndex(danmuId);
            View item = contentRecyclerView.getChildAt(pos);
            if (item != null) {
                contentScroll.smoothScrollTo(0, (int) (item.getY() + offset));
            }
        } else if (msgType == 3) {
            int pos = findDanmuIndex(danmuId);
            View item = contentRecyclerView.getChildAt(pos);
            // Type 3 first scrolls to the offset, then to the danmu's row when that child view
            // exists.
            contentScroll.smoothScrollTo(0, offset);
            if (item != null) {
                contentScroll.smoothScrollTo(0, (int) (item.getY() + offset));
            }
        } else if (msgType == 4) {
            // Type 4 scrolls to the offset only.
            contentScroll.smoothScrollTo(0, offset);
        }
    }

    private int findDanmuIndex(long id) {
        // Returns the first matching index, or 0 for an empty list or no match, so no match and a
        // match at index 0 look the same.
        int pos = 0;
        List<Danmuku> list = danmuManager.getDanmus();
        if (list == null || list.size() == 0) {
            return pos;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void toggleDanmuPanel() {
        // Shows the switch popup anchored to the comment bar, or closes it if it is already
        // showing.
        if (!danmuSwitchPopup.isShowing()) {
            danmuSwitchPopup.showAt(commentBar);
        } else {
            danmuSwitchPopup.dismiss();
        }
    }


    //数据统计
    private void trackClick(String name) {
        // Empty names and a missing viewState are ignored.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (viewState == null)
            return;
        // Any exception, such as from a detail without an author, is swallowed, so tracking never
        // breaks the click that called it.
        try {
            ContentDetail detail = viewState.detail;
            Author author = detail.author;
            EventTracker.trackEvent(name);
            StatReporter.reportClick(author.uid, author.name, detail.contentId, detail.title, detail.type, name);
        } catch (Exception e) {
        }
    }

    //弹幕打点
    private void trackDanmu(String content, String source) {
        // Reports the danmu text with its source and the detail's request and algorithm ids.
        StatReporter.reportDanmu(viewState.detail, content, getSourcePageOrChannel(), source, viewState.detail.requestId, viewState.detail.algoVersion);
    }

    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        super.onNetworkStateChanged(networkState);
        // Reloads only when nothing has rendered yet; any successful load adds at least the title,
        // and the isLoading guard prevents a second request.
        if (contentAdapter != null && contentAdapter.getItemCount() == 0) {
            loadDetail();
        }
    }

    private String getSourcePageOrChannel() {
        // The link's channel source wins over the base class source page whenever it is set.
        return TextUtils.isEmpty(channelSource) ? getSourcePage() : channelSource;
    }
}
