/*
 * Implements an embeddable video player view that inflates a mini or full-screen controller layout
 * into itself and drives a VideoPlayerControl backend, either MediaPlayerManager or
 * NmdPlayerManager as chosen by MediaPlayerType. Backend callbacks (prepared, info, buffering,
 * completion, error) update mCurrentState, the loading view and the progress bars.
 * isInPlaybackState gates every query to the backend. A private Handler that holds only a weak
 * reference runs a once-per-second progress refresh and the delayed hides for the controller, the
 * seek preview and the volume/brightness panel. switchToFull hands the player to
 * FullScreenVideoActivity through VideoPlayerManager, and exitFull restores the saved root and
 * context; only in full screen do swipes seek or change volume and brightness. Play statistics are
 * sent through HttpUtil, ReportUtil and UsageStatsHelper once per playback segment, guarded by
 * mHaveReport.
 */
package com.alnovia.videoclips.player.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alnovia.videoclips.player.GestureDetector2;
import com.alnovia.videoclips.player.R2;
import com.alnovia.videoclips.player.VideoPlayerControl;
import com.alnovia.videoclips.player.util.AnimationUtil;
import com.alnovia.videoclips.player.util.DeviceInfo;
import com.alnovia.videoclips.player.util.ScrollDirectionDetector;
import com.alnovia.videoclips.player.util.ScreenBrightnessUtils;
import com.alnovia.videoclips.player.report.HttpUtil;
import com.alnovia.videoclips.player.report.ReportUtil;
import com.alnovia.videoclips.player.usage.UsageStatsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装VideoPlayer播放必须的功能，控制逻辑等
 */

