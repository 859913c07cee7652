/*
 * Runs a video detail screen that loads one content's detail, plays it on the first page of a
 * vertically paging list, and appends related videos as further pages as the user scrolls. Page
 * snapping decides which VideoHolder is current: each switch releases the old holder's player,
 * fetches the new content from ContentCache by id, reports a view and reloads its danmaku. Player
 * callbacks arrive through playerListener and set playMode, which, with the alpha and
 * negative-padding animators, decides which bars, inputs and overlays are visible. A 2-second Rx
 * interval moves danmaku whose timeline start has passed into the comment list. Handlers time the
 * auto-hide of controls, the restart of that interval after a touch, and the auto-scroll to the
 * next page. Likes, shares, sent danmaku and play-progress statistics go to ApiService or the stat
 * reporters and write changes back to the cached content.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.tianma.netdetector.lib.NetworkState;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;
import com.ixdalia.lishijie.acgfun.bean.ContentVideo;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.bean.NextImage;
import com.ixdalia.lishijie.acgfun.bean.ShareData;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.ContentViewEvent;
import com.ixdalia.lishijie.acgfun.event.ShareEvent;
import com.ixdalia.lishijie.acgfun.holder.VideoHolder;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.NullDanmuItem;
import com.ixdalia.lishijie.acgfun.item.VideoCommentItem;
import com.ixdalia.lishijie.acgfun.item.VideoItem;
import com.ixdalia.lishijie.acgfun.share.ShareHelper;
import com.ixdalia.lishijie.acgfun.share.ShareInfo;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.state.ActionType;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.GoldManager;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.ShareUtils;
import com.ixdalia.lishijie.acgfun.util.ViewVisibilityHelper;
import com.ixdalia.lishijie.acgfun.util.focus.FocusButtonController;
import com.ixdalia.lishijie.acgfun.video.ContentCache;
import com.ixdalia.lishijie.acgfun.video.ScreenModeManager;
import com.ixdalia.lishijie.acgfun.video.ScreenUtils;
import com.ixdalia.lishijie.acgfun.video.VideoEventListener;
import com.ixdalia.lishijie.acgfun.video.VideoPlayer;
import com.ixdalia.lishijie.acgfun.video.VideoPlayerManager;
import com.ixdalia.lishijie.acgfun.video.VideoVhManager;
import com.ixdalia.lishijie.acgfun.widget.CommentDialog;
import com.ixdalia.lishijie.acgfun.widget.RoundImageView;
import com.ixdalia.lishijie.acgfun.widget.SubscribeTextView;
import com.ixdalia.lishijie.acgfun.widget.VideoRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The activity is the click listener for every control registered in initViews, and onClick
 * dispatches on the view id.
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {

    // buttons
    private ImageView backImageView;
    private TextView titleTextView;

    // barrage
    private TextView allTimeTextView;
    private TextView progressTimeTextView;
    private RecyclerView commentRecyclerView;
    /**
     * Rows of danmaku shown over the video. The timer and sendDanmu add VideoCommentItem rows and
     * make sure a single NullDanmuItem sits at index 0 once rows exist.
     */
    private ItemAdapter commentAdapter;
    private LinearLayoutManager commentLayoutManager;

    // recommends
    private VideoRecyclerView videoRecyclerView;
    private ItemAdapter videoAdapter;
    private LinearLayoutManager videoLayoutManager;

    // content
    private TextView authorTextView;
    private TextView authorDescTextView;
    private TextView hotCountTextView;
    private ImageView avatarImageView;

    // progress
    private SeekBar progressSeekBar;

    // controls
    private LinearLayout topLayout;
    private LinearLayout titleLayout;
    private LinearLayout progressingLayout;
    private LinearLayout bottomLayout;
    private LinearLayout inputLayout;
    private LinearLayout fullInputLayout;
    private RelativeLayout commentRelativeLayout;
    private LinearLayout authorLayout;
    private LinearLayout extraLayout;
    private LinearLayout recommendLayout;
    private LinearLayout recommendAllLayout;
    private LinearLayout replayLayout;
    private LinearLayout loadingFailureLayout;

    private ImageView startImageView;
    private ImageView pauseImageView;
    private ImageView screenImageView;
    private TextView sendTextView;
    private TextView fullSendTextView;
    private EditText fullSendEditText;
    private RelativeLayout likeLayout;
    private TextView likeTextView;
    private ImageView likeImageView;
    private LottieAnimationView likeAnimationView;
    private ImageView danmuImageView;
    /**
     * Bound to the current author in bindContentInfo, together with the content id and title as
     * the subscription's source.
     */
    private FocusButtonController subscribeHelper;
    private ImageView shareImageView;

    // data
    private long contentId;
    private int channelId;
    private String channelName;
    /**
     * Content of the page on screen. Titles, likes, sent danmaku and every statistic read it, and
     * it is replaced on a page switch and in playRecommend.
     */
    private ContentRecommend currentContent;
    /**
     * Last content appended to the pager. When the next batch of recommendations arrives, its
     * nextImage is filled from that batch's first video and its row is rebound.
     */
    private ContentRecommend nextContent;
    /**
     * Holder last treated as current. getCurrentHolder resyncs it to the first attached child, and
     * the page-switch paths release its player before replacing it.
     */
    private VideoHolder currentHolder;
    /**
     * True while a like request is in flight, so extra taps on the like button are dropped until
     * it finishes.
     */
    private boolean isLiking = false;

    /**
     * Values of playMode. fadeOutControls sets STATE_DIM, fadeInControls sets STATE_NORMAL, and
     * the full-screen, replay and recommendation paths set STATE_FULLSCREEN and STATE_REPLAY
     * directly.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_FULLSCREEN = 2;
    private static final int STATE_DIM = 3;
    private static final int STATE_REPLAY = 4;
    private int playMode = STATE_NORMAL;
    /**
     * Holds the running danmaku interval. Null or disposed means no timer is running, and
     * startDanmuTimer replaces it on every call.
     */
    private CompositeDisposable danmuDisposable;

    // shows how many recommend video user has choosed to watch
    private int viewedCount = 0;
    /**
     * Content id whose play percent was reported last. reportPlayProgress returns early for the
     * same id, so one content is not reported twice in a row.
     */
    private long lastStatContentId;
    /**
     * Fades the three control bars from alpha 0.3 to 1 in 300 ms. It is built on first use in
     * fadeInControls and then restarted.
     */
    private ValueAnimator showBarsAnimator;
    /**
     * Moves both bar paddings from 0 to minus the 90dp offset in 500 ms, for slideBarsIn.
     */
    private ValueAnimator showBarsAnimator2;
    /**
     * Fades the three control bars from alpha 1 to 0.3 in 500 ms, for fadeOutControls.
     */
    private ValueAnimator hideControlsAnimator;

    /**
     * Both offsets are read lazily from spacing_90dp the first time a bar animation needs them,
     * and stay 0 until then.
     */
    private int topBarOffset;
    private int bottomBarOffset;
    /**
     * Moves both bar paddings from minus the 90dp offset back to 0 in 300 ms, for
     * showBarsAnimated.
     */
    private ValueAnimator hideBarsAnimator;
    /**
     * Guards readSourcePage so the fading item decoration is added to the comment list only once.
     */
    private boolean commentInitialized = false;

    private ShareHelper shareDialog;
    /**
     * Gold reward helper drawn inside parent_rl. Shares, likes, sent danmaku and reads request
     * rewards through it.
     */
    private GoldManager actionTracker;
    private CommentDialog danmuInputDialog;
    /**
     * Checked at the top of loadDanmu; when set, loadDanmu returns without fetching or binding.
     */
    private boolean isLoadingDanmu = false;
    private boolean danmuEnabled = true;
    /**
     * Set only when a send request is actually issued and cleared when it succeeds or fails, so a
     * second send while one is pending returns early.
     */
    private boolean isSendingDanmu = false;

    /**
     * Color strings from R.array.dammu_color. sendDanmu picks one at random for each sent danmaku.
     */
    private String[] danmuColors;
    private ShareData shareData;
    /**
     * Content id that shareData was fetched for. requestShare compares it with the content being
     * shared.
     */
    private long shareDataContentId;

    /**
     * Limits related-video requests to one in flight, since onScrolled calls loadMoreRecommend on
     * every scroll step.
     */
    private boolean isLoadingRecommend = false;
    /**
     * Player position recorded in onPlayBegin. -1 means no start is recorded and
     * reportPlayProgress reports nothing; it goes back to -1 after a play longer than 10 s has
     * been reported.
     */
    private long savedPosition = -1;
    /**
     * Content ids already counted in viewedCount, created lazily by hasViewed.
     */
    private List<Long> viewedContentIds;
    /**
     * Read only from the deep-link URI. When not empty it wins in getPageTag and triggers the open
     * and read statistics after the detail loads.
     */
    private String channelSource;
    private boolean isLoadingDetail = false;
    /**
     * Countdown that widens the progress bar on the first recommendation card and plays that card
     * when it ends. A touch, destroy or a manual pick cancels it.
     */
    private ValueAnimator recommendAnimator;
    private RecommendAnimatorListener recommendAnimatorListener;

    /**
     * Registers page info only once a positive content id is known.
     */
    @Override
    public void refreshPageInfo() {
        if (contentId > 0) {
            setPageInfo("Page_video_details", getPageTag(), contentId);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole activity. onPortrait sets the same flag again after
        // the player leaves full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        initFromIntent();
        initViews();
        // Runs after initViews because the share handler calls actionTracker, which initViews
        // creates.
        releaseReleasables();
        loadDetail();
    }

    /**
     * Prefers the long extra. Only when that is 0 does it read the contentId query parameter of
     * the intent's URI, and channel_source with it. Any exception is swallowed and the id read so
     * far is returned.
     */
    private long readContentId(Intent intent) {
        long id = 0;
        try {
            // An absent extra reads as 0, which sends the code to the URI path.
            id = intent.getLongExtra("content.content.id", 0);
            if (id == 0) {
                Uri uri = intent.getData();
                // With no URI, or with a missing or non-numeric parameter, the exception lands in
                // the empty catch below. The id stays 0 and channelId and channelName keep their
                // field defaults.
                String contentId = uri.getQueryParameter("contentId");
                id = Long.parseLong(contentId);
                channelSource = uri.getQueryParameter("channel_source");
                if ("server".equals(channelSource)) {
                    // Only a deep link whose channel_source is server posts ContentViewEvent(1) to
                    // RxBus subscribers.
                    RxBus.getInstance().post(new ContentViewEvent(1));
                }
            }
            // Page info is set with whatever id was read, even 0; refreshPageInfo later skips ids
            // that are not positive.
            setPageInfo("Page_video_details", getPageTag(), id);
            channelId = intent.getIntExtra("content.channel.id", -1);
            channelName = intent.getStringExtra("content.channel.name");
        } catch (Exception ex) {

        }
        return id;
    }

    /**
     * Subscribes to ShareEvent on the RxBus for the activity's lifetime through addDisposable.
     * Each event is reported against the current content with the platform's channel name, and
     * errors from the bus are ignored.
     */
    private void releaseReleasables() {
        addDisposable(RxBus.getInstance().toObservable(ShareEvent.class).subscribe(new Consumer<ShareEvent>() {

            @Override
            public void accept(ShareEvent event) throws Exception {
                int actionType;
                // A result of 1 counts as a completed share, reported as action type 1 and
                // rewarded with SHARE gold. Any other result is reported as 0 with no reward.
                if (event.getResult() == 1) {
                    actionType = 1;
                    actionTracker.loadGoldByType(ActionType.SHARE.code);
                } else {
                    actionType = 0;
                }
                // Events that arrive before any content is bound are dropped without a report.
                if (currentContent != null) {
                    StatReporter.reportShare(currentContent, ShareUtils.getShareChannelName(event.getPlatform(), VideoActivity.this), actionType, getPageTag(), event.getExtra());
                }
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    private void initViews() {
        // Pauses whatever the shared VideoPlayerManager is playing before this screen's own pages
        // are created.
        VideoPlayerManager.getInstance().pausePlayback();
        initEmptyViewHelper();

        startImageView = (ImageView) findViewById(R.id.video_start_iv);
        pauseImageView = (ImageView) findViewById(R.id.video_pause_iv);
        progressSeekBar = (SeekBar) findViewById(R.id.video_progress_sb);
        screenImageView = (ImageView) findViewById(R.id.video_screen_iv);
        progressTimeTextView = (TextView) findViewById(R.id.video_progress_time_tv);
        allTimeTextView = (TextView) findViewById(R.id.video_all_time_tv);
        progressingLayout = (LinearLayout) findViewById(R.id.video_progressing_ll);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomview_ll);
        inputLayout = (LinearLayout) findViewById(R.id.input_ll);
        fullInputLayout = (LinearLayout) findViewById(R.id.full_input_ll);
        fullSendEditText = (EditText) findViewById(R.id.full_send_et);
        fullSendTextView = (TextView) findViewById(R.id.full_send_tv);
        backImageView = (ImageView) findViewById(R.id.back_iv);
        titleTextView = (TextView) findViewById(R.id.title_tv);
        extraLayout = (LinearLayout) findViewById(R.id.extra_ll);
        avatarImageView = (ImageView) findViewById(R.id.avatar_iv);
        authorTextView = (TextView) findViewById(R.id.author_tv);
        authorDescTextView = (TextView) findViewById(R.id.author_desc_tv);
        hotCountTextView = (TextView) findViewById(R.id.hot_count_tv);
        shareImageView = (ImageView) findViewById(R.id.share_iv);
        topLayout = (LinearLayout) findViewById(R.id.top_ll);
        titleLayout = (LinearLayout) findViewById(R.id.title_ll);

        videoRecyclerView = (VideoRecyclerView) findViewById(R.id.video_rv);
        videoAdapter = new ItemAdapter(this);
        videoLayoutManager = new LinearLayoutManager(this);
        videoRecyclerView.setLayoutManager(videoLayoutManager);
        videoRecyclerView.setAdapter(videoAdapter);
        // No detached views are cached, so a page scrolled off screen goes straight to the
        // recycled pool and is rebound when it comes back.
        videoRecyclerView.setItemViewCacheSize(0);
        // A replaced row (the next image, bindRecommendList) rebinds its own holder, so the page
        // that is playing keeps its player.
        ((SimpleItemAnimator) videoRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Each fling snaps to exactly one page, so when the list is at rest one page fills it and
        // the first visible position is the current page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(videoRecyclerView);
        videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstViewPosition = videoLayoutManager.findFirstVisibleItemPosition();
                    int finalViewPosition = videoLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // The first visible and first completely visible positions are equal only when
                    // the top page is wholly on screen. After a snap this marks a finished page
                    // change rather than a stop halfway between pages.
                    if (firstViewPosition == finalViewPosition) {
                        View view = videoLayoutManager.getChildAt(0);
                        if (view != null) {
                            // Comparing with lastPosition stops a settle back onto the same page
                            // from restarting it.
                            if (lastPosition != videoLayoutManager.findFirstVisibleItemPosition()) {
                                lastPosition = videoLayoutManager.findFirstVisibleItemPosition();
                                VideoHolder newHolder = (VideoHolder) videoRecyclerView.getChildViewHolder(view);
                                // The outgoing player is released before the new holder resumes,
                                // so the old page stops before the new one starts.
                                currentHolder.getPlayer().release();
                                currentHolder = newHolder;
                                if (newHolder != null) {
                                    newHolder.resume();
                                    // bindDetail and bindRecommendList put every row's content
                                    // into ContentCache before adding the row, so the id lookup
                                    // finds the entry that likes and danmaku updates also write.
                                    currentContent = ContentCache.getInstance().get(newHolder.getRecommend().contentId);
                                    reportContentView();
                                    newHolder.setVideoListener(playerListener);
                                    // loadDanmu ends in bindContentInfo, which refreshes the
                                    // title, author and like views for the new page.
                                    loadDanmu();
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dx == 0 && dy == 0) {
                    lastPosition = videoLayoutManager.findFirstVisibleItemPosition();
                } else {
                    // Every non-zero scroll step checks the load-more threshold;
                    // isLoadingRecommend keeps this to one request at a time.
                    loadMoreRecommend();
                }
            }
        });

        authorLayout = (LinearLayout) findViewById(R.id.author_ll);
        sendTextView = (TextView) findViewById(R.id.send_tv);
        likeLayout = (RelativeLayout) findViewById(R.id.like_rl);
        likeTextView = (TextView) findViewById(R.id.like_tv);
        likeImageView = (ImageView) findViewById(R.id.like_iv);
        likeAnimationView = (LottieAnimationView) findViewById(R.id.like_lav);
        danmuImageView = (ImageView) findViewById(R.id.danmu_iv);
        commentRelativeLayout = (RelativeLayout) findViewById(R.id.comment_rl);
        subscribeHelper = FocusButtonController.create(this, null, (SubscribeTextView) findViewById(R.id.author_subscribe_tv), true);
        recommendLayout = (LinearLayout) findViewById(R.id.video_recommend_ll);
        recommendAllLayout = (LinearLayout) findViewById(R.id.video_recommend_all_ll);
        replayLayout = (LinearLayout) findViewById(R.id.video_replay_ll);
        loadingFailureLayout = (LinearLayout) findViewById(R.id.video_loading_failure_ll);

        backImageView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        avatarImageView.setOnClickListener(this);
        authorTextView.setOnClickListener(this);
        authorDescTextView.setOnClickListener(this);
        screenImageView.setOnClickListener(this);
        startImageView.setOnClickListener(this);
        pauseImageView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        danmuImageView.setOnClickListener(this);
        fullSendTextView.setOnClickListener(this);
        replayLayout.setOnClickListener(this);

        commentRecyclerView = (RecyclerView) findViewById(R.id.comment_rv);

        // Must run after commentRecyclerView is found, because it returns without adding the
        // fading decoration while the list is null.
        readSourcePage();

        commentRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the danmaku list stops the timer and any pending restart, so nothing
                // auto-scrolls the list under the finger.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        disposeDanmuTimer();
                        danmuHandler.removeCallbacksAndMessages(null);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger schedules a restart 3 s later. danmuHandler only
                        // restarts the timer if the list has rows.
                        danmuHandler.sendEmptyMessageDelayed(0, 3000);
                        break;
                }
                // Returning false leaves the RecyclerView's own touch handling in place, so the
                // list still scrolls by hand.
                return false;
            }
        });
        commentAdapter = new ItemAdapter(this);
        commentRecyclerView.setAdapter(commentAdapter);
        commentLayoutManager = new LinearLayoutManager(this);
        commentRecyclerView.setLayoutManager(commentLayoutManager);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Starts the first 5-second auto-hide countdown. dispatchTouchEvent restarts it on every
        // touch.
        hideControlsHandler.sendEmptyMessageDelayed(0, 5000);
        actionTracker = new GoldManager();
        actionTracker.setElevated(true);
        // GoldManager draws its reward view inside parent_rl, raised above the other views because
        // setElevated is called with true.
        actionTracker.attachGoldView((RelativeLayout) findViewById(R.id.parent_rl));
        actionTracker.updateVisibility();
    }

    /**
     * Adds, once, an item decoration that fades out the top of the danmaku list. onDraw opens an
     * offscreen layer before the rows draw into it. onDrawOver then paints a gradient rectangle in
     * DST_IN mode over the rows and restores the layer, which composites the masked result onto
     * the screen.
     */
    public void readSourcePage() {
        if (commentRecyclerView != null && !commentInitialized) {
            commentInitialized = true;
            maskPaint = new Paint();
            // DST_IN keeps the pixels already in the layer and scales their alpha by the source
            // alpha, so the gradient works as a mask over the rows.
            final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            maskPaint.setXfermode(xfermode);
            // Alpha goes from 0 at y=0 to full at y=100 and is clamped past that. A row pixel at
            // y=50 keeps about half its alpha, and one at y=150 keeps all of it.
            fadeGradient = new LinearGradient(0, 0, 0, 100, new int[]{0, 0xFF000000}, null, Shader.TileMode.CLAMP);
            commentRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                    // The layer opened here must be closed by the restoreToCount in onDrawOver;
                    // the rows are drawn into it between the two calls.
                    savedLayerCount = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                }

                @Override
                public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDrawOver(c, parent, state);
                    // The xfermode is set again on each draw because it is cleared to null after
                    // the rectangle is drawn below.
                    maskPaint.setXfermode(xfermode);
                    maskPaint.setShader(fadeGradient);
                    // Only the top 200 px are masked. With the clamped gradient, pixels from 100
                    // to 200 are multiplied by full alpha and stay as drawn.
                    c.drawRect(0, 0, parent.getRight(), 200, maskPaint);
                    maskPaint.setXfermode(null);
                    c.restoreToCount(savedLayerCount);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
        }
    }

    /**
     * Save count returned by saveLayer in onDraw and handed back to restoreToCount in onDrawOver.
     */
    private int savedLayerCount;
    private LinearGradient fadeGradient;
    private Paint maskPaint;

    /**
     * Asks for more related videos once the last visible row is within the last four adapter
     * positions. With 10 items this starts at position 6. The request uses the current content's
     * id, so each batch relates to the page being watched.
     */
    private void loadMoreRecommend() {
        int position = videoLayoutManager.findLastVisibleItemPosition();
        if (position >= videoAdapter.getItemCount() - 4) {
            loadRecommendList(currentContent.contentId);
        }
    }

    @Override
    protected void initLoadingHelper() {
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        contentId = readContentId(intent);

        // Loaded once here so sendDanmu can pick a color without reading resources on each send.
        danmuColors = getResources().getStringArray(R.array.dammu_color);
    }

    /**
     * Treats the first attached child of the pager as current. If its holder differs from
     * currentHolder, it becomes currentHolder and receives playerListener, but the old player is
     * not released here. The scroll listener and playRecommend release it themselves. Returns null
     * before any page is laid out.
     */
    private VideoHolder getCurrentHolder() {
        View itemView = videoLayoutManager.getChildAt(0);
        if (itemView != null) {
            // Same holder as before, so nothing is rebound.
            if (currentHolder == videoRecyclerView.getChildViewHolder(itemView)) {
                return currentHolder;
            } else {
                currentHolder = (VideoHolder) videoRecyclerView.getChildViewHolder(itemView);
                if (currentHolder != null) {
                    // playerListener moves to the holder that is now first, so callbacks from its
                    // player update this screen.
                    currentHolder.setVideoListener(playerListener);
                    return currentHolder;
                }
            }
        }
        return null;
    }

    /**
     * A no-op until a page exists. bindDetail posts it so the first page is laid out before it
     * runs.
     */
    private void playCurrent() {
        if (getCurrentHolder() != null) {
            getCurrentHolder().getPlayer().play();
        }
    }

    private void pauseCurrent() {
        if (getCurrentHolder() != null) {
            getCurrentHolder().getPlayer().pause();
        }
    }

    /**
     * Hands the full-screen toggle to the current player. The player then calls onFullScreen or
     * onPortrait on playerListener.
     */
    private void switchScreenMode() {
        if (getCurrentHolder() != null) {
            getCurrentHolder().getPlayer().toggleScreen();
        }
    }

    @Override
    public void onBackPressed() {
        if (getCurrentHolder() == null || !getCurrentHolder().getPlayer().switchToPortrait()) {
            super.onBackPressed();
        }
    }

    // **********************************************
    // HTTP operations
    // **********************************************

    private void loadRecommendList(long id) {
        // Requests related videos for the given id. The flag blocks overlapping requests and is
        // cleared in both the success and the error path, so a later scroll can try again.
        if (!isLoadingRecommend) {
            isLoadingRecommend = true;
            addDisposable(ApiService.getInstance()
                    .getRelatedVideos(SessionManager.getInstance().getSessionId(), id, System.currentTimeMillis(), 3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<List<ContentRecommend>>>() {

                        @Override
                        public void accept(Wrapper<List<ContentRecommend>> wrapper) throws Exception {
                            isLoadingRecommend = false;
                            if (wrapper != null) {
                                // A null wrapper, null data or an empty list leaves the pager
                                // unchanged.
                                if (wrapper.data != null && wrapper.data.size() > 0) {
                                    bindRecommendList(wrapper.data);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            isLoadingRecommend = false;
                        }
                    }));
        }
    }

    // **********************************************
    // Video others operations
    // **********************************************

    private Handler danmuHandler = new Handler(new Handler.Callback() {

        // Restarts the danmaku timer after a touch on the list ends, but only if the list already
        // has rows. An empty list stays idle until playback restarts the timer.
        @Override
        public boolean handleMessage(Message msg) {
            if (commentAdapter == null || commentAdapter.getItemCount() == 0) {
                return false;
            }
            startDanmuTimer();
            return false;
        }
    });

    // **********************************************
    // Load data
    // **********************************************

    private void loadDetail() {
        // Loads the opened content's detail, with at most one request at a time. While loading it
        // shows the empty view and hides the failure layout. On success it requests READ gold for
        // contentId, binds the detail and then asks for recommendations. On failure it shows the
        // failure layout, and a tap on it or a network change retries.
        if (isLoadingDetail) {
            return;
        }
        isLoadingDetail = true;
        showEmptyViewIfEmpty((ItemAdapter) null);
        loadingFailureLayout.setVisibility(View.GONE);
        ApiService service = ApiService.getInstance();
        addDisposable(service.getContentDetail(SessionManager.getInstance().getSessionId(), System.currentTimeMillis(), contentId,
                -1, ScreenUtil.getScreenWidth(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<ContentDetail>>() {

                    @Override
                    public void accept(@NonNull Wrapper<ContentDetail> wrapper) throws Exception {
                        isLoadingDetail = false;
                        // The empty view is hidden in both paths before the result is handled.
                        hideEmptyView();
                        if (wrapper != null) {
                            if (wrapper.data != null) {
                                actionTracker.loadGoldByTask(contentId, ActionType.READ.code);
                                bindDetail(wrapper.data);
                                // Recommendations are requested only after the detail row is
                                // added, so the opened content stays the first page.
                                loadRecommendList(contentId);
                                // Open and read statistics are sent here only for deep links that
                                // carried channel_source.
                                if (!TextUtils.isEmpty(channelSource)) {
                                    StatReporter.reportDetailOpen(wrapper.data, channelSource, 0, 0);
                                    EventTracker.trackContentRead(wrapper.data.type, "", channelSource);
                                }
                            }
                        }
                    }
                },
                new Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        isLoadingDetail = false;
                        hideEmptyView();
                        // The gold view is asked to hide after a delay, since no content was
                        // loaded to reward.
                        actionTracker.hideViewDelayed();
                        loadingFailureLayout.setVisibility(View.VISIBLE);
                        // A new click listener is set on every failure, and each tap runs
                        // loadDetail again.
                        loadingFailureLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loadDetail();
                            }
                        });
                    }
                }));
    }

    /**
     * Fetches danmaku when the current content has none stored, or when playerListener is null;
     * otherwise it binds the content at once. Both the success and the failure path end in
     * bindContentInfo, which reads currentContent at that moment.
     */
    private void loadDanmu() {
        if (isLoadingDanmu) {
            return;
        }
        if (currentContent == null || currentContent.danmakus == null || currentContent.danmakus.size() <= 0 ||
                playerListener == null) {
            // The content is captured so the response is stored on the content it was requested
            // for, even if the user has paged on meanwhile.
            final ContentRecommend requestedContent = currentContent;
            addDisposable(ApiService.getInstance().getDanmakus(SessionManager.getInstance().getSessionId(), System.currentTimeMillis(), requestedContent.contentId)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<List<Danmuku>>>() {

                @Override
                public void accept(@NonNull Wrapper<List<Danmuku>> wrapper) throws Exception {
                    isLoadingDanmu = false;
                    commentAdapter.clear();
                    if (wrapper != null && wrapper.data != null && wrapper.data.size() > 0) {
                        List<Danmuku> danmus = wrapper.data;
                        // Reversed in place, so the stored list runs in the opposite order to the
                        // one received.
                        Collections.reverse(danmus);
                        requestedContent.danmakus = danmus;
                        // Written back to ContentCache so a later visit to this page finds the
                        // danmaku and skips the fetch.
                        ContentCache.getInstance().update(requestedContent);
                    }

                    bindContentInfo();
                }
            }, new Consumer<Throwable>() {

                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    isLoadingDanmu = false;
                    bindContentInfo();
                }
            }));
        } else {
            bindContentInfo();
        }
    }

    // **********************************************
    // Bind data
    // **********************************************

    private void bindDetail(ContentDetail contentDetail) {
        // Copies the detail's fields into a ContentRecommend, so the first page uses the same
        // model and cache as recommendations. nextContent starts as this content, so the first
        // batch of recommendations fills its nextImage.
        ContentRecommend content = new ContentRecommend();
        content.author = contentDetail.author;
        content.contentId = contentDetail.contentId;
        content.title = contentDetail.title;
        content.desc = contentDetail.desc;
        content.type = contentDetail.type;
        content.viewCount = contentDetail.viewCount;
        content.video = contentDetail.video;
        content.like = contentDetail.like;
        content.selfLike = contentDetail.selfLike;
        currentContent = content;
        nextContent = content;
        // Cached before its row is added, so a page switch or playRecommend can look it up by id.
        ContentCache.getInstance().put(currentContent);
        videoAdapter.addItem(VideoItem.of(currentContent));
        loadDanmu();
        reportContentView();
        // Posted so it runs after the pager has laid out the new row and getCurrentHolder can find
        // its holder.
        videoRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                playCurrent();
            }
        });
    }

    /**
     * Sends addViewCount for the current content. The result is not moved to the main thread, and
     * both consumers ignore the outcome.
     */
    private void reportContentView() {
        if (currentContent != null) {
            addDisposable(ApiService.getInstance().addViewCount(currentContent.contentId + "")
                    .subscribe(new Consumer<Wrapper<String>>() {

                        @Override
                        public void accept(Wrapper<String> stringWrapper) throws Exception {

                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    }));
        }
    }

    /**
     * Fills the title, view count, author block and like state from currentContent. Without an
     * author, the avatar falls back to default_avatar and the name texts are emptied.
     */
    private void bindContentInfo() {
        titleTextView.setText(currentContent.title);
        hotCountTextView.setText(currentContent.viewCount + "");
        Author author = currentContent.author;
        if (author != null) {
            GlideHelper.loadImageCropped(null, this, author.avatar, avatarImageView);
            authorTextView.setText(author.name);
            authorDescTextView.setText(author.desc);
            subscribeHelper.bind(author, "subscribe_flay");
            subscribeHelper.setSourceId(currentContent.contentId);
            subscribeHelper.setSource(currentContent.title);
            subscribeHelper.setAuthor(author);
        } else {
            avatarImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
            authorTextView.setText("");
            authorDescTextView.setText("");
        }
        // Passes false so the static icon is shown. Only a finished like toggle passes true to
        // play the animation.
        updateLikeState(false);
        // Clearing the rows makes the next timer tick add again every danmaku already due for this
        // content, starting from an empty list.
        commentAdapter.clear();
    }

    /**
     * A selfLike of 1 shows either the Lottie animation, when isAnim is true, or the static liked
     * icon. Any other value shows the white icon. The count text is refreshed in every case.
     */
    private void updateLikeState(boolean isAnim) {
        if (currentContent.selfLike == 1) {
            if (isAnim) {
                likeAnimationView.setVisibility(View.VISIBLE);
                likeImageView.setVisibility(View.GONE);
                likeAnimationView.playAnimation();
            } else {
                likeImageView.setVisibility(View.VISIBLE);
                likeAnimationView.setVisibility(View.GONE);
                likeImageView.setImageDrawable(getResources().getDrawable(R.drawable.content_like_below));
            }
        } else {
            likeImageView.setVisibility(View.VISIBLE);
            likeAnimationView.setVisibility(View.GONE);
            likeImageView.setImageDrawable(getResources().getDrawable(R.drawable.like_white));
        }
        likeTextView.setText(currentContent.like + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        playCurrent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseCurrent();
        if (getCurrentHolder() != null) {
            getCurrentHolder().getPlayer().release();
        }
        StatReporter.reportViewedCount(viewedCount);
        EventTracker.trackViewedCount(viewedCount);
        viewedCount = 1;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (danmuInputDialog != null) {
            danmuInputDialog.dismiss();
        }
        if (shareDialog != null) {
            shareDialog.release();
        }
        if (getCurrentHolder() != null) {
            getCurrentHolder().getPlayer().release();
        }
        // The pages' shared engine goes too, so a prepare still pending cannot start playing
        // after the screen is gone.
        VideoVhManager.getInstance().release();
        // The screen mode is kept app-wide; a screen closed in full screen must not open the next
        // one in it.
        ScreenModeManager.getInstance().setScreenMode(ScreenModeManager.MODE_PORTRAIT);
        if (hideControlsHandler != null) {
            hideControlsHandler.removeCallbacksAndMessages(null);
        }
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
        if (danmuHandler != null) {
            danmuHandler.removeCallbacksAndMessages(null);
        }
        cancelAnimators();
        disposeDanmuTimer();
        super.onDestroy();
    }

    /**
     * Cancels each animator and drops the reference. recommendAnimator loses its listeners first
     * because cancel also delivers onAnimationEnd, which would otherwise start playRecommend.
     */
    private void cancelAnimators() {
        if (recommendAnimator != null) {
            recommendAnimator.removeAllListeners();
            recommendAnimator.cancel();
            recommendAnimator = null;
        }

        if (hideBarsAnimator != null) {
            hideBarsAnimator.cancel();
            hideBarsAnimator = null;
        }
        if (showBarsAnimator2 != null) {
            showBarsAnimator2.cancel();
            showBarsAnimator2 = null;
        }
        if (showBarsAnimator != null) {
            showBarsAnimator.cancel();
            showBarsAnimator = null;
        }
        if (hideControlsAnimator != null) {
            hideControlsAnimator.cancel();
            hideControlsAnimator = null;
        }
    }

    // **********************************************
    // onClick
    // **********************************************

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The back icon repeats onBackPressed: it first tries to leave
        // full screen and finishes only if that is not possible.
        switch (v.getId()) {
            case R.id.back_iv:
                if (getCurrentHolder() == null || !getCurrentHolder().getPlayer().switchToPortrait()) {
                    finish();
                }
                break;
            case R.id.avatar_iv:
                // The author page is opened only when the current content has an author, so
                // tapping the avatar before the detail loads does nothing.
                if (currentContent != null && currentContent.author != null) {
                    trackEvent("avatar");
                    AuthorActivity.start(this, currentContent.author.uid, getPageName());
                }
                break;
            case R.id.share_iv:
                // The share dialog may appear later, after share data is fetched, but the tap is
                // tracked right away.
                requestShare();
                trackEvent("share");
                break;
            case R.id.video_start_iv:
                playCurrent();
                trackEvent("play");
                break;
            case R.id.video_pause_iv:
                pauseCurrent();
                trackEvent("pause");
                break;
            case R.id.video_screen_iv:
                switchScreenMode();
                break;
            case R.id.danmu_iv:
                setDanmuEnabled(!danmuEnabled);
                break;
            case R.id.send_tv:
                // In screen model 2 the inline input at the bottom is shown. Otherwise one
                // CommentDialog is created on first use and reused. In both cases playback pauses
                // while typing, and a finished send, successful or failed, calls playCurrent
                // again.
                if (getCurrentHolder() == null || 2 != getCurrentHolder().getPlayer().getScreenModel()) {
                    if (danmuInputDialog == null) {
                        danmuInputDialog = new CommentDialog(this);
                        danmuInputDialog.setOnSendListener(danmuSendCallback);
                    }
                    danmuInputDialog.show();
                } else {
                    showFullInput();
                }
                // A dimmed screen is brought back to full opacity before typing.
                if (playMode == STATE_DIM) {
                    fadeInControls();
                }
                pauseCurrent();
                break;
            case R.id.like_rl:
                toggleLike();
                break;
            case R.id.full_send_tv:
                // Empty text is ignored here. After a successful send the inline input is hidden
                // and its text cleared.
                if (!TextUtils.isEmpty(fullSendEditText.getText().toString())) {
                    sendDanmu(fullSendEditText.getText().toString(), "detail_content");
                }
                break;
            case R.id.video_replay_ll:
                playCurrent();
                trackEvent("play");
                break;
            default:
                break;
        }
    }

    /**
     * Stops the auto-hide so the bars stay while typing, runs the bar slide, shows the inline
     * input and opens the soft keyboard on it.
     */
    private void showFullInput() {
        hideControlsHandler.removeCallbacksAndMessages(null);
        slideBarsIn();
        fullInputLayout.setVisibility(View.VISIBLE);
        fullSendEditText.requestFocus();
        ViewVisibilityHelper.showSoftInput(fullSendEditText);
    }

    /**
     * Changes only the icon and the danmaku container's visibility. The timer keeps filling the
     * list behind a hidden container.
     */
    private void setDanmuEnabled(boolean enabled) {
        danmuEnabled = enabled;
        if (danmuEnabled) {
            danmuImageView.setImageDrawable(getResources().getDrawable(R.drawable.video_danmu_open));
            commentRelativeLayout.setVisibility(View.VISIBLE);
            trackEvent("open_danmu");
        } else {
            danmuImageView.setImageDrawable(getResources().getDrawable(R.drawable.video_danmu_close));
            commentRelativeLayout.setVisibility(View.GONE);
            trackEvent("close_danmu");
        }
    }

    /**
     * Needs no like in flight, a positive contentId and bound content. Without a session id it
     * opens login instead. It sends the current selfLike value, and only after success flips
     * selfLike and moves the count by one: 0 with 12 likes becomes 1 with 13. LIKE gold is
     * requested only when liking, and the result is written to ContentCache.
     */
    private void toggleLike() {
        if (!isLiking && contentId > 0 && currentContent != null) {
            boolean isLogined = !TextUtils.isEmpty(SessionManager.getInstance().getSessionId());
            if (!isLogined) {
                startPage(this, getPageName(), LoginActivity.class);
            } else {
                if (currentContent.selfLike == 0) {
                    trackEvent("like");
                } else {
                    trackEvent("unlike");
                }
                // Set only after the login check, so the login path never blocks later taps.
                isLiking = true;
                addDisposable(ApiService.getInstance().setLike(SessionManager.getInstance().getSessionId(), System.currentTimeMillis(), currentContent.contentId,
                        currentContent.selfLike).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<String>>() {

                    @Override
                    public void accept(@NonNull Wrapper<String> rst) throws Exception {
                        isLiking = false;
                        // The local state changes only on success; a failed request just clears
                        // isLiking and leaves the icon as it was.
                        if (currentContent.selfLike == 1) {
                            currentContent.selfLike = 0;
                            currentContent.like--;
                        } else {
                            actionTracker.loadGoldByType(ActionType.LIKE.code);
                            currentContent.selfLike = 1;
                            currentContent.like++;
                        }
                        StatReporter.reportLike(currentContent, getPageTag(), getPageName());
                        ContentCache.getInstance().update(currentContent);
                        updateLikeState(true);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        isLiking = false;
                    }
                }));
            }
        }
    }

    /**
     * Shares the content on screen. Before anything is bound it falls back to contentId, so a
     * share after paging covers the current page and not the opened one.
     */
    private void requestShare() {
        // Share data is fetched once per content and kept for later shares of it.
        final long shareContentId = currentContent != null ? currentContent.contentId : contentId;
        if (shareData != null && shareDataContentId == shareContentId) {
            showShareDialog();
        } else {
            addDisposable(ApiService.getInstance()
                    .getShareData(shareContentId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<ShareData>>() {

                        @Override
                        public void accept(Wrapper<ShareData> wrapper) throws Exception {
                            // A null wrapper shows nothing. Otherwise the data is stored with its
                            // content id for reuse and the dialog opens.
                            if (wrapper != null) {
                                shareData = wrapper.data;
                                shareDataContentId = shareContentId;
                                showShareDialog();
                            }
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.showErrorMessage(VideoActivity.this, throwable);
                        }
                    }));
        }
    }

    /**
     * Builds ShareInfo from currentContent plus the fetched URL and cover. The source tag and the
     * dialog's layout follow the device orientation. An empty title shows a warning toast instead
     * of the dialog.
     */
    private void showShareDialog() {
        if (currentContent != null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.contentId = currentContent.contentId;
            shareInfo.title = currentContent.title;
            shareInfo.desc = currentContent.desc;
            shareInfo.shareUrl = shareData.share;
            shareInfo.cover = shareData.cover;
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                shareInfo.source = "video_full";
            } else {
                shareInfo.source = "detail_bottom";
            }
            if (TextUtils.isEmpty(shareInfo.title)) {
                Toast.makeText(this, getString(R.string.activity_content_share_title_warning), Toast.LENGTH_SHORT).show();
            } else {
                // A new ShareHelper is created for each share; onDestroy releases the one stored
                // last.
                shareDialog = new ShareHelper(this, shareInfo, isLandscape);
                shareDialog.show();
            }
        }
    }

    /**
     * Sends a danmaku stamped with the player's current position in ms and a random color. Empty
     * text shows a toast, and a missing session opens login. isSendingDanmu stays set until the
     * request ends, so overlapping sends are dropped.
     */
    private void sendDanmu(final String content, final String source) {
        if (isSendingDanmu) {
            return;
        }
        trackEvent("send_danmu");
        // Without a page the danmaku is stamped at 0, so it becomes due from the very start of the
        // video.
        long timestamp = getCurrentHolder() != null ? getCurrentHolder().getPlayer().getCurrentPosition() : 0;
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, getResources().getString(R.string.content_empty), Toast.LENGTH_SHORT).show();
            isSendingDanmu = false;
        } else {
            String sessionId = SessionManager.getInstance().getSessionId();
            if (TextUtils.isEmpty(sessionId)) {
                startPage(this, getPageName(), LoginActivity.class);
                isSendingDanmu = false;
            } else {
                if (currentContent != null) {
                    Random random = new Random();
                    // nextInt returns an index from 0 to length - 1, so every entry of the color
                    // array can be chosen.
                    int colorIndex = random.nextInt(danmuColors.length);
                    final String color = danmuColors[colorIndex];
                    isSendingDanmu = true;
                    // With a position of 15320 ms and color C the timeline is "15320,no,no,C".
                    // collectDanmuToShow reads the first field back as the time at which to show
                    // it.
                    String timeline = timestamp + ",no,no," + color;
                    addDisposable(ApiService.getInstance().sendDanmaku(sessionId, System.currentTimeMillis(), currentContent.contentId, timeline, content)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultChecker<Wrapper<Danmuku>>() {

                                @Override
                                public void accept(@NonNull Wrapper<Danmuku> rst) throws Exception {
                                    super.accept(rst);
                                    reportDanmuSent(content, source);
                                    if (danmuInputDialog != null) {
                                        danmuInputDialog.dismiss();
                                    }
                                    // Playback paused for typing resumes once the send is
                                    // answered.
                                    isSendingDanmu = false;
                                    playCurrent();
                                    // Only a returned danmaku is shown. It is added after the
                                    // NullDanmuItem header at the end of the list, scrolled to,
                                    // and appended to the content's stored list. Because it is
                                    // already in the adapter, later timer ticks skip it.
                                    if (rst != null && rst.data != null) {
                                        actionTracker.loadGoldByType(ActionType.DANMU.code);
                                        if (danmuEnabled) {
                                            if (commentRelativeLayout.getVisibility() != View.VISIBLE) {
                                                commentRelativeLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (commentRelativeLayout.getVisibility() != View.GONE) {
                                                commentRelativeLayout.setVisibility(View.GONE);
                                            }
                                        }
                                        if (commentAdapter.getItemCount() == 0) {
                                            commentAdapter.addItem(NullDanmuItem.create());
                                        }
                                        commentAdapter.addItem(VideoCommentItem.of(rst.data));
                                        commentRecyclerView.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                                        if (currentContent.danmakus == null) {
                                            currentContent.danmakus = new ArrayList<>();
                                        }
                                        currentContent.danmakus.add(rst.data);
                                        ContentCache.getInstance().update(currentContent);
                                        Toast.makeText(VideoActivity.this, getString(R.string.activity_content_send_complete), Toast.LENGTH_SHORT).show();
                                        // Sending turns danmaku display back on if the user had
                                        // switched it off, so the new line is visible.
                                        if (!danmuEnabled) {
                                            danmuEnabled = true;
                                            setDanmuEnabled(danmuEnabled);
                                        }

                                        // Hides the inline input and clears its text after a send
                                        // from the full-screen path.
                                        if (fullInputLayout.getVisibility() == View.VISIBLE) {
                                            fullInputLayout.setVisibility(View.GONE);
                                            fullSendEditText.setText("");
                                        }
                                    }
                                }
                            },
                            new Consumer<Throwable>() {

                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    isSendingDanmu = false;
                                    playCurrent();
                                    // A retry sends the same text with the same source; a login
                                    // prompt opens LoginActivity.
                                    ErrorHandler.handleError(VideoActivity.this, throwable, new ErrorHandler.ErrorCallback() {

                                        @Override
                                        public void onRetry() {
                                            sendDanmu(content, source);
                                        }

                                        @Override
                                        public void onLoginRequired() {
                                            startPage(VideoActivity.this, getPageName(), LoginActivity.class);
                                        }
                                    });
                                }
                            }));
                }
            }
        }
    }

    private void reportDanmuSent(String danmu, String source) {
        StatReporter.reportDanmu(currentContent, danmu, getPageTag(), source);
    }

    /**
     * Sends the hit to both trackers together with the current author and content. It returns
     * early without content or with an empty name. With a null author, trackAction has already run
     * when reading author.uid throws, the exception is swallowed, and only StatReporter does not
     * get the hit.
     */
    private void trackEvent(String hitType) {
        if (TextUtils.isEmpty(hitType) || currentContent == null) {
            return;
        }
        try {
            Author author = currentContent.author;
            EventTracker.trackAction(hitType);
            StatReporter.reportAction(author.uid, author.name, currentContent.contentId, currentContent.title, hitType);
        } catch (Exception ex) {

        }
    }

    /**
     * The dialog's send goes through the same sendDanmu path and source as the inline input.
     */
    private CommentDialog.OnSendListener danmuSendCallback = new CommentDialog.OnSendListener() {

        @Override
        public void onSend(String message) {
            sendDanmu(message, "detail_content");
        }
    };

    /**
     * Keeps, in order, only entries that carry a video, in a new list; the input list is not
     * changed.
     */
    private List<ContentRecommend> filterVideoRecommends(List<ContentRecommend> rawAnimations) {
        List<ContentRecommend> animations = new ArrayList<>();
        for (ContentRecommend animation : rawAnimations) {
            if (animation.video != null) {
                animations.add(animation);
            }
        }
        return animations;
    }

    /**
     * Appends a batch of playable recommendations as pages. Each page's nextImage comes from the
     * entry after it: for a batch A, B, C, A gets B's image and B gets C's. C gets none and
     * becomes nextContent, which the next batch fills from its own first video. Nothing changes
     * when the batch has no video entries.
     */
    private void bindRecommendList(List<ContentRecommend> contents) {
        List<ContentRecommend> animations = filterVideoRecommends(contents);
        if (animations.size() == 0) {
            return;
        }

        // Fills in the preview of the last row already in the pager, now that the next content is
        // known.
        if (nextContent != null) {
            ContentVideo contentVideo = animations.get(0).video;
            if (contentVideo != null) {
                NextImage image = new NextImage();
                image.image = contentVideo.image;
                // A width or height that cannot be parsed gives a 0 x 0 image.
                try {
                    image.width = Integer.parseInt(contentVideo.width);
                    image.height = Integer.parseInt(contentVideo.height);
                } catch (Exception ex) {
                    image.width = 0;
                    image.height = 0;
                }
                nextContent.nextImage = image;
            }
            // Written back even when no image was set, so the cached entry matches the row.
            ContentCache.getInstance().update(nextContent);
            List<ListItem> items = videoAdapter.getItems();
            if (items != null && items.size() > 0) {
                // Replaces the first row with a matching id, so its holder rebinds with the new
                // preview; the loop stops at that row.
                for (int i = 0; i < items.size(); i++) {
                    ListItem item = items.get(i);
                    if (item instanceof VideoItem) {
                        if (((VideoItem) item).getRecommend().contentId == nextContent.contentId) {
                            videoAdapter.setItem(i, VideoItem.of(nextContent));
                            break;
                        }
                    }
                }
            }
        }

        List<ListItem> contentItems = new ArrayList<>();
        int animationCount = animations.size();
        for (int i = 0; i < animationCount; i++) {
            ContentRecommend content = animations.get(i);
            // The last entry has no successor, so its contentVideo is null and it keeps no
            // nextImage.
            ContentVideo contentVideo = (animationCount > (i + 1)) ? animations.get(i + 1).video : null;
            if (contentVideo != null) {
                NextImage image = new NextImage();
                image.image = contentVideo.image;
                try {
                    image.width = Integer.parseInt(contentVideo.width);
                    image.height = Integer.parseInt(contentVideo.height);
                } catch (Exception ex) {
                    image.width = 0;
                    image.height = 0;
                }
                content.nextImage = image;
            }
            contentItems.add(VideoItem.of(content));
            if (i == animationCount - 1) {
                nextContent = content;
            }
            // Cached before the rows are added, so page switches and playRecommend can resolve
            // these ids.
            ContentCache.getInstance().put(content);
        }
        videoAdapter.addItems(contentItems);
    }

    /**
     * Callbacks from the current page's player. The scroll listener and getCurrentHolder attach it
     * to each new current holder.
     */
    private VideoEventListener playerListener = new VideoEventListener() {

        @Override
        public void onScreenClick() {
            if (getScreenModel2() == 2) {
                if (playMode == STATE_NORMAL) {
                    showFullscreenState();
                } else {
                    showNormalState();
                }
            } else if (playMode == STATE_DIM || playMode == STATE_FULLSCREEN) {
                showVerticalState();
            }
        }

        @Override
        public void onProgressUpdate(long position, long duration) {
            progressSeekBar.setProgress((int) (position * 100.0f / duration));
            progressTimeTextView.setText(ScreenUtils.formatTime(position));
            allTimeTextView.setText(ScreenUtils.formatTime(duration));
        }

        @Override
        public void onPrepared() {
            if (scrollHandler != null) {
                scrollHandler.removeCallbacksAndMessages(null);
            }
            if (ScreenModeManager.getInstance().getScreenMode() == 2) {
                playMode = STATE_FULLSCREEN;
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                backImageView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.VISIBLE);
                authorLayout.setVisibility(View.GONE);
                if (danmuEnabled) {
                    commentRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    commentRelativeLayout.setVisibility(View.GONE);
                }
                replayLayout.setVisibility(View.GONE);
                // Made visible again after being hidden above; in this branch the negative padding
                // keeps it out of view.
                bottomLayout.setVisibility(View.VISIBLE);
                fullInputLayout.setVisibility(View.GONE);
                recommendAllLayout.setVisibility(View.GONE);
                // Minus spacing_90dp is the same end value slideBarsIn animates to, so a later
                // slide animation starts from a matching position.
                bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(),
                        -getResources().getDimensionPixelOffset(R.dimen.spacing_90dp));
                topLayout.setPadding(topLayout.getPaddingLeft(), -getResources().getDimensionPixelOffset(R.dimen.spacing_90dp),
                        topLayout.getPaddingRight(), topLayout.getPaddingBottom());
            } else {
                playMode = STATE_NORMAL;
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                backImageView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.VISIBLE);
                authorLayout.setVisibility(View.VISIBLE);
                if (danmuEnabled) {
                    if (commentAdapter.getItemCount() > 0) {
                        commentRelativeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    commentRelativeLayout.setVisibility(View.GONE);
                }
                fullInputLayout.setVisibility(View.GONE);
                replayLayout.setVisibility(View.GONE);
                recommendAllLayout.setVisibility(View.GONE);
                bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), 0);
                topLayout.setPadding(topLayout.getPaddingLeft(), 0, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
            }

        }

        @Override
        public void onPlayStarted() {
            startImageView.setVisibility(View.GONE);
            pauseImageView.setVisibility(View.VISIBLE);
            if (ScreenModeManager.getInstance().getScreenMode() == 2) {
                playMode = STATE_FULLSCREEN;
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                backImageView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.VISIBLE);
                authorLayout.setVisibility(View.GONE);
                if (danmuEnabled) {
                    commentRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    commentRelativeLayout.setVisibility(View.GONE);
                }
                replayLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                fullInputLayout.setVisibility(View.GONE);
                recommendAllLayout.setVisibility(View.GONE);
                bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(),
                        -getResources().getDimensionPixelOffset(R.dimen.spacing_90dp));
                topLayout.setPadding(topLayout.getPaddingLeft(), -getResources().getDimensionPixelOffset(R.dimen.spacing_90dp),
                        topLayout.getPaddingRight(), topLayout.getPaddingBottom());
            } else {
                playMode = STATE_NORMAL;
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                backImageView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.VISIBLE);
                authorLayout.setVisibility(View.VISIBLE);
                if (danmuEnabled) {
                    if (commentAdapter.getItemCount() > 0) {
                        commentRelativeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    commentRelativeLayout.setVisibility(View.GONE);
                }
                fullInputLayout.setVisibility(View.GONE);
                replayLayout.setVisibility(View.GONE);
                recommendAllLayout.setVisibility(View.GONE);
                bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), 0);
                topLayout.setPadding(topLayout.getPaddingLeft(), 0, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
            }
            startDanmuTimer();
        }

        @Override
        public void onPlayPaused() {
            startImageView.setVisibility(View.VISIBLE);
            pauseImageView.setVisibility(View.GONE);
            disposeDanmuTimer();
        }

        @Override
        public void onFullScreen() {
            trackEvent("mode_to_full");
            authorLayout.setVisibility(View.GONE);
            videoRecyclerView.setCanScroll(false);
            scrollHandler.removeCallbacksAndMessages(null);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                SwipeBackHelper.getCurrentPage(VideoActivity.this).setSwipeBackEnable(false);
            }
            if (getCurrentHolder() != null && getCurrentHolder().getPlayer().getVideoState() == 7) {
                showReplayState();
                playMode = STATE_REPLAY;
                backImageView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
                authorLayout.setVisibility(View.GONE);
                fullInputLayout.setVisibility(View.GONE);
                bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), 0);
                topLayout.setPadding(topLayout.getPaddingLeft(), 0, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
                commentRelativeLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                replayLayout.setVisibility(View.VISIBLE);
                showNextRecommends();
            } else {
                if (playMode == STATE_DIM) {
                    playMode = STATE_NORMAL;
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    backImageView.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.VISIBLE);
                    extraLayout.setVisibility(View.VISIBLE);
                    authorLayout.setVisibility(View.GONE);
                    if (danmuEnabled) {
                        commentRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        commentRelativeLayout.setVisibility(View.GONE);
                    }
                    fullInputLayout.setVisibility(View.GONE);
                    replayLayout.setVisibility(View.GONE);
                    recommendAllLayout.setVisibility(View.GONE);
                    topLayout.setAlpha(1);
                    progressingLayout.setAlpha(1);
                    inputLayout.setAlpha(1);
                    bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), 0);
                    topLayout.setPadding(topLayout.getPaddingLeft(), 0, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
                }
            }
        }

        @Override
        public void onPortrait() {
            trackEvent("mode_to_vertical");
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoRecyclerView.setCanScroll(true);
            if (getCurrentHolder() != null && getCurrentHolder().getPlayer().getVideoState() == 7) {
                delayHideControls = true;
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                showControlsState();
            } else {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                showVerticalState();
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                SwipeBackHelper.getCurrentPage(VideoActivity.this).setSwipeBackEnable(true);
            }

            if (recommendAnimator != null) {
                recommendAnimator.removeAllListeners();
                recommendAnimator.cancel();
            }
            if (hideBarsAnimator != null) {
                hideBarsAnimator.cancel();
            }
            if (showBarsAnimator2 != null) {
                showBarsAnimator2.cancel();
            }

            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), 0);
            topLayout.setPadding(topLayout.getPaddingLeft(), 0, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
        }

        @Override
        public void onCompleted() {
            showControlsState();
            disposeDanmuTimer();
            reportPlayProgress();
            pauseImageView.setVisibility(View.GONE);
            startImageView.setVisibility(View.VISIBLE);
            commentAdapter.clear();
        }

        @Override
        public void onCompletedInFullScreen() {
            showNextRecommends();
            disposeDanmuTimer();
            playMode = STATE_REPLAY;
            backImageView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            authorLayout.setVisibility(View.GONE);
            fullInputLayout.setVisibility(View.GONE);
            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), 0);
            topLayout.setPadding(topLayout.getPaddingLeft(), 0, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
            commentRelativeLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            replayLayout.setVisibility(View.VISIBLE);
            pauseImageView.setVisibility(View.GONE);
            startImageView.setVisibility(View.VISIBLE);
            commentAdapter.clear();
        }

        @Override
        public void onPlayBegin() {
            if (getCurrentHolder() != null) {
                savedPosition = getCurrentHolder().getPlayer().getCurrentPosition();
            }
            // hasViewed records the id as it checks it, so a replay of the same content is not
            // counted again.
            if (currentContent != null && !hasViewed(currentContent.contentId)) {
                viewedCount++;
                StatReporter.reportRecommendClick(currentContent, getPageName());
                EventTracker.trackRecommendClick(currentContent, getPageName());
            }
        }

        @Override
        public void onPlayEnd() {
            reportPlayProgress();
        }

        @Override
        public void onReachEnd() {
            isPlayCompleted = true;
        }
    };

    private boolean isPlayCompleted = false;

    /**
     * Seeks only when the drag ends, passing the seek bar's 0 to 100 progress as a percent; the
     * positions passed during the drag do not seek.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (getCurrentHolder() != null) {
                getCurrentHolder().getPlayer().seekToPercent(seekBar.getProgress());
            }
            trackEvent("drap_progress");
        }
    };

    /**
     * Moves one page on with a smooth scroll unless the current page is the last row.
     * showControlsState queues it after a video ends; onPrepared, onFullScreen and onDestroy
     * cancel it.
     */
    private Handler scrollHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int curr = videoLayoutManager.findFirstVisibleItemPosition();
            if (curr < videoAdapter.getItemCount() - 1) {
                videoRecyclerView.smoothScrollToPosition(curr + 1);
            }
            return false;
        }
    });

    /**
     * Fires 5 s after the last touch. In screen model 2 it turns STATE_NORMAL into the full-screen
     * bar state; otherwise it dims the controls. Any other playMode is left alone.
     */
    private Handler hideControlsHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (getScreenModel2() == 2) {
                if (playMode == STATE_NORMAL) {
                    playMode = STATE_FULLSCREEN;
                    showFullscreenState();
                }
            } else {
                if (playMode == STATE_NORMAL) {
                    playMode = STATE_DIM;
                    showDimState();
                }
            }
            return false;
        }
    });

    /**
     * Screen model of the current player, or 1 when no page exists yet.
     */
    private int getScreenModel2() {
        return getCurrentHolder() != null ? getCurrentHolder().getPlayer().getScreenModel() : 1;
    }

    /**
     * Replay layout: only the back button and the replay control stay, and the title, extras,
     * author, input, danmaku and bottom bar are hidden.
     */
    private void showReplayState() {
        playMode = STATE_REPLAY;
        backImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.GONE);
        extraLayout.setVisibility(View.GONE);
        authorLayout.setVisibility(View.GONE);
        fullInputLayout.setVisibility(View.GONE);
        commentRelativeLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        replayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Full-screen normal state: full opacity, author block hidden, and showBarsAnimated moves the
     * bar paddings back to 0.
     */
    private void showNormalState() {
        playMode = STATE_NORMAL;
        backImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        extraLayout.setVisibility(View.VISIBLE);
        authorLayout.setVisibility(View.GONE);
        if (danmuEnabled) {
            commentRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            commentRelativeLayout.setVisibility(View.GONE);
        }
        fullInputLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);
        recommendAllLayout.setVisibility(View.GONE);
        topLayout.setAlpha(1);
        progressingLayout.setAlpha(1);
        inputLayout.setAlpha(1);
        showBarsAnimated();
    }

    /**
     * Shows the full-screen controls and then runs slideBarsIn, which moves the bar paddings to
     * minus the 90dp offset.
     */
    private void showFullscreenState() {
        playMode = STATE_FULLSCREEN;
        backImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        extraLayout.setVisibility(View.VISIBLE);
        authorLayout.setVisibility(View.GONE);
        if (danmuEnabled) {
            commentRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            commentRelativeLayout.setVisibility(View.GONE);
        }
        replayLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        fullInputLayout.setVisibility(View.GONE);
        recommendAllLayout.setVisibility(View.GONE);
        slideBarsIn();
    }

    /**
     * Portrait layout with the author block, finished by fading the bars to full opacity.
     */
    private void showVerticalState() {
        playMode = STATE_NORMAL;
        backImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        extraLayout.setVisibility(View.VISIBLE);
        authorLayout.setVisibility(View.VISIBLE);
        if (danmuEnabled) {
            commentRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            commentRelativeLayout.setVisibility(View.GONE);
        }
        fullInputLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);
        recommendAllLayout.setVisibility(View.GONE);
        fadeInControls();
    }

    /**
     * State after playback ends: the seek bar is set to 100, the start icon shows and danmaku are
     * hidden. fadeInControls sets STATE_NORMAL. The next-page scroll is scheduled after 1 s, or
     * once after 3 s when onPortrait has set delayHideControls.
     */
    private void showControlsState() {

        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        extraLayout.setVisibility(View.VISIBLE);
        authorLayout.setVisibility(View.VISIBLE);
        commentRelativeLayout.setVisibility(View.GONE);
        fullInputLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);
        recommendAllLayout.setVisibility(View.GONE);
        startImageView.setVisibility(View.VISIBLE);
        pauseImageView.setVisibility(View.GONE);
        progressSeekBar.setProgress(100);
        fadeInControls();
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            if (delayHideControls) {
                delayHideControls = false;
                scrollHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                scrollHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * Same layout as the vertical state, but the bars fade down to alpha 0.3 and playMode becomes
     * STATE_DIM.
     */
    private void showDimState() {
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        extraLayout.setVisibility(View.VISIBLE);
        authorLayout.setVisibility(View.VISIBLE);
        if (danmuEnabled) {
            commentRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            commentRelativeLayout.setVisibility(View.GONE);
        }
        fullInputLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);
        recommendAllLayout.setVisibility(View.GONE);
        fadeOutControls();
    }

    /**
     * Sets STATE_NORMAL, stops both fades and, unless all three bars already sit at alpha 1,
     * animates them up to 1 over 300 ms. The animator is built once and always starts from 0.3: a
     * fade-out stopped at 0.6 jumps to 0.3 first.
     */
    private void fadeInControls() {
        playMode = STATE_NORMAL;
        if (showBarsAnimator != null) {
            showBarsAnimator.cancel();
        }
        if (hideControlsAnimator != null) {
            hideControlsAnimator.cancel();
        }
        if (!(topLayout.getAlpha() == 1 && progressingLayout.getAlpha() == 1 && inputLayout.getAlpha() == 1)) {
            if (showBarsAnimator == null) {
                showBarsAnimator = ValueAnimator.ofFloat(0.3f, 1);
                showBarsAnimator.setDuration(300);
                showBarsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        topLayout.setAlpha(alpha);
                        progressingLayout.setAlpha(alpha);
                        inputLayout.setAlpha(alpha);
                    }
                });
            }
            showBarsAnimator.start();
        }
    }

    /**
     * Sets STATE_DIM, stops both fades and, unless all three bars already sit at alpha 0.3,
     * animates them from 1 down to 0.3 over 500 ms. The animator is reused across calls.
     */
    private void fadeOutControls() {
        playMode = STATE_DIM;
        if (showBarsAnimator != null) {
            showBarsAnimator.cancel();
        }
        if (hideControlsAnimator != null) {
            hideControlsAnimator.cancel();
        }
        if (!(topLayout.getAlpha() == 0.3f && progressingLayout.getAlpha() == 0.3f && inputLayout.getAlpha() == 0.3f)) {
            if (hideControlsAnimator == null) {
                hideControlsAnimator = ValueAnimator.ofFloat(1, 0.3f);
                hideControlsAnimator.setDuration(500);
                hideControlsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        topLayout.setAlpha(alpha);
                        progressingLayout.setAlpha(alpha);
                        inputLayout.setAlpha(alpha);
                    }
                });
            }
            hideControlsAnimator.start();
        }
    }

    /**
     * Stops the danmaku, makes every bar visible and reads the 90dp offsets on first use. Unless
     * both paddings are already 0, it animates them from minus the offset to 0 over 300 ms. If
     * spacing_90dp is 270 px, the value 0.5 halfway through gives a padding of -135.
     */
    private void showBarsAnimated() {
        disposeDanmuTimer();
        if (topBarOffset == 0) {
            topBarOffset = getResources().getDimensionPixelOffset(R.dimen.spacing_90dp);
        }
        if (topLayout.getVisibility() != View.VISIBLE) {
            topLayout.setVisibility(View.VISIBLE);
        }
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (bottomBarOffset == 0) {
            bottomBarOffset = getResources().getDimensionPixelOffset(R.dimen.spacing_90dp);
        }
        if (titleLayout.getVisibility() != View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (inputLayout.getVisibility() != View.VISIBLE) {
            inputLayout.setVisibility(View.VISIBLE);
        }
        if (progressingLayout.getVisibility() != View.VISIBLE) {
            progressingLayout.setVisibility(View.VISIBLE);
        }

        if (!(bottomLayout.getPaddingBottom() == 0 && topLayout.getPaddingTop() == 0)) {
            if (hideBarsAnimator == null) {
                hideBarsAnimator = ValueAnimator.ofFloat(1, 0);
                hideBarsAnimator.setDuration(300);
                hideBarsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        bottomLayout.setPadding(bottomLayout.getPaddingLeft(),
                                bottomLayout.getPaddingTop(),
                                bottomLayout.getPaddingRight(),
                                -(int) (bottomBarOffset * alpha));
                        topLayout.setPadding(topLayout.getPaddingLeft(),
                                -(int) (topBarOffset * alpha),
                                topLayout.getPaddingRight(),
                                topLayout.getPaddingBottom());
                    }
                });
                hideBarsAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // When the bars are back and the player reports video state 3, the danmaku
                        // timer starts again.
                        if (getCurrentHolder() != null && getCurrentHolder().getPlayer().getVideoState() == 3) {
                            startDanmuTimer();
                        }
                    }
                });
            }
            hideBarsAnimator.start();
        }
    }

    /**
     * Stops the danmaku, makes every bar visible, and unless both paddings already equal minus the
     * offsets, animates them from 0 to minus the offset over 500 ms. At the end the timer restarts
     * if the player reports video state 3.
     */
    private void slideBarsIn() {
        disposeDanmuTimer();
        if (topBarOffset == 0) {
            topBarOffset = getResources().getDimensionPixelOffset(R.dimen.spacing_90dp);
        }
        if (bottomBarOffset == 0) {
            bottomBarOffset = getResources().getDimensionPixelOffset(R.dimen.spacing_90dp);
        }
        if (topLayout.getVisibility() != View.VISIBLE) {
            topLayout.setVisibility(View.VISIBLE);
        }
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (titleLayout.getVisibility() != View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (inputLayout.getVisibility() != View.VISIBLE) {
            inputLayout.setVisibility(View.VISIBLE);
        }
        if (progressingLayout.getVisibility() != View.VISIBLE) {
            progressingLayout.setVisibility(View.VISIBLE);
        }
        if (!(bottomLayout.getPaddingBottom() == -bottomBarOffset && topLayout.getPaddingTop() == -topBarOffset)) {
            if (showBarsAnimator2 == null) {
                showBarsAnimator2 = ValueAnimator.ofFloat(0, 1);
                showBarsAnimator2.setDuration(500);
                showBarsAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        bottomLayout.setPadding(bottomLayout.getPaddingLeft(),
                                bottomLayout.getPaddingTop(),
                                bottomLayout.getPaddingRight(),
                                -(int) (bottomBarOffset * alpha));
                        topLayout.setPadding(topLayout.getPaddingLeft(),
                                -(int) (topBarOffset * alpha),
                                topLayout.getPaddingRight(),
                                topLayout.getPaddingBottom());
                    }
                });
                showBarsAnimator2.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (getCurrentHolder() != null && getCurrentHolder().getPlayer().getVideoState() == 3) {
                            startDanmuTimer();
                        }
                    }
                });
            }
            showBarsAnimator2.start();
        }
    }

    /**
     * One-shot flag set by onPortrait; showControlsState reads it and clears it.
     */
    private boolean delayHideControls = false;

    // **********************************************
    // Danmu timer
    // **********************************************

    private void disposeDanmuTimer() {
        if (danmuDisposable != null && !danmuDisposable.isDisposed()) {
            danmuDisposable.dispose();
            danmuDisposable = null;
        }
    }

    /**
     * Replaces any running timer first, so a call never leaves two intervals ticking at once.
     */
    private void startDanmuTimer() {
        if (danmuDisposable != null && !danmuDisposable.isDisposed()) {
            danmuDisposable.dispose();
            danmuDisposable = null;
        }
        danmuDisposable = new CompositeDisposable();
        // First tick comes at once, then one every 2 s. The interval ticks on the main thread, so
        // collectDanmuToShow and the consumer touch the holders and the adapter only there.
        danmuDisposable.add(Observable.interval(0, 2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Function<Long, List<Danmuku>>() {

                    @Override
                    public List<Danmuku> apply(Long aLong) throws Exception {
                        return collectDanmuToShow();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Danmuku>>() {

                    @Override
                    public void accept(List<Danmuku> danmakus) throws Exception {
                        // A tick with no newly due danmaku changes nothing.
                        if (danmakus.size() != 0) {
                            List<ListItem> items = commentAdapter.getItems();
                            // Makes sure exactly one NullDanmuItem sits at index 0 before the new
                            // rows are added below it.
                            if (items == null || items.size() == 0) {
                                commentAdapter.addItem(NullDanmuItem.create());
                            } else {
                                if (!(items.get(0) instanceof NullDanmuItem)) {
                                    commentAdapter.insertItem(0, NullDanmuItem.create());
                                }
                            }

                            if (danmuEnabled) {
                                commentRelativeLayout.setVisibility(View.VISIBLE);
                            } else {
                                commentRelativeLayout.setVisibility(View.GONE);
                            }
                            List<ListItem> danmuItems = new ArrayList<>();
                            for (Danmuku danmu : danmakus) {
                                danmuItems.add(VideoCommentItem.of(danmu));
                            }
                            commentAdapter.addItems(danmuItems);

                            // Posted so the scroll runs after the adapter change has been laid out
                            // and the last position exists.
                            commentRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    commentRecyclerView.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                                }
                            });

                            // Stops the timer when the row count equals the size of the content's
                            // stored danmaku list.
                            if (commentAdapter.getItemCount() == currentContent.danmakus.size()) {
                                disposeDanmuTimer();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Returns, in stored order, each danmaku whose timeline start (the first comma field, in
     * player ms) is at or before the current position and whose id is not yet in the list. A start
     * that cannot be parsed counts as 0 and shows at once; an empty timeline is skipped. At 15000
     * ms, entries stamped 3000 and 14900 qualify and 20000 waits.
     */
    private List<Danmuku> collectDanmuToShow() {
        VideoPlayer player = getCurrentHolder().getPlayer();
        List<Danmuku> comments = new ArrayList<>();
        if (player != null) {
            List<Danmuku> rawComments = currentContent.danmakus;
            if (rawComments != null && rawComments.size() != 0) {
                boolean shown = false;
                for (int i = 0; i < rawComments.size(); i++) {
                    Danmuku comment = rawComments.get(i);
                    String timeline = comment.timeline;
                    if (!TextUtils.isEmpty(timeline)) {
                        String[] timelines = timeline.split(",");
                        long progress = 0;
                        try {
                            progress = Long.parseLong(timelines[0]);
                        } catch (Exception ex) {

                        }
                        if (progress <= player.getCurrentPosition()) {
                            List<ListItem> items = commentAdapter.getItems();
                            if (items != null && items.size() != 0) {
                                for (ListItem item : items) {
                                    if (item instanceof VideoCommentItem) {
                                        // Ids are compared with ==, so a match means this danmaku
                                        // is already shown.
                                        if (((VideoCommentItem) item).getDanmuku().id == comment.id) {
                                            shown = true;
                                            break;
                                        }
                                    }
                                }
                                // shown is reset after each match so it applies only to the entry
                                // just checked.
                                if (shown) {
                                    shown = false;
                                } else {
                                    comments.add(comment);
                                }
                            } else {
                                comments.add(comment);
                            }
                        }
                    }
                }
            }
        }
        return comments;
    }

    /**
     * Fills the recommendation strip with up to 10 rows after the current one: current position 2
     * in a 7-item list gives rows 3 to 6. Only the first card gets the countdown bar, and tapping
     * any card plays it. The strip is shown only if at least one card was added.
     */
    private void showNextRecommends() {
        recommendLayout.removeAllViews();
        recommendAllLayout.setVisibility(View.GONE);
        boolean shown = false;
        List<ListItem> list = videoAdapter.getItems();
        if (list != null && list.size() != 0) {
            int currentIndex = videoLayoutManager.findFirstVisibleItemPosition();
            int end = currentIndex + 1 + 10;
            end = (end > list.size())? list.size() : end;
            for (int i = currentIndex + 1; i < end; i++) {
                ListItem item = list.get(i);
                if (item instanceof VideoItem) {
                    ContentRecommend recommend = ((VideoItem) item).getRecommend();
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_recommend, null);
                    if (!shown) {
                        shown = true;
                        animateRecommendProgress(view.findViewById(R.id.animator_view), recommend.contentId);
                    }
                    final View bgView = view.findViewById(R.id.recommend_bg_view);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelOffset(R.dimen.activity_video_recommend_width),
                            getResources().getDimensionPixelOffset(R.dimen.activity_video_recommend_height));
                    params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.spacing_8dp);
                    view.setLayoutParams(params);
                    final RoundImageView imageView = (RoundImageView) view.findViewById(R.id.recommend_bg_iv);
                    TextView textView = (TextView) view.findViewById(R.id.recommen_title_tv);
                    if (recommend.video != null) {
                        RequestOptions options = new RequestOptions();
                        options.override(getResources().getDimensionPixelOffset(R.dimen.activity_video_recommend_width),
                                getResources().getDimensionPixelOffset(R.dimen.activity_video_recommend_height));
                        // The cover is loaded at the card's size. On failure the image gets the
                        // content_bg background and the overlay is hidden; on success the
                        // background is cleared.
                        Glide.with(this)
                                .asBitmap()
                                .load(recommend.video.image)
                                .apply(options)
                                .listener(new RequestListener<Bitmap>() {

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        imageView.setBackground(getResources().getDrawable(R.drawable.content_bg));
                                        bgView.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        imageView.setBackground(null);
                                        return false;
                                    }
                                })
                                .into(imageView);
                    }
                    textView.setText(recommend.title);
                    // The id is stored as the tag and read back on click, so each card plays its
                    // own content.
                    view.setTag(recommend.contentId);
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            long id = (long) v.getTag();
                            playRecommend(id);
                        }
                    });
                    recommendLayout.addView(view);
                }
            }
            if (recommendLayout.getChildCount() > 0) {
                recommendAllLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels a running countdown without its end listener and makes the chosen cached content
     * current. If its row has a video, it rebinds the info, reports a view and jumps to the row.
     * After the next layout it releases the previous holder's player, sets the new player to
     * screen model 2 and plays it. Paging is allowed only for this jump and locked again
     * afterwards.
     */
    private void playRecommend(long id) {
        if (recommendAnimator != null && recommendAnimator.isRunning()) {
            recommendAnimator.removeAllListeners();
            recommendAnimator.cancel();
        }
        playMode = STATE_FULLSCREEN;
        currentContent = ContentCache.getInstance().get(id);
        List<ListItem> list = videoAdapter.getItems();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ListItem listItem = list.get(i);
                ContentRecommend content = ((VideoItem) listItem).getRecommend();
                if (listItem instanceof VideoItem && content.contentId == id) {
                    if (content.video == null) {
                        return;
                    }
                    bindContentInfo();
                    reportContentView();
                    videoRecyclerView.setCanScroll(true);
                    // Jumps without animation, so the row is in place when the posted runnable
                    // looks up the first child.
                    videoRecyclerView.scrollToPosition(i);
                    videoRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoHolder previousHolder = currentHolder;
                            VideoHolder newHolder = getCurrentHolder();
                            if (newHolder != null) {
                                // Releases the old player only if the jump actually brought a
                                // different holder to the top.
                                if (previousHolder != null && previousHolder != newHolder) {
                                    previousHolder.getPlayer().release();
                                }
                                currentHolder = newHolder;
                                currentHolder.getPlayer().setScreenModel(2);
                                playCurrent();
                            }
                            videoRecyclerView.setCanScroll(false);
                        }
                    });

                    break;
                }
            }
        }
    }

    /**
     * Widens the given bar from 0 to the card width over 3 s, and when it ends the listener plays
     * that content. The animator is reused; earlier end listeners are removed first, so only the
     * latest card plays on its own. After dispatchTouchEvent or cancelAnimators drop it, a new
     * animator is built.
     */
    private void animateRecommendProgress(final View view, long id) {
        if (recommendAnimator != null) {
            recommendAnimator.removeAllListeners();
            recommendAnimator.cancel();
        }
        recommendAnimatorListener = new RecommendAnimatorListener(id);

        if (recommendAnimator == null) {
            recommendAnimator = ValueAnimator.ofInt(0, getResources().getDimensionPixelOffset(R.dimen.activity_video_recommend_width));
            recommendAnimator.setDuration(3000);
        }
        recommendAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(value, RelativeLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
            }
        });
        recommendAnimator.addListener(recommendAnimatorListener);
        recommendAnimator.start();
    }

    /**
     * Pager position last treated as current. The scroll listener switches pages only when the
     * settled position differs from it.
     */
    private int lastPosition = 0;

    /**
     * Carries the id of the card whose countdown is running. onAnimationEnd also runs on cancel,
     * so callers remove this listener before cancelling.
     */
    private class RecommendAnimatorListener extends AnimatorListenerAdapter {

        private long contentId;

        public RecommendAnimatorListener(long contentId) {
            this.contentId = contentId;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            playRecommend(contentId);
        }
    }

    @Override
    public void onNetworkChanged(NetworkState state) {
        super.onNetworkChanged(state);
        if (loadingFailureLayout.getVisibility() == View.VISIBLE) {
            loadingFailureLayout.setVisibility(View.GONE);
            showEmptyViewIfEmpty((ItemAdapter) null);
            loadDetail();
        }
    }

    /**
     * channelSource wins. Otherwise the source page is used while the opened content is current or
     * no id was read, and Page_video_details once another content is current or before content is
     * bound. The && binds tighter than ||.
     */
    private String getPageTag() {
        return !TextUtils.isEmpty(channelSource) ? channelSource :
                (contentId == 0 || currentContent != null && contentId == currentContent.contentId) ? getSourcePage() : "Page_video_details";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (recommendAnimator != null) {
            recommendAnimator.removeAllListeners();
            recommendAnimator.cancel();
            recommendAnimator = null;
        }
        if (hideControlsHandler != null) {
            hideControlsHandler.removeCallbacksAndMessages(null);
            hideControlsHandler.sendEmptyMessageDelayed(0, 5000);
        }
        if (playMode == STATE_DIM) {
            fadeInControls();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void reportPageDuration() {
        if (currentContent != null) {
            StatReporter.reportPageStay(System.currentTimeMillis() - getResumeTime(), getResumeTime(), System.currentTimeMillis(), getPageName(), getSourcePage(), currentContent.contentId, channelId, "");
        }
    }

    /**
     * Needs a recorded start, a known duration and bound content. The percent is the distance
     * played from savedPosition over the duration, or 100 after onReachEnd: 30000 ms played of
     * 120000 gives 25. Only a percent above 0 is reported, and it marks the content as reported.
     */
    private void reportPlayProgress() {
        if (savedPosition != -1 && getCurrentHolder() != null && getCurrentHolder().getPlayer().getDuration() != 0 &&
                currentContent != null) {
            if (lastStatContentId == currentContent.contentId) {
                return;
            }
            // Math.abs makes a backward seek count as distance played as well.
            long duration = Math.abs(getCurrentHolder().getPlayer().getCurrentPosition() - savedPosition);
            int percent;
            if (isPlayCompleted) {
                isPlayCompleted = false;
                percent = 100;
            } else {
                percent = (int) (100 * duration / (float) getCurrentHolder().getPlayer().getDuration());
            }
            if (percent > 0) {
                StatReporter.reportPlayPercent(currentContent, channelId, percent, getCurrentHolder().getPlayer().getDuration(), 0, getPageTag(), getPageName(), "", "");
                EventTracker.trackPlayPercent(getPageName(), duration, currentContent, percent);
                lastStatContentId = currentContent.contentId;
            }
            // A play of more than 10 s also reports a valid play and tracks a read, then clears
            // savedPosition so the same start is not counted again.
            if (duration > 10000) {
                StatReporter.reportPlayValid(currentContent, getPageTag(), getCurrentHolder().getPlayer().getDuration(), getCurrentHolder().getPlayer().getCurrentPosition());
                EventTracker.trackContentRead(currentContent.type, "", getPageTag());
                // READ gold for the opened content was already requested in loadDetail, so only
                // other contents request it here.
                if (contentId != currentContent.contentId) {
                    actionTracker.loadGoldByTask(currentContent.contentId, ActionType.READ.code);
                }
                savedPosition = -1;
            }
        }
    }

    /**
     * Returns whether the id was seen before and records it if not: the first call for an id
     * returns false and later calls return true. The list is created on first use and searched
     * linearly.
     */
    private boolean hasViewed(Long contentId) {
        if (viewedContentIds == null) {
            viewedContentIds = new ArrayList<>();
        }
        if (viewedContentIds.size() == 0) {
            viewedContentIds.add(contentId);
            return false;
        } else {
            for (Long ctntId : viewedContentIds) {
                if (ctntId.equals(contentId)) {
                    return true;
                }
            }
        }
        viewedContentIds.add(contentId);
        return false;
    }
}