public abstract class BaseVideoPlayer extends FrameLayout
        implements View.OnClickListener, MediaController.MediaPlayerControl,
        VideoPlayerControl.OnBufferingUpdateListener, VideoPlayerControl.OnCompletionListener,
        VideoPlayerControl.OnErrorListener, VideoPlayerControl.OnInfoListener,
        VideoPlayerControl.OnPreparedListener {
    /**
     * Values kept in mCurrentState; isInPlaybackState treats ERROR, IDLE and PREPARING as states
     * in which the backend must not be queried for position or duration.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    public static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Sent as the "action" extra of the intent that switchToFull uses to start
     * FullScreenVideoActivity.
     */
    public static final String ACTION_SWITCH_TO_FULL = "action_switch_to_full";
    public static final String FULL_SCREEN_LAYOUT_ID = "full_screen_layout_id";
    private static final String TAG = "BaseVideoPlayer";
    /**
     * Handler message codes: MSG_PROCESS refreshes the progress display and reposts itself every
     * second; the other three hide the controller, the seek-time preview and the volume/brightness
     * panel.
     */
    private static final int MSG_PROCESS = 100;
    private static final int MSG_HIDE_CONTROLLER = 1001;
    private static final int MSG_HIDE_SEEK_VIEW = 1002;
    private static final int MSG_HIDE_VOLUME_VIEW = 1003;
    /**
     * Max value of every seek bar and progress bar here, so progress is in thousandths of the
     * duration; e.g. 30000 ms of a 120000 ms clip gives 1000*30000/120000 = 250. Volume and
     * brightness progress use the same 0..SEEK_MAX scale.
     */
    protected static int SEEK_MAX = 1000;
    /**
     * Exists only while full screen: setContext builds it when isFull is already true and sets it
     * to null otherwise, and onTouchEvent falls back to plain tap-to-toggle when it is null.
     */
    private GestureDetector2 mGuestureListenr;
    /**
     * Pixel size measured in setContext and refreshed on configuration change; the swipe gestures
     * divide by these values to turn finger travel into seek time or volume/brightness steps.
     */
    private int mScreenHeight = 0;//屏幕的高度
    private int mScreenWidth = 0;
    protected View mSwitchBtn;
    protected View mExitFullBtn;
    // 屏幕旋转
    protected View mRotateBtn;
    private View mPlayButton;
    protected View mTopLayout;
    protected View mCenterLayout;
    //控制界面的遮罩
    protected View mVideoMaskLayout;
    // 底栏
    protected View mBottomLayout;
    // 返回键
    protected View mBackBtn;
    //加载中的视图
    protected View mLoadingView;
    /**
     * Container inside the inflated layout that the backend renders into; setContentView hands it
     * to IUISetting.setRootView after every inflate.
     */
    protected ViewGroup mVideoContainer;
    protected ViewGroup mVideoPlayerRoot;//播放器的根布局
    /**
     * Root saved by switchToFull so that exitFull can re-attach the player to the view it was in
     * before going full screen.
     */
    protected ViewGroup mSaveVideoRoot;//保存全屏之前，正常状态底下的播放器的根布局
    /**
     * Backend player; it is also cast to IUISetting for texture, surface and destroy calls, so
     * every backend type created in initMediaPlayer must implement both.
     */
    protected VideoPlayerControl mMediaPlayer;
    protected View mTipLayout;
    protected View mVideoTipLayout;
    protected TextView mVideoTipTv;
    protected TextView mVideoTipBtn;
    protected TextView mTitleTv;
    //底层播放控制
    protected TextView mCurrentPositionTv;
    protected TextView mDurationTv;
    protected SeekBar mSeekbar;
    protected RelativeLayout mSeekBarLayout;
    protected ProgressBar mBottomProgressBar;
    //音量亮度的预览
    protected ViewGroup mVolumeLightInfoLayout;
    protected TextView mVolumeLightPercentageTextView;
    protected ImageView mVolumeLightInfoImg;
    protected SeekBar mVolumeLightSeekbar;
    private TextView mCurrentSeektimeTv;//seek时候，快进快退的值预览
    protected ImageView mStartBtn;
    protected String mPath;
    /**
     * Last known position in ms, refreshed by setProgress and rewritten directly by the horizontal
     * seek gesture; onUp seeks to it.
     */
    protected long mCurrentPosition;
    /**
     * Duration in ms, set in onPrepared and reset to 0 in onDestroy; zero disables progress math
     * and reporting.
     */
    protected int mDuration;
    /**
     * Seek target saved by seekTo; onPrepared applies it once the backend is ready, copies it to
     * mStartTime for reporting and then clears it.
     */
    protected int mSeekWhenPrepared;
    @LayoutRes
    private int mMiniLayoutId;
    //全屏播放的layout布局
    @LayoutRes
    private int mFullLayoutId;
    /**
     * Buffered share in 0..100, turned into secondary progress by *SEEK_MAX/100; e.g. 40 becomes
     * 400.
     */
    protected int mBufferPercent;
    /**
     * Delay in ms before MSG_HIDE_CONTROLLER hides the controls after they are shown or playback
     * starts.
     */
    protected int DELAY_HIDE_TIME = 5000;//控制界面显示的默认超时时间
    /**
     * Delay in ms before the seek preview or the volume/brightness panel is hidden after a gesture
     * or key press ends.
     */
    protected int GESTURE_WIDGET_DISMISS_TIME = 180;

    /**
     * Only start, pause, onPrepared, onCompletion, setVideoPath and the seek gesture's onUp assign
     * this.
     */
    protected int mCurrentState = STATE_IDLE;
    private Activity mActivity;
    protected String mVideoTitle;
    /**
     * Stored by setMutex; the muting itself is applied to the backend at that moment.
     */
    protected boolean mIsMutex;//是否独占声音
    /**
     * Set by onPause and cleared by onResume; while set, onPrepared does not auto-start, and
     * onResume restarts playback.
     */
    protected boolean mIsOnPause;
    protected AudioManager mAudioManager;
    protected boolean mHaveMask = true;//是否带有从上下遮蔽物
    /**
     * True while mNetworkReceiver is registered on mContext, so registration and unregistration
     * each happen once per context.
     */
    protected boolean mHaveRegister = false;
    protected boolean mIsLock = false;//是否锁屏
    /**
     * Chooses between the full and mini layouts in setRootView, enables volume keys and swipe
     * gestures, and makes the controller toggle system bars.
     */
    private boolean isFull;//用来判断是否是全屏播放
    /**
     * Set in onPrepared from videoWidth > videoHeight, or explicitly through setHorizonVideo.
     */
    private boolean mIsHorizonVideo;
    /*****************手势右划快进**********************/
    private SeekBar mSeektimeSeekbar; // 出现快进后的进度条
    private TextView mChangeSeektimeTv;
    private RelativeLayout mSeektimeInfoLy; // 快进后控制栏
    /**
     * Working progress value (0..SEEK_MAX) while a seek gesture is in progress.
     */
    private int mSeekBarPosition;
    /**
     * System brightness, read in setContext and again on each gesture down.
     */
    private int mSysBrightness;
    /**
     * Window brightness bounds; mLightProgress maps the current brightness onto 0..SEEK_MAX
     * between them.
     */
    private int mMinWinBrighness;
    private int mMaxWinBrighness;
    private int mLightProgress;
    private int mVolumeProgress;//音量的进度和明亮度进度
    private ImageView mThumbView;
    private View mPreLoadingView;
    /**
     * Position captured on finger down; the seek preview shows the signed distance from it.
     */
    private int mGestureDownPlayTime = 0;//手势点下去的时候播放的time ms
    /**
     * Time in ms that a swipe across the whole screen width moves; each move overwrites it with
     * mDuration, so one full-width swipe spans the whole clip.
     */
    private int ONGESTURE_SEEK_TIME = 120000;
    /**
     * mIsSetSeek and mIsSetVolumeLight exclude each other within one gesture: whichever starts
     * first blocks the other until onUp resets both.
     */
    private boolean mIsSetSeek = false;/**是否正在滑动快进 */
    private boolean mIsSetVolumeLight = false;/** 是否正在调节亮度和音量*/
    /**
     * -1 means no previous point; onSeekbarProgressTouch seeds the old point from the first move
     * event, and onUp resets it.
     */
    private float mOldY = -1, mOldX = -1, mCurrentY = -1, mCurrentX=-1;
    // 屏幕常亮
    private boolean mScreenOn = true;
    //最大音量，当前音量，音量调节器大小
    private int mMaxVolume, mCurrentVolume, mVolumeStep;
    private boolean mAddToBottom = false;
    /*****************初始视频情况**************************/
    public boolean mControllerShowing = false; // 当前状态:控制器是否在显示 | 第一次进入默认为没有展示
    /**
     * When false, reportPlayStation sends nothing.
     */
    private boolean mIsEnableReport = true;
    private OnNetworkChangeListener mOnNetworkChangeListener;
    /**
     * Current host context; mSaveContext keeps the previous one from setContext so exitFull can
     * switch back to it.
     */
    public Context mContext;
    private Context mSaveContext;
    /**
     * Backend type; only the three-argument constructor changes it, before initMediaPlayer runs.
     */
    private MediaPlayerType mMediaPlayerType = MediaPlayerType.MEDIA_PLAYER;
    /**
     * Handler for the progress loop and delayed hides; it reaches the player only through a weak
     * reference.
     */
    private MyHandle mHandler = new MyHandle(this);
    /**
     * Posting this starts the MSG_PROCESS loop; start and replay post it, and pause removes both
     * it and pending MSG_PROCESS messages.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_PROCESS);
        }
    };
    /**
     * Set on a transient focus loss to whether playback was running; a later AUDIOFOCUS_GAIN
     * restarts playback only when it is true.
     */
    boolean mIsPlayingWhenFocusChange = false;//是否因抢占音频焦点而暂停播放成功
    /**
     * True after a duck lowered the volume; a gain or GAIN_TRANSIENT_MAY_DUCK restores full volume
     * and clears it.
     */
    boolean mDuckVolume = false;//是否因抢占焦点而降低音量成功
    /**
     * Audio focus requests go through start and setMutex, and pause and setMutex(true) abandon
     * focus; this listener reacts to changes the system reports in between.
     */
    protected AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "video onAudioFocusChange: " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    if (mIsPlayingWhenFocusChange) {
                        start();
                    }
                    if (mDuckVolume) {
                        setVolume(1.0f);
                        mDuckVolume = false;
                    }
                    break;

                // Permanent loss goes through pause(), which also abandons focus, stops the
                // progress loop and sets STATE_PAUSED; the controller is shown so the user can
                // restart.
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Stop playback
                    if (isPlaying()) {
                        pause();
                        if (mStartBtn != null)
                            mStartBtn.setActivated(false);
                        showController();
                    }
                    break;

                // Ducking scales the backend to 0.3 of full volume and does not change the system
                // stream volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lower the volume
                    setVolume(0.3f);
                    mDuckVolume = true;
                    break;

                // Transient loss pauses the backend directly instead of calling pause(), so
                // mCurrentState stays PLAYING, focus is kept and the progress loop keeps running;
                // the saved flag lets the next gain resume playback.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Pause playback
                    mIsPlayingWhenFocusChange = isPlaying();
                    if (mIsPlayingWhenFocusChange) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                        }
                        if (mStartBtn != null)
                            mStartBtn.setActivated(false);
                        showController();
                    }
                    break;
                // Full volume is also restored on this focus change, and only after a duck.
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    if (mDuckVolume) {
                        setVolume(1.0f);
                        mDuckVolume = false;
                    }
                    break;
            }
        }
    };
    /**
     * Target in ms computed while the user drags the seek bar; it is applied only on release.
     */
    private int mSeekPosition = 0;
    /**
     * Whether playback had finished when the drag began; it decides whether release restarts
     * playback.
     */
    private boolean mCompletedWhenTracking = false;
    // 拖动条
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser)
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            float current = (float)seekBar.getProgress() / (float)SEEK_MAX;
            mSeekPosition = (int)(current * mDuration);
            if (mCurrentPositionTv != null)
                mCurrentPositionTv.setText(DeviceInfo.formatTime(mSeekPosition));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mCompletedWhenTracking = (mCurrentState == STATE_PLAYBACK_COMPLETED);
            pause();
            mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekTo(mSeekPosition);
            if (!mCompletedWhenTracking) {
                start();//播放完了不再开始
            }
        }
    };
    /*****************当前的网络状态*****************/
    private boolean mIsMobileNetwork;// true:数据网络 | false: 非数据网络
    /**
     * Position in ms where watching stopped; setRootView snapshots it, and reportPlayStation
     * re-reads it from the backend.
     */
    private long mEndPosition;
    /**
     * On each connectivity broadcast, refreshes mIsMobileNetwork and forwards connection and
     * mobile state to the listener; the network type is only logged.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isConnected = DeviceInfo.isNetworkConnected(getContext());
                boolean isMobile = DeviceInfo.isMobileNetwork(getContext());
                int netWorkType = DeviceInfo.getNetworkType(getContext());
                mIsMobileNetwork = isMobile;
                Log.d(TAG, "video onReceive() netWorkType = " + netWorkType);
                if (mOnNetworkChangeListener != null) {
                    mOnNetworkChangeListener.onNetworkChange(isConnected, isMobile);
                }
            }
        }
    };
    /**
     * Built on the application context rather than the host activity, then handed to the backend
     * in initMediaPlayer.
     */
    private ResizeTextureView mTextureView;
    private String mPreFromPage;
    private int mCpId;
    /**
     * Wall-clock time set by setVideoPath; the reported useTime is now minus this.
     */
    private long mStartUserTime;//用户观看该视频的开始时间
    /**
     * Position in ms where watching began: 0 after setVideoPath, or the pending seek target
     * applied in onPrepared.
     */
    private int mStartTime;//用户观看该视频的开始位置 ms
    /**
     * Set once a report is sent; setVideoPath, seekTo and replay clear it, so each segment reports
     * at most once.
     */
    private boolean mHaveReport;//播放停止之后，是否上报过数据
    private String mFromPage = "播放页";
    private String mPreContentId;
    protected String mContentId;//标志符id
    /**
     * Title from before the latest setTitle; reports prefer it over mVideoTitle.
     */
    private String mReportTitle;//上报时使用的标题，setTitle 之前的标题
    private String mAlgoVer;//本次影片推荐的算法
    private String mPushId;
    private String mRequestId;

    /**
     * setContext runs first and casts the context to Activity, so each constructor needs an
     * Activity context; the backend is created only after the texture view exists.
     */
    public BaseVideoPlayer(Context context) {
        super(context);
        setContext(context);
        mTextureView = new ResizeTextureView(context.getApplicationContext());
        initMediaPlayer();
    }

    /**
     * The player is attached to the given root before the backend exists, and mMiniLayoutId is
     * still 0, so setContentView only logs; layouts load on a later setRootView or setContentView.
     */
    public BaseVideoPlayer(Context context, ViewGroup videoPlayerRoot) {
        super(context);
        setContext(context);
        mTextureView = new ResizeTextureView(context.getApplicationContext());
        setRootView(videoPlayerRoot);
        initMediaPlayer();
    }

    /**
     * The type must be set before initMediaPlayer reads it; mVideoPlayerRoot is still null here,
     * so setRootView logs and returns without attaching.
     */
    public BaseVideoPlayer(Context context, MediaPlayerType mediaPlayerType) {
        super(context);
        setContext(context);
        this.mMediaPlayerType = mediaPlayerType;
        mTextureView = new ResizeTextureView(context.getApplicationContext());
        setRootView(mVideoPlayerRoot);
        initMediaPlayer();
    }

    /**
     * Runs only with a context and no backend. It creates the backend for mMediaPlayerType, gives
     * it the texture view and registers this view for all five callbacks. It also resets isFull to
     * false, so a backend rebuilt from setContentView clears the full-screen flag.
     */
    private void initMediaPlayer() {
        if (mContext != null && mMediaPlayer == null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.suspend();
            }
            if (mMediaPlayerType == MediaPlayerType.NMD_PLAYER) {
                mMediaPlayer = new NmdPlayerManager();
            } else {
                mMediaPlayer = new MediaPlayerManager();
            }
            if (mTextureView == null) {
                mTextureView = new ResizeTextureView(mContext.getApplicationContext());
            }
            ((IUISetting) mMediaPlayer).setTextureView(mTextureView);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            isFull = false;
        }
    }

    /**
     * 视图画布是否固定
     */
    public void setFixMode(boolean fix) {
        if (mTextureView != null){
            mTextureView.setFixMode(fix);
        }
    }

    /**
     * Forwards to IUISetting.keepSurface; switchToFull and exitFull also pass true there so the
     * rendering surface persists while the player moves between roots.
     */
    public void keepSurfaceAlive(boolean isActive) {
        if (mMediaPlayer != null)
            ((IUISetting) mMediaPlayer).keepSurface(isActive);
    }

    /**
     * Reads the position (0 unless the backend is ready) and updates both labels and bars. The
     * long arithmetic avoids int overflow; e.g. 45000 of 180000 ms gives 1000*45000/180000 = 250.
     */
    public void setProgress() {
        mCurrentPosition = getCurrentPosition();
        Log.d(TAG, "video setProgress() mCurrentPosition=" + mCurrentPosition);
        if (mCurrentPositionTv != null) {
            mCurrentPositionTv.setText(DeviceInfo.formatTime((int) mCurrentPosition)); // 更新视频已播时长
        }
        if (mDurationTv != null) {
            mDurationTv.setText(DeviceInfo.formatTime(mDuration)); // 更新视频的总长度
        }

        if (mSeekbar != null) {
            if (mDuration > 0) {
                long pos = SEEK_MAX * mCurrentPosition / mDuration;
                mSeekbar.setProgress((int) pos);
            } else {
                mSeekbar.setProgress(0);
            }
        }
        if (mBottomProgressBar != null) {
            if (mDuration > 0) {
                long pos = SEEK_MAX * mCurrentPosition / mDuration;
                mBottomProgressBar.setProgress((int) pos);
            } else {
                mBottomProgressBar.setProgress(0);
            }
        }
    }

    /**
     * Before adopting the new host's thumbnail, play button and waiting view, restores the
     * previous host's views to their idle look. The new play button is hidden and the waiting view
     * shown until onInfo reports rendering start.
     */
    public void setRootView(ViewGroup videoPlayerRoot, ImageView thumbView, View playBtn, View waitView) {
        if (videoPlayerRoot == null) {
            Log.e(TAG, "video setRootView is null");
            return;
        }
        if (mThumbView != null)
            mThumbView.setVisibility(VISIBLE);
        if (mPlayButton != null)
            mPlayButton.setVisibility(VISIBLE);
        if (mPreLoadingView != null)
            mPreLoadingView.setVisibility(GONE);
        this.mThumbView = thumbView;
        this.mPlayButton = playBtn;
        this.mPreLoadingView = waitView;
        if (mPlayButton != null)
            mPlayButton.setVisibility(GONE);
        if (mPreLoadingView != null)
            mPreLoadingView.setVisibility(VISIBLE);
        // Snapshot of where watching stopped, taken before the progress loop is cancelled so the
        // value is not overwritten.
        mEndPosition = mCurrentPosition;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PROCESS);
            mHandler.removeCallbacks(mProgressRunnable);
        }
        // A view can have only one parent, so the player is removed from its current parent before
        // being added here.
        this.mVideoPlayerRoot = videoPlayerRoot;
        // 判断当前是否添加，添加模式下则删除掉
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Added at index 0 so the player sits below the root's other children; both branches use
        // full-size layout params.
        if (videoPlayerRoot.getWidth() != 0 && videoPlayerRoot.getHeight() != 0) {
            this.mVideoPlayerRoot.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            this.mVideoPlayerRoot.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Log.d(TAG, "video setRootView() id=" + mMiniLayoutId);
        // The full layout is used only when one was set; otherwise, and in mini mode, the mini
        // layout is inflated.
        if (isFull && mFullLayoutId != 0) {
            setContentView(mFullLayoutId);
        } else {
            setContentView(mMiniLayoutId);
        }
    }

    /**
     * Same detach-and-attach as the four-argument version, but with no thumbnail or button
     * handling; it appends the player instead of inserting it at index 0.
     */
    public void setRootView(ViewGroup videoPlayerRoot) {
        if (videoPlayerRoot == null) {
            Log.e(TAG, "video setRootView is null");
            return;
        }
        mEndPosition = mCurrentPosition;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PROCESS);
            mHandler.removeCallbacks(mProgressRunnable);
        }
        this.mVideoPlayerRoot = videoPlayerRoot;
        // 判断当前是否添加，添加模式下则删除掉
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A RelativeLayout root that is already measured gets the player at its exact pixel size;
        // an unmeasured one, or any other root type, gets match-parent params.
        if (videoPlayerRoot instanceof RelativeLayout){
            if (videoPlayerRoot.getWidth() > 0 && mVideoPlayerRoot.getHeight() > 0) {
                this.mVideoPlayerRoot.addView(this, new RelativeLayout.LayoutParams(videoPlayerRoot.getWidth(), videoPlayerRoot.getHeight()));
            } else {
                this.mVideoPlayerRoot.addView(this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        }else {
            this.mVideoPlayerRoot.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (isFull && mFullLayoutId != 0) {
            setContentView(mFullLayoutId);
        } else {
            setContentView(mMiniLayoutId);
        }
    }

    /**
     * Keeps the previous title in mReportTitle so the report for the segment in progress names the
     * title that was showing.
     */
    public void setTitle(String title) {
        mReportTitle = mVideoTitle;
        this.mVideoTitle = title;
        if (mTitleTv != null) {
            mTitleTv.setText(this.mVideoTitle);
        }
    }

    public void setMiniLayoutId(@LayoutRes int mMiniLayoutId) {
        this.mMiniLayoutId = mMiniLayoutId;
    }

    //全屏播放的layout布局
    public void setFullLayoutId(@LayoutRes int mFullLayoutId) {
        this.mFullLayoutId = mFullLayoutId;
    }

    /**
     * Unregisters from the old context before swapping, since the receiver must be unregistered on
     * the context it was registered with; the old context is saved for exitFull.
     */
    public void setContext(Context context) {
        unRegisterReceiver();// 停止广播接收
        mSaveContext = mContext;
        mContext = context;
        // Brightness values are read through getContext(), the view's own construction context,
        // not the new one.
        mSysBrightness = ScreenBrightnessUtils.getSystemBrightness(getContext());
        mMinWinBrighness = ScreenBrightnessUtils.getMinBrightness();
        mMaxWinBrighness = ScreenBrightnessUtils.getMaxBrightness();
        // Maps system brightness onto 0..SEEK_MAX; e.g. brightness 128 with bounds 0 and 255 gives
        // 128*1000/255 = 501. Equal bounds would divide by zero.
        mLightProgress = (mSysBrightness - mMinWinBrighness) * SEEK_MAX / (mMaxWinBrighness - mMinWinBrighness);
        mScreenHeight = ScreenBrightnessUtils.getScreenHeight(context);
        mScreenWidth = ScreenBrightnessUtils.getScreenWidth(context);
        mActivity = null;
        // Throws ClassCastException for a non-Activity context; changeLight uses this Activity's
        // window.
        mActivity = (Activity) context;
        //手势control layout的初始化
        if (isFull) {
            if (mGuestureListenr == null) {
                mGuestureListenr = new GestureDetector2(getContext(), new GestureListener());
            }
        } else {
            mGuestureListenr = null;
        }
        initVolume();
    }


    /**
     * Caches stream limits for STREAM_MUSIC; e.g. max 15 and current 6 give step 1 and progress
     * 6*1000/15 = 400.
     */
    private void initVolume() {
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (null != mAudioManager) {
            //获取系统最大音量
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //获取当前音量
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolumeStep = (mMaxVolume / 15 != 0) ? (mMaxVolume / 15) : 1;
            mVolumeProgress = mCurrentVolume * SEEK_MAX / mMaxVolume;
        }
    }

    /**
     * Moves the volume by one step and clamps it to 0..max; e.g. max 15 and current 15 going up
     * gives 16, clamped to 15, progress 1000. The panel hides 1 s after the last press.
     */
    private void setKeyVolumeChange(boolean increment) {
        mCurrentVolume = (increment) ? (mCurrentVolume + mVolumeStep) : (mCurrentVolume - mVolumeStep);
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0;
        } else if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume;
        }
        mVolumeProgress = mCurrentVolume * SEEK_MAX / mMaxVolume;
        if (mVolumeProgress < 0) {
            mVolumeProgress = 0;
        } else if (mVolumeProgress > SEEK_MAX) {
            mVolumeProgress = SEEK_MAX;
        }
        changeVolume();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_VOLUME_VIEW);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_VIEW, 1000);
        }
    }

    /**
     * Replaces all children with the inflated layout and rebinds every view field; ids absent from
     * the layout leave their fields null. Labels and bars are rebuilt from the cached position,
     * duration and buffer so a layout swap keeps the display. Nothing happens for id 0 or when
     * there is no context.
     */
    public void setContentView(@LayoutRes int layoutId) {
        Log.d(TAG, "video setContentView: ");
        if (layoutId != 0 && mContext != null) {
            removeAllViews();
            View.inflate(mContext, layoutId, this);
            mVideoContainer = (ViewGroup) findViewById(R2.id.video_container);
            mTopLayout = findViewById(R2.id.top_layout);
            mCenterLayout = findViewById(R2.id.center_layout);
            mVideoMaskLayout = findViewById(R2.id.video_controller_mask);
            mBottomLayout = findViewById(R2.id.bottom_layout);
            mStartBtn = findViewById(R2.id.start_btn);
            if (mStartBtn != null) {
                mStartBtn.setOnClickListener(this);
            }
            mSwitchBtn = findViewById(R2.id.switch_full_btn);
            if (mSwitchBtn != null) {
                mSwitchBtn.setOnClickListener(this);
            }
            mBackBtn = findViewById(R2.id.video_back_btn);
            if (mBackBtn != null) {
                mBackBtn.setOnClickListener(this);
            }
            mRotateBtn = findViewById(R2.id.video_rotate_btn);
            if (mRotateBtn != null) {
                mRotateBtn.setOnClickListener(this);
            }
            mExitFullBtn = findViewById(R2.id.video_exitfull_btn);
            if (mExitFullBtn != null) {
                mExitFullBtn.setOnClickListener(this);
            }
            mLoadingView = findViewById(R2.id.video_loading_view);
            if (mLoadingView != null) {
                mLoadingView.setVisibility(GONE);
            }

            mTitleTv = findViewById(R2.id.video_title);
            if (mTitleTv != null && mVideoTitle != null) {
                mTitleTv.setText(mVideoTitle);
            }

            mVolumeLightInfoLayout =  findViewById(R2.id.om_volume_light_layout);
            if (mVolumeLightInfoLayout != null) {
                // Assumes the volume/brightness layout contains its seek bar; the same holds for
                // the seek-time bar below.
                mVolumeLightSeekbar = mVolumeLightInfoLayout.findViewById(R2.id.volume_light_seekbar);
                mVolumeLightSeekbar.setMax(SEEK_MAX);
                mVolumeLightPercentageTextView = mVolumeLightInfoLayout.findViewById(R2.id.volume_light_layout_percentage);//亮度或者音量百分比文本
                mVolumeLightInfoImg = mVolumeLightInfoLayout.findViewById(R2.id.volume_light_layout_img);//亮度或者音量图片
                mVolumeLightInfoLayout.setVisibility(GONE);
            }
            mSeektimeInfoLy = findViewById(R2.id.player_seektime_info_id);
            if (mSeektimeInfoLy != null) {
                mCurrentSeektimeTv =  mSeektimeInfoLy.findViewById(R2.id.current_time_tv);
                mChangeSeektimeTv =  mSeektimeInfoLy.findViewById(R2.id.change_time_tv);
                mSeektimeSeekbar =  mSeektimeInfoLy.findViewById(R2.id.seektime_info_seekbar);
                mSeektimeSeekbar.setMax(SEEK_MAX);
            }
            mCurrentPositionTv =findViewById(R2.id.video_position_tv);
            if (mCurrentPositionTv != null) {
                mCurrentPositionTv.setText(DeviceInfo.formatTime((int) mCurrentPosition));
            }
            mDurationTv = findViewById(R2.id.video_duration_tv);

            if (mDurationTv != null) {
                mDurationTv.setText(DeviceInfo.formatTime(mDuration));
            }
            mSeekbar =  findViewById(R2.id.video_seekbar);
            if (mSeekbar != null) {
                mSeekbar.setMax(SEEK_MAX);
                if (mDuration > 0) {
                    long pos = SEEK_MAX * mCurrentPosition / mDuration;
                    mSeekbar.setProgress((int) pos);
                } else {
                    mSeekbar.setProgress(0);
                }
                // Buffer progress is restored too; e.g. 40 percent becomes 400 of 1000.
                mSeekbar.setSecondaryProgress(mBufferPercent * SEEK_MAX / 100);
                mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
            }
            //底部进度条
            mBottomProgressBar =  findViewById(R2.id.video_bottom_seekbar);
            if (mBottomProgressBar != null) {
                mBottomProgressBar.setMax(SEEK_MAX);
                if (mDuration > 0) {
                    long pos = SEEK_MAX * mCurrentPosition / mDuration;
                    mBottomProgressBar.setProgress((int) pos);
                } else {
                    mBottomProgressBar.setProgress(0);
                }
                mBottomProgressBar.setSecondaryProgress(mBufferPercent * SEEK_MAX / 100);
            }
            // A backend dropped by release is rebuilt here, which also resets isFull.
            if (mMediaPlayer == null) {
                initMediaPlayer();
            }
            if (mMediaPlayer != null) {
                //设置播放器 布局展示
                ((IUISetting) mMediaPlayer).setRootView(mVideoContainer);
                // Syncs the new layout's start button and progress loop with the backend; pause()
                // here also abandons audio focus and sets STATE_PAUSED.
                if (mMediaPlayer.isPlaying()) {
                    start();
                } else {
                    pause();
                }
            }
            // Registers only if not already registered on mContext.
            registerReceiver();
        } else {
            Log.e(TAG, "video setContentView: id is 0");
        }
    }

    /**
     * 设置是否开启屏幕常亮的动作
     *
     * @param screenOn 设置为true：代表开启手机屏幕常亮动作 || 设置为false：关闭手机屏幕常亮动作
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.mScreenOn = screenOn;
    }


    /**
     * While buffering, the loading view replaces the center controls and any tip.
     */
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(VISIBLE);
        }
        if (mCenterLayout != null) {
            mCenterLayout.setVisibility(GONE);
        }
        if (mTipLayout != null) {
            mTipLayout.setVisibility(GONE);
        }
    }

    /**
     * Schedules a controller hide without removing earlier pending ones, so several may be queued.
     */
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAY_HIDE_TIME);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mSeekbar != null) {
            mBufferPercent = percent;//资源缓冲的百分比
            mSeekbar.setSecondaryProgress(mBufferPercent * SEEK_MAX / 100);
        }
        if (mBottomProgressBar != null) {
            mBufferPercent = percent;
            mBottomProgressBar.setSecondaryProgress(mBufferPercent * SEEK_MAX / 100);
        }
    }

    @Override
    public boolean onError(int what, int extra) {
        Log.d(TAG, "video onError: error =  " + what);
        return true;
    }

    @Override
    public void onPrepared(int videoWidth, int videoHeight) {
        Log.d(TAG, "video onPrepared: ");
        mCurrentState = STATE_PREPARED;
        mIsHorizonVideo = (videoWidth > videoHeight);//通过长宽判断，视频是横屏还是竖屏
        if (!mIsOnPause) {
            start();
        }
        int seekToPosition = mSeekWhenPrepared;
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }
        mDuration = getDuration();
        mStartTime = mSeekWhenPrepared;//针对seek到指定位置播放的情况下，记录开始位置
        mSeekWhenPrepared = 0;
    }

    @Override
    @CallSuper
    public void onClick(View v) {
        int id = v.getId();
        if (id == R2.id.start_btn) {
            if (!isPlaying()) {
                start();
            } else {
                pause();
                if (mStartBtn != null)
                    mStartBtn.setActivated(false);
            }
        } else if (id == R2.id.switch_full_btn) {
            switchToFull();
        } else if (id == R2.id.video_rotate_btn) {
            setScreenSensor();
        } else if (id == R2.id.video_back_btn) {
            exitFull();
        } else if (id == R2.id.video_exitfull_btn) {
            exitFull();
        }
    }

    /**
     * Flips the requested orientation of the host Activity based on its current configuration
     * orientation.
     */
    protected void setScreenSensor() {
        Activity activity = scanForActivity(mContext);
        if (activity != null) {
            if (activity.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Scales the backend's own output on both channels; the system stream volume is not changed.
     * Ducking uses it.
     */
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            Log.d(TAG, "video setVolume() " + volume);
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Log.d(TAG, "video onAttachedToWindow: ");
        super.onAttachedToWindow();
    }

    @Override
    public boolean onInfo(int what, int extra) {
        Log.d(TAG, "video onInfo: what = " + what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mCurrentState != STATE_PLAYBACK_COMPLETED)
                    showLoading();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                hideLoading();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                hideLoading();
                onBeginPlay();
                if (mThumbView != null) {
                    mThumbView.setVisibility(GONE);
                }
                // 开始渲染后缩略图和预加载视图消失
                if (mPreLoadingView != null) {
                    mPreLoadingView.setVisibility(GONE);
                }
                break;
        }
        return true;
    }

    //具体子类可以在开始渲染时做相应的事情
    protected void onBeginPlay() {

    }

    @Override
    public void onCompletion() {
        Log.d(TAG, "video onCompletion: ");
        pause();
        setProgress();
        if (mStartBtn != null) {
            mStartBtn.setActivated(false);
        }
        if (mSeekbar != null) {
            mSeekbar.setProgress(SEEK_MAX);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(SEEK_MAX);
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PROCESS);
            // Removing the pending hide leaves the controls as they are once the clip ends.
            mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mCurrentPositionTv != null) {
            mCurrentPositionTv.setText(DeviceInfo.formatTime(mDuration));
        }
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        reportPlayStation();
    }

    /**
     * 判断是否播放完成
     *
     * @return
     */
    public boolean isComplete() {
        return mCurrentState == STATE_PLAYBACK_COMPLETED;
    }

    // 显示提示信息
    public void showVideoTip(String errorCode, String reloadString,
                             OnClickListener onClickListener) {
        if (null != mContext) {
            hideVideoTip();// 去掉上次的提示
            mVideoTipLayout = LayoutInflater.from(mContext).inflate(R2.layout.om_video_tip_layout, null);
            if (mVideoTipLayout != null) {
                mVideoTipTv = mVideoTipLayout.findViewById(R2.id.video_tip_tv);
                mVideoTipBtn = mVideoTipLayout.findViewById(R2.id.video_tip_btn);
                mVideoTipTv.setText(errorCode);
                mVideoTipBtn.setText(reloadString);
                mVideoTipLayout.setVisibility(VISIBLE);
                if (null != mVideoTipBtn && null != onClickListener) {
                    // 添加重试点击
                    mVideoTipBtn.setOnClickListener(onClickListener);
                }
                Log.d(TAG, "video showVideoTip() ");
                mVideoPlayerRoot.addView(mVideoTipLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Removes the tip from the root but keeps the field, so isShowTip returns false afterwards
     * because the detached view is not shown.
     */
    public void hideVideoTip() {
        if (mVideoTipLayout != null) {
            mVideoTipLayout.setVisibility(GONE);
            mVideoPlayerRoot.removeView(mVideoTipLayout);
        }
    }

    /**
     * 提示信息是否在显示
     */
    public boolean isShowTip() {
        // isShown needs the tip and all its ancestors to be visible and attached to a window.
        return mVideoTipLayout != null && mVideoTipLayout.isShown();
    }

    /**
     * Animates only when hidden. The top bar appears only when a title is set, and the center
     * controls only while the loading view exists and is not shown. In full screen the system bars
     * are revealed too.
     */
    public void showController() {
        Log.d(TAG, "showController: " + mControllerShowing);
        if (!mControllerShowing) {
            if (mBottomProgressBar != null) {
                AnimationUtil.showController(mBottomProgressBar, false);
            }
            if (mTopLayout != null && mVideoTitle != null) {
                AnimationUtil.showControllerTranslate(mTopLayout, true);
            }
            if (mBottomLayout != null) {
                AnimationUtil.showControllerTranslate(mBottomLayout, false);
            }
            if (mLoadingView != null && !mLoadingView.isShown() && mCenterLayout != null) {
                AnimationUtil.showController(mCenterLayout, true);
            }
            if (isFull() && scanForActivity(mContext) != null)
                DeviceInfo.setSystemUiVisible(scanForActivity(mContext).getWindow(), true);
            if (mVideoMaskLayout != null && mHaveMask) {
                AnimationUtil.setMask(mVideoMaskLayout, true, true);
            }
            mControllerShowing = true;
        }
        //不论控制栏以前是否显示，显示后都会产生一个消失信息
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAY_HIDE_TIME);
    }

    /**
     * 隐藏播放控制条
     */
    public void hideController() {
        // Reverses showController; the slim bottom bar gets the opposite flag from showController.
        // The flag is cleared even if the controls were already hidden.
        Log.d(TAG, "video hideController() ");
        if (mControllerShowing) {
            if (mVideoMaskLayout != null && mHaveMask) {
                AnimationUtil.setMask(mVideoMaskLayout, false, true);
            }
            if (mBottomProgressBar != null) {
                AnimationUtil.showController(mBottomProgressBar, true);
            }
            if (mTopLayout != null) {
                AnimationUtil.hideControllerTranslate(mTopLayout, true);
            }
            if (mCenterLayout != null) {
                AnimationUtil.showController(mCenterLayout, false);
            }
            if (mBottomLayout != null) {
                AnimationUtil.hideControllerTranslate(mBottomLayout, false);
            }
            if (isFull() && scanForActivity(mContext) != null)
                DeviceInfo.setSystemUiVisible(scanForActivity(mContext).getWindow(), false);
        }
        // 隐藏后，将标识设为没有显示
        mControllerShowing = false;
    }

    /**
     * Keeps the controls up until something else hides them.
     */
    public void cancelAutoHide() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() < 2) {
            // 只处理单点触控
            if (mGuestureListenr != null) {
                mGuestureListenr.onTouchEvent(motionEvent);
            } else {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (mControllerShowing) {
                            hideController();
                        } else {
                            showController();
                        }
                        break;
                }
            }

        }
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mContext != null) {
            int heightPixels = ScreenBrightnessUtils.getScreenHeight(mContext);
            int widthPixels = ScreenBrightnessUtils.getScreenWidth(mContext);
            if (newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mScreenHeight = widthPixels;
                mScreenWidth = heightPixels;
            } else {
                mScreenHeight = heightPixels;
                mScreenWidth = widthPixels;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isFull()) {
                    setKeyVolumeChange(true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isFull()) {
                    setKeyVolumeChange(false);
                    return true;
                }
                break;
        }
        return false;
    }

    @TargetApi(20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (isFull()){
            Log.d(TAG, "video onApplyWindowInsets() "+insets.toString());
            // 对齐状态栏和导航栏, 设置底栏不被遮住
            if (mBottomLayout != null) {
                RelativeLayout.LayoutParams lpN = (RelativeLayout.LayoutParams) mBottomLayout
                        .getLayoutParams();
                lpN.leftMargin = insets.getSystemWindowInsetLeft();
                lpN.rightMargin = insets.getSystemWindowInsetRight();
                lpN.bottomMargin = insets.getSystemWindowInsetBottom();
            }
            if (mTopLayout != null) {
                RelativeLayout.LayoutParams lpN = (RelativeLayout.LayoutParams) mTopLayout
                        .getLayoutParams();
                lpN.leftMargin = insets.getSystemWindowInsetLeft();
                lpN.rightMargin = insets.getSystemWindowInsetRight();
            }
        }
        return super.onApplyWindowInsets(insets);
    }

    /**
     * isFull is set before the activity starts so the new host inflates the full layout. The
     * current root is saved for exitFull, and the surface is kept alive while the view moves.
     * Without an Activity, the flag and saved root change but no switch happens.
     */
    public void switchToFull() {
        isFull = true;
        mSaveVideoRoot = mVideoPlayerRoot;//暂存之前的Root
        if (mMediaPlayer != null)
            ((IUISetting) mMediaPlayer).keepSurface(true);
        Activity activity = scanForActivity(mContext);
        if (activity != null) {
            VideoPlayerManager.setFirstPlayer(this);
            Intent intent = new Intent(activity, FullScreenVideoActivity.class);
            intent.putExtra("action", ACTION_SWITCH_TO_FULL);
            intent.putExtra("full_layout_id", mFullLayoutId);
            intent.putExtra("current_state", mCurrentState);
            mContext.startActivity(intent);
            // Passing 0 for both animations makes the switch to full screen instant.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Finishes the full-screen Activity found from the current context. The receiver is
     * unregistered from that context before switching back to mSaveContext, then the player
     * re-attaches to the saved root with the mini layout.
     */
    public void exitFull() {
        if (scanForActivity(mContext) != null) {
            scanForActivity(mContext).finish();
        }
        // mActivity stays null until the next setContext, so changeLight does nothing in the
        // meantime.
        mActivity = null;
        isFull = false;
        unRegisterReceiver();
        mContext = mSaveContext;
        mSaveContext = null;
        if (mMediaPlayer != null)
            ((IUISetting) mMediaPlayer).keepSurface(true);
        setRootView(mSaveVideoRoot);
        setContentView(mMiniLayoutId);
        VideoPlayerManager.releaseAll();
        hideController();
    }

    public boolean isFull() {
        return isFull ;
    }
    /**
     * Only sets the flag; the layout changes on the next setRootView, and the gesture detector on
     * the next setContext.
     */
    public void setFullScreen(boolean full){
        this.isFull = full;
    }

    /**
     * mIsOnPause is set even if nothing was playing, so onResume starts playback whenever onPause
     * ran before it.
     */
    public void onPause() {
        Log.d(TAG, "video onPause() ");
        if (isPlaying()) {
            pause();
        }
        mIsOnPause = true;
        reportPlayStation();
    }

    @CallSuper
    public void onResume() {
        if (mIsOnPause) {
            mIsOnPause = false;
            start();
        }
    }

    /**
     * The backend is destroyed and dropped; setContentView or initMediaPlayer creates a new one.
     */
    public void release() {
        if (mMediaPlayer != null) {
            ((IUISetting) mMediaPlayer).onDestroy();
        }
        mMediaPlayer = null;
    }

    public void suspend() {
        if (mMediaPlayer != null)
            mMediaPlayer.suspend();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Reports first while the backend still exists, since the report reads its position.
     * setScreenOn, hideVideoTip and unRegisterReceiver run before mContext is nulled, because they
     * use the context and root. Focus is abandoned before its listener is nulled.
     */
    public void onDestroy() {
        Log.d(TAG, "video onDestroy() ");
        reportPlayStation();
        mHandler.removeMessages(0);
        mHandler.removeCallbacks(mProgressRunnable);

        mHandler.destroy();
        release();
        VideoPlayerManager.releaseAll();
        setScreenOn(false);
        hideVideoTip();
        unRegisterReceiver();
        mContext = null;
        mSaveContext = null;
        mSaveVideoRoot = null;
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
        mGuestureListenr = null;
        mAudioManager = null;
        mOnAudioFocusChangeListener = null;
        mOnSeekBarChangeListener = null;

        //下面的一些属性标志的restore处理
        mControllerShowing = false;
        mActivity = null;
        mBottomLayout = null;
        mTopLayout = null;
        mCenterLayout = null;
        mDuration = 0;
    }

    /***********************************接口相关********************************/
    public void setVideoPath(String videoPath) {
        Log.d(TAG, "video setVideoPath() videoPath=" + videoPath);
        mCurrentState = STATE_IDLE;
        mHaveReport = false;
        reportPlayStation();
        this.mPath = videoPath;
        mSeekWhenPrepared = 0;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVideoPath(videoPath);
        }
        showLoading();
        mControllerShowing = false;
        mStartUserTime = System.currentTimeMillis();
        mStartTime = 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setHorizonVideo(boolean isHorizonVideo) {
        this.mIsHorizonVideo = isHorizonVideo;
    }

    public boolean isHorizonVideo() {
        return mIsHorizonVideo;
    }

    /**
     * Muting silences the backend and gives up audio focus; unmuting requests transient focus and
     * restores full volume. It needs mAudioManager from initVolume.
     */
    public void setMutex(boolean isMutex) {
        if (mMediaPlayer != null) {
            if (isMutex) {
                mMediaPlayer.setVolume(0, 0);
                mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            } else {
                mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                mMediaPlayer.setVolume(1.0f, 1.0f);
                mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
        this.mIsMutex = isMutex;
    }

    public void setMask(boolean isMask) {
        this.mHaveMask = isMask;
    }

    /**
     * 设置是否开启屏幕常亮的动作
     *
     * @param screenOn 设置为true：代表开启手机屏幕常亮动作 || 设置为false：关闭手机屏幕常亮动作
     */
    private void setScreenOn(boolean screenOn) {
        Activity activity = scanForActivity(mContext);
        if (activity != null && mScreenOn) {
            Log.d(TAG, "video setScreenOn: " + screenOn);
            if (screenOn)
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    @CallSuper
    public void start() {
        Log.d(TAG, "video start: ");
        setScreenOn(true);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        if (mCurrentState != STATE_IDLE) {
            if (mCurrentState == STATE_PLAYBACK_COMPLETED && mMediaPlayer != null) {
                // 播放完成后从头开始
                mMediaPlayer.seekTo(0);
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
            mHandler.post(mProgressRunnable);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAY_HIDE_TIME);
            mCurrentState = STATE_PLAYING;
        }
        if (mStartBtn != null) {
            mStartBtn.setActivated(true);
        }
    }

    @Override
    @CallSuper
    public void pause() {
        Log.d(TAG, "video pause: ");
        setScreenOn(false);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.removeMessages(MSG_PROCESS);
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        mCurrentState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        Log.d(TAG, "video seekTo() pos=" + pos);
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
            mSeekWhenPrepared = pos;
        } else {
            // 还没准备好时调用的seek，缓存起来，准备完成后再跳转
            mSeekWhenPrepared = pos;
        }
        mHaveReport = false;
    }

    // 状态相关

    public void replay() {
        setScreenOn(true);
        if (mCurrentState == STATE_PLAYBACK_COMPLETED) {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(0);
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (mStartBtn != null) {
            mStartBtn.setActivated(true);
        }
        //设置时间计时更新
        mHandler.post(mProgressRunnable);
        // 延时隐藏控制条
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAY_HIDE_TIME);
        // 更新为播放
        mCurrentState = STATE_PLAYING;
        mHaveReport = false;
    }

    /**
     * Backend calls are made only when it exists and has left the ERROR, IDLE and PREPARING
     * states.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * Fixed values returned to the MediaController interface; buffering is shown through the seek
     * bars instead.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * 根据手指的横向滑动距离计算视频播放的位置，并更新进度条和快进快退预览
     *
     * @param seekBar
     * @param event
     */
    private void onSeekbarProgressTouch(SeekBar seekBar, MotionEvent event) {
        if (seekBar == null || mDuration == 0)
            return;
        if (mHandler != null) {
            // Stops the progress loop so it does not overwrite the dragged position.
            mHandler.removeMessages(MSG_PROCESS);
        }
        mSeekBarPosition = seekBar.getProgress();
        mCurrentPosition = (long) mSeekBarPosition * mDuration / SEEK_MAX;
        if (mCurrentPositionTv != null) {
            mCurrentPositionTv.setText(DeviceInfo.formatTime((int) mCurrentPosition));
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The preview appears once the drag differs from the down position by at least one
            // second.
            if (Math.abs(mCurrentPosition - mGestureDownPlayTime) / 1000 > 0) {
                if (!mSeektimeInfoLy.isShown())
                    mSeektimeInfoLy.setVisibility(VISIBLE);
            }
            // 以下两个值作为文本显示
            String text = DeviceInfo.formatTime((int) Math.abs(mCurrentPosition - mGestureDownPlayTime));
            // Prefix "+" for forward, "-" for backward and a space for no change.
            String tem = mCurrentPosition > mGestureDownPlayTime ? "+" + text : mCurrentPosition == mGestureDownPlayTime ? " " + text : "-" + text;
            if (mCurrentSeektimeTv != null) {
                mCurrentSeektimeTv.setText(DeviceInfo.formatTime((int) mCurrentPosition));
            }
            if (mChangeSeektimeTv != null) {
                mChangeSeektimeTv.setText(tem);
            }
            mCurrentX = event.getRawX();//使用getX时候，这个值被限定在了控件边界之内，使用 getRawX才是原始坐标
            mCurrentY = event.getRawY();
            if (mOldX == -1) {
                mOldX = mCurrentX;
                mOldY = mCurrentY;
            }
            // 根据滑动距离计算正常进度
            ONGESTURE_SEEK_TIME = mDuration;
            mCurrentPosition = (int) ((mCurrentX - mOldX) * ONGESTURE_SEEK_TIME / mScreenWidth) + mCurrentPosition;
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            } else if (mCurrentPosition > mDuration) {
                mCurrentPosition = mDuration;
            }
            mSeekBarPosition = (int) (mCurrentPosition * SEEK_MAX / mDuration);
            if (mSeekbar != null) {
                mSeekbar.setProgress(mSeekBarPosition);
            }
            if (mSeektimeSeekbar != null) {
                mSeektimeSeekbar.setProgress(mSeekBarPosition);
            }
            if (mBottomProgressBar != null) {
                mBottomProgressBar.setProgress(mSeekBarPosition);
            }
            mOldX = mCurrentX;
            mOldY = mCurrentY;
        }
    }


    /**
     * Cancels any pending panel hide, which the key handler or onUp reschedules. It shows the
     * percent (e.g. 400 of 1000 is 40) and a muted icon at 0, and sets the system music stream
     * volume.
     */
    private void changeVolume() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_VOLUME_VIEW);
        }
        String percentString = getResources().getString(R2.string.vp_volume_light_info, (mVolumeProgress * 100 / SEEK_MAX));
        if (mVolumeLightPercentageTextView != null) {
            mVolumeLightPercentageTextView.setText(percentString);
        }
        if (mVolumeLightInfoImg != null) {
            if (mVolumeProgress == 0)
                mVolumeLightInfoImg.setImageResource(R2.drawable.mz_video_player_toast_ic_volume_off);
            else
                mVolumeLightInfoImg.setImageResource(R2.drawable.mz_video_player_toast_ic_volume_on);
        }
        if (mVolumeLightSeekbar != null) {
            mVolumeLightSeekbar.setProgress(mVolumeProgress);
        }
        if (mVolumeLightInfoLayout != null && !mVolumeLightInfoLayout.isShown()) {
            mVolumeLightInfoLayout.setVisibility(VISIBLE);
        }
        Log.d(TAG, "video changeVolume() " + mCurrentVolume);
        if (mAudioManager != null )
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, AudioManager.FLAG_VIBRATE);
    }

    /**
     * Acts only when mActivity is set and changes the window's brightness, not the system setting.
     * Unlike changeVolume it does not cancel a pending panel hide.
     */
    private void changeLight() {
        if (mActivity != null) {
            if (mVolumeLightPercentageTextView != null) {
                mVolumeLightPercentageTextView.setText(getResources().getString(R2.string.vp_volume_light_info, (mLightProgress * 100 / SEEK_MAX)));
            }if (mVolumeLightInfoImg != null) {
                mVolumeLightInfoImg.setImageResource(R2.drawable.mz_video_player_toast_ic_brightness);
            }
            if (mVolumeLightSeekbar != null) {
                mVolumeLightSeekbar.setProgress(mLightProgress);
            }
            // Maps progress back to a brightness; e.g. bounds 0 and 255 with progress 500 give 0 +
            // 500*255/1000 = 127.
            int brightness = mMinWinBrighness + mLightProgress * (mMaxWinBrighness - mMinWinBrighness) / SEEK_MAX;
            Log.d(TAG, "video setLightBarProgress mAppBrightness : " + brightness);
            if (mVolumeLightInfoLayout != null && !mVolumeLightInfoLayout.isShown()) {
                mVolumeLightInfoLayout.setVisibility(VISIBLE);
            }
            ScreenBrightnessUtils.setWindowBrightness(mActivity.getWindow(), brightness);
        }
    }

    // helper to get the activity
    public Activity scanForActivity(Context context) {
        // Unwraps ContextWrapper layers recursively until an Activity is found; null if none is.
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        else
            return null;
    }

    /**
     * 注册网络变化的广播，视图宿主的context变化时需要重新注册
     */
    public void registerReceiver() {
        if (null != mContext && !mHaveRegister)
            try {
                mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                mHaveRegister = true;
            } catch (Exception e) {
                Log.e(TAG, "video registerReceiver: ", e);
            }
    }

    /**
     * Must run while mContext is still the registering context, which is why setContext, exitFull
     * and onDestroy call it before changing mContext.
     */
    public void unRegisterReceiver() {
        if (null != mContext && mHaveRegister) {
            try {
                mContext.unregisterReceiver(mNetworkReceiver);
                mHaveRegister = false;
            } catch (Exception e) {
                Log.e(TAG, "video unRegisterReceiver: ", e);
            }
        }
    }

    public void setEnableReport(boolean enable) {
        mIsEnableReport = enable;
    }

    @CallSuper
    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public void setFromPage(String fromPage) {
        mFromPage = fromPage;
    }

    public void setPreContentId(String preContentId) {
        mPreContentId = preContentId;
    }

    @CallSuper
    public void setPreFromPage(String preFromPage) {
        mPreFromPage = preFromPage;
    }

    @CallSuper
    public void setCpId(int cpId) {
        mCpId = cpId;
    }

    @CallSuper
    public void setPushId(String pushId) {
        mPushId = pushId;
    }

    /**
     * 组合Report的时候 需要的数据
     *
     * @param contentId
     * @param fromPage
     * @param cpId
     * @param requestId
     * @param algoVer
     * @param pushId
     * @param title
     */
    public void setReportInfo(String contentId, String fromPage, int cpId, String requestId, String algoVer, String pushId, String title) {
        // fromPage goes into mPreFromPage, not mFromPage. title sets mVideoTitle directly without
        // touching mTitleTv or mReportTitle.
        this.mContentId = contentId;
        this.mPreFromPage = fromPage;
        this.mCpId = cpId;
        this.mRequestId = requestId;
        this.mAlgoVer = algoVer;
        this.mPushId = pushId;
        this.mVideoTitle = title;
    }

    //播放时长、播放开始时间、播放结束时间、内容id、路径、来源页面、渠道
    private void reportPlayStation() {
        // Requires a known duration, reporting enabled and no report yet for this segment; the
        // mDuration > 0 check also keeps reportProgress from dividing by zero.
        if (mDuration > 0 && mIsEnableReport && !mHaveReport) {
            Map<String, String> properties = new HashMap<String, String>();
            // Reads the backend directly, not through getCurrentPosition, so the value is taken
            // even in IDLE.
            mEndPosition = mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;// ms
            // An empty previous content id falls back to the current one.
            mPreContentId = TextUtils.isEmpty(mPreContentId) ? mContentId : mPreContentId;
            String title = mReportTitle == null ? mVideoTitle : mReportTitle;
            properties.put("title", title);
            properties.put("startPosition", String.valueOf(mStartTime));
            // 播放结束的情况下，结束位置记为duration
            String endTime = isComplete() ? String.valueOf(mDuration) : String.valueOf(mEndPosition);
            properties.put("endPosition", endTime);
            properties.put("duration", String.valueOf(mDuration));
            properties.put("useTime", String.valueOf(System.currentTimeMillis() - mStartUserTime));
            properties.put("net", mIsMobileNetwork ? String.valueOf(1) : String.valueOf(0));
            properties.put("playUrl", mPath);
            properties.put("fromPage", mFromPage);
            properties.put("contentId", mContentId);
            properties.put("preContentId", mPreContentId);
            properties.put("preFromPage", mPreFromPage);
            properties.put("cpId", String.valueOf(mCpId));
            properties.put("requestId", mRequestId);
            properties.put("algoVer", mAlgoVer);
            properties.put("pushId",mPushId);
            HttpUtil.post(mContext, "/stat/play/detail", properties);
            Log.d(TAG, "video reportPlayStation() " + properties.toString());
            ReportUtil.reportPlayDetail(mContext, properties);
            if (ReportUtil.getEventTracker() != null) {
                ReportUtil.getEventTracker().track(properties);
            }
            reportProgress(properties);
            mHaveReport = true;
        }
    }


    /**
     * Percentages are integer; e.g. start 30000, end 90000 and duration 120000 ms give prevProcess
     * 25, curProcess 75 and appendTime 60000. curProcess uses the raw end position even after
     * completion, while endPosition below uses the duration. Concatenating with "" turns null
     * fields into "null".
     */
    protected void reportProgress(Map<String, String> properties) {
        String eventName = "article_browse_progress";
        String pageName = mPreFromPage;
        Map<String, String> eventProperties = new HashMap<String, String>();
        eventProperties.put("uniqueId", mContentId);
        eventProperties.put("resourceType", mCpId + "");
        eventProperties.put("pushId", mPushId + "");
        eventProperties.put("requestId", mRequestId + "");
        eventProperties.put("algoVer", mAlgoVer + "");
        eventProperties.put("prevProcess", mStartTime*100/mDuration + "");
        eventProperties.put("curProcess", mEndPosition*100/mDuration + "");
        eventProperties.put("appendTime", (mEndPosition-mStartTime) + "");
        eventProperties.put("fromPage", mFromPage + "");
        JSONObject pageProperties = new JSONObject();
        pageProperties.put("contentId", mContentId);
        pageProperties.put("preContentId", mPreContentId);
        pageProperties.put("fromPage", mFromPage);
        pageProperties.put("preFromPage", mPreFromPage);
        pageProperties.put("title", mVideoTitle);
        pageProperties.put("duration", mDuration + "");
        pageProperties.put("startPosition", mStartTime + "");
        pageProperties.put("endPosition", isComplete() ? String.valueOf(mDuration) : String.valueOf(mEndPosition));
        pageProperties.put("playUrl", mPath);
        pageProperties.put("useTime", String.valueOf(System.currentTimeMillis() - mStartUserTime));
        eventProperties.put("appPrivateData", pageProperties.toJSONString());

        UsageStatsHelper.getInstance().onEventNeartime(eventName, pageName, eventProperties);
        Log.d(TAG, "video reportProgress eventName=" + eventName + " pageName=" + pageName + " properties.toString()="
                + eventProperties.toString());
    }

    public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
        mOnNetworkChangeListener = listener;
    }

    /**
     * NMD_PLAYER selects NmdPlayerManager; any other value selects MediaPlayerManager.
     */
    public enum MediaPlayerType {
        MEDIA_PLAYER,
        NMD_PLAYER,
    }

    /**
     * Called from mNetworkReceiver on each connectivity broadcast.
     */
    public interface OnNetworkChangeListener {
        void onNetworkChange(boolean isConnected, boolean isMobile);
    }

    /**
     * Used only while full screen. Taps toggle the controller, onDown records the start, onScroll
     * picks seeking or volume/brightness, and onUp commits a seek and resets gesture state.
     */
    private class GestureListener extends GestureDetector2.SimpleOnGestureListener {
        /**
         * Finger travel in px from the down point before a scroll is treated as a gesture.
         */
        private static final float MIN_DISTANCE = 6f; //最小滑动距离
        private ScrollDirectionDetector mGestureOrientation;
        private float mDownX;
        private float mDownY;
        private boolean mIsFirstScroll = true; // 区分滑动手势是否第一次执行

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mControllerShowing) {
                hideController();
            } else {
                showController();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(TAG, "GestureListener onDown:" + e);
            mDownX = e.getX();
            mDownY = e.getY();
            mSysBrightness = ScreenBrightnessUtils.getSystemBrightness(getContext());
            mGestureDownPlayTime = (int) mCurrentPosition;
            mGestureOrientation = ScrollDirectionDetector.create(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            if (mIsSetSeek) {
                mCurrentState = STATE_PLAYING;
                seekTo((int) mCurrentPosition);
                start();
                mHandler.removeMessages(MSG_HIDE_SEEK_VIEW);//避免多次快进快退，出现界面抖动
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_SEEK_VIEW, GESTURE_WIDGET_DISMISS_TIME);
            }
            if (mIsSetVolumeLight) {
                mHandler.removeMessages(MSG_HIDE_VOLUME_VIEW);//避免多次调节音量，出现界面抖动
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_VIEW, GESTURE_WIDGET_DISMISS_TIME);
            }
            // 放开手指时重置手势状态
            mIsFirstScroll = true;
            mDownX = -1;
            mDownY = -1;
            mOldX = -1;
            mOldY = -1;
            mIsSetSeek = false;
            mIsSetVolumeLight = false;
            return true;
        }

        @Override
        public void onCancel(MotionEvent e) {
            Log.d(TAG, "video OnCancel");
            mIsFirstScroll = true;
            mDownX = -1;
            mDownY = -1;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            /** 上下滑动的时候,distanceY有正负之分
             * 往上滑,distanceY为正
             * 往下滑,反之
             */
            if (mIsLock || !isFull)//锁屏或小窗口时不处理手势
                return true;
            try {
                if (Math.abs(e2.getX() - mDownX) > MIN_DISTANCE || Math.abs(e2.getY() - mDownY) > MIN_DISTANCE) {
                    ScrollDirectionDetector.ScrollDirection gestureType = mGestureOrientation.detect(e2.getX(), e2.getY());
                    // Reads mSeekbar without a null check; a missing bar throws here and lands in
                    // the catch below.
                    mSeekBarPosition = mSeekbar.getProgress();
                    if (ScrollDirectionDetector.ScrollDirection.SCROLL_INVALID == gestureType) {
                        return true;
                    } else if (ScrollDirectionDetector.ScrollDirection.SCROLL_HORIZONTAL == gestureType) {
                        // 横向滑动快进快退
                        if (!mIsSetVolumeLight) {
                            if (mCurrentState != STATE_PLAYBACK_COMPLETED) {
                                hideController();
                            }
                            mIsSetSeek = true;
                            if (isPlaying())
                                pause();
                            onSeekbarProgressTouch(mSeekbar, e2);
                        }
                    } else {
//                起点低于屏幕高度的10%才改变音量/亮度
                        float mPlayerHeight = mScreenHeight * 0.1f;

                        if (!(e1.getY() < mPlayerHeight)) {
                            if (!mIsSetSeek) {
                                mIsSetVolumeLight = true;
                                if (mControllerShowing) {
                                    hideController();
                                }
//                右侧手势控制音量
                                if (e1.getX() > mScreenWidth * 0.5f) {
                                    // This local hides the volume-key field of the same name and
                                    // holds a progress delta: distanceY is positive when moving
                                    // up. E.g. height 1080 and distanceY 20 give 1000*20/864 = 23.
                                    int mVolumeStep = (int) (SEEK_MAX * distanceY / (mScreenHeight * 0.8));
                                    mVolumeProgress += mVolumeStep;
                                    if (mVolumeProgress >= SEEK_MAX) {
                                        mVolumeProgress = SEEK_MAX;
                                    }
                                    if (mVolumeProgress <= 0) {
                                        mVolumeProgress = 0;
                                    }
                                    // Converts progress back to a volume index; e.g. 500*15/1000 =
                                    // 7.
                                    mCurrentVolume = mVolumeProgress * mMaxVolume / SEEK_MAX;
                                    changeVolume();
                                } else {
//                左侧手势控制屏幕亮度
                                    int mLightStep = (int) (SEEK_MAX * distanceY / (mScreenHeight * 0.8));
                                    mLightProgress += mLightStep;
                                    if (mLightProgress >= SEEK_MAX) {
                                        mLightProgress = SEEK_MAX;
                                    }
                                    if (mLightProgress <= 0) {
                                        mLightProgress = 0;
                                    }
                                    changeLight();
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "video onScroll Exception: " + e);
            }

            return true;
        }
    }

    /**
     * The weak reference lets a collected player drop queued messages instead of being kept alive
     * by them.
     */
    private static class MyHandle extends Handler {

        private WeakReference<BaseVideoPlayer> mBaseVideoPlayerWeakReference;

        public MyHandle(BaseVideoPlayer baseVideoPlayer) {
            mBaseVideoPlayerWeakReference = new WeakReference<BaseVideoPlayer>(baseVideoPlayer);
        }

        /**
         * Clearing the reference makes handleMessage ignore anything still queued after onDestroy.
         */
        public void destroy() {
            removeCallbacks(null);
            mBaseVideoPlayerWeakReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            BaseVideoPlayer baseVideoPlayer = mBaseVideoPlayerWeakReference.get();
            if (baseVideoPlayer == null)
                return;
            switch (msg.what) {
                case MSG_HIDE_CONTROLLER:
                    baseVideoPlayer.hideController();
                    break;
                case MSG_PROCESS:
                    baseVideoPlayer.setProgress();
                    // Reposts itself every 1000 ms until pause or another
                    // removeMessages(MSG_PROCESS) cancels it.
                    sendEmptyMessageDelayed(MSG_PROCESS, 1000);
                    break;
                case MSG_HIDE_SEEK_VIEW:
                    if (baseVideoPlayer.mSeektimeInfoLy != null) baseVideoPlayer.mSeektimeInfoLy.setVisibility(GONE);
                    break;
                case MSG_HIDE_VOLUME_VIEW:
                    if (baseVideoPlayer.mVolumeLightInfoLayout != null) baseVideoPlayer.mVolumeLightInfoLayout.setVisibility(GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public interface OnControllerListener {
        void onShow();

        void onHide();
    }
}
