/*
 * Builds the detail player's overlay from one inflated layout and turns its clicks, seek bar drags
 * and typed text into PlayerStatusListener calls, while the player pushes state, progress, gesture
 * values and notices back through the public setters. Delayed work (bar auto-hide, hiding the
 * center icon, queued danmaku lines) runs on one main-looper Handler, which release empties. The
 * bars' visibility is derived from a few flags (controlsVisible, locked, screenMode and the top,
 * progress and input switches), so setters change a flag and then call applyControlsVisibility to
 * redraw all bars from them. The tip panel shows one mode at a time, and notices that need a tap
 * (network, error) are not replaced by gesture tips until hidden.
 */
package com.ixdalia.lishijie.acgfun.widget.video.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.video.ScreenUtils;
import com.ixdalia.lishijie.acgfun.widget.video.PlaybackProgressStore;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Controls of the detail player {@link AcgVideoView}: cover, top bar, center play icon, loading,
 * tip panel (seek offset, volume, brightness, network and error notices), lock, bottom bar with
 * the seek bar, danmaku input, a small menu, and a layer of danmaku lines that run across the
 * video. User actions go to the {@link PlayerStatusListener}; the player tells it its state.
 */
public class VideoController {

    /** The player's states (AcgVideoView). */
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    /**
     * Any state value not listed here falls to the default branch of setPlayState and is shown
     * like idle.
     */
    private static final int STATE_PAUSED_NETWORK = 6;
    private static final int STATE_ERROR = 7;
    private static final int STATE_IDLE = 8;
    private static final int STATE_COMPLETED = 9;
    private static final int STATE_RESUMED = 10;

    /**
     * Only this mode is checked; every other screen mode is laid out as not full screen.
     */
    private static final int SCREEN_MODE_LANDSCAPE = 2;

    /** Mark types of showMark. */
    private static final int MARK_NETWORK = 0;
    private static final int MARK_LOADING = 1;
    private static final int MARK_NO_NETWORK = 2;

    /** What the tip panel shows. */
    private static final int TIP_NONE = 0;
    private static final int TIP_GESTURE = 1;
    private static final int TIP_NETWORK = 2;
    private static final int TIP_NO_NETWORK = 3;
    private static final int TIP_ERROR = 4;

    /**
     * Delay after which the bars hide again while playing and the seek bar is not dragged.
     */
    private static final long AUTO_HIDE_MS = 3000;
    /**
     * Time one danmaku line takes from just past the right edge of the layer until it is fully
     * past the left edge.
     */
    private static final long DANMAKU_RUN_MS = 6000;
    /**
     * Delay between consecutive queued lines of startDanmaku; line i is posted i * 800 ms after
     * the start.
     */
    private static final long DANMAKU_GAP_MS = 800;
    /**
     * Lines cycle through this many rows below the top bar, so the fifth line reuses the first
     * row.
     */
    private static final int DANMAKU_ROWS = 4;

    private final Context context;
    private final View rootView;
    private final ImageView coverImage;
    private final FrameLayout danmakuLayer;
    private final View topBar;
    private final TextView sourceText;
    private final ImageView danmakuImage;
    private final ImageView closeImage;
    private final ImageView centerImage;
    private final ProgressBar loadingBar;
    private final View tipLayout;
    private final TextView tipText;
    private final View continueText;
    private final View retryText;
    private final ImageView lockImage;
    private final View menuLayout;
    private final View bottomBar;
    private final ImageView playImage;
    private final TextView currentText;
    private final SeekBar seekBar;
    private final TextView durationText;
    private final ImageView fullScreenImage;
    private final View inputLayout;
    private final EditText inputEdit;

    /**
     * Every delayed task is posted here so it runs on the main thread, where views may be touched;
     * release removes all of them at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checks playing and controlsVisible again when it fires, because playback may have paused or
     * the bars may have been hidden during the 3 s wait.
     */
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            if (playing && controlsVisible) {
                setControlsVisible(false);
            }
        }
    };
    /**
     * Leaves the icon on screen if playback stopped meanwhile, so a paused player keeps its center
     * icon.
     */
    private final Runnable hideCenterIcon = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                centerImage.setVisibility(View.GONE);
            }
        }
    };

    private PlayerStatusListener listener;
    private int screenMode;
    private int playState = STATE_IDLE;
    private int tipMode = TIP_NONE;
    private boolean playing = false;
    private boolean locked = false;
    private boolean touchEnabled = true;
    /**
     * Starts true; the constructor's setScreenMode call applies it to the bars.
     */
    private boolean controlsVisible = true;
    private boolean topEnabled = true;
    private boolean progressEnabled = true;
    private boolean inputEnabled = false;
    private boolean dragging = false;
    private long duration;
    /**
     * -1 means setBrightness has not run yet; getBrightness then reads the window or the system
     * setting instead.
     */
    private int brightness = -1;

    private IDataSource<?> danmakuSource;
    private boolean danmakuVisible = true;
    /**
     * Counts lines shown since the last clear; the value modulo DANMAKU_ROWS picks the row of the
     * next line.
     */
    private int danmakuRow = 0;
    /**
     * Lines posted but not yet shown, in posting order; each runnable removes itself when it runs,
     * so pauseDanmaku and resumeDanmaku can cancel and repost exactly the ones still waiting.
     */
    private final List<Runnable> pendingDanmaku = new ArrayList<>();

    /**
     * Inflated with no parent, so the caller must add getView() to its own container; the closing
     * setPlayState(STATE_IDLE) puts up the cover and play icon and zeroes the seek bar and time.
     */
    public VideoController(Context context, int screenMode) {
        this.context = context;
        this.screenMode = screenMode;
        rootView = LayoutInflater.from(context).inflate(R.layout.video_detail_controller, null);
        coverImage = (ImageView) rootView.findViewById(R.id.video_ctrl_cover_iv);
        danmakuLayer = (FrameLayout) rootView.findViewById(R.id.video_ctrl_danmaku_fl);
        topBar = rootView.findViewById(R.id.video_ctrl_top_ll);
        sourceText = (TextView) rootView.findViewById(R.id.video_ctrl_source_tv);
        danmakuImage = (ImageView) rootView.findViewById(R.id.video_ctrl_danmaku_iv);
        closeImage = (ImageView) rootView.findViewById(R.id.video_ctrl_close_iv);
        centerImage = (ImageView) rootView.findViewById(R.id.video_ctrl_center_iv);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.video_ctrl_loading_pb);
        tipLayout = rootView.findViewById(R.id.video_ctrl_tip_ll);
        tipText = (TextView) rootView.findViewById(R.id.video_ctrl_tip_tv);
        continueText = rootView.findViewById(R.id.video_ctrl_continue_tv);
        retryText = rootView.findViewById(R.id.video_ctrl_retry_tv);
        lockImage = (ImageView) rootView.findViewById(R.id.video_ctrl_lock_iv);
        menuLayout = rootView.findViewById(R.id.video_ctrl_menu_ll);
        bottomBar = rootView.findViewById(R.id.video_ctrl_bottom_ll);
        playImage = (ImageView) rootView.findViewById(R.id.video_ctrl_play_iv);
        currentText = (TextView) rootView.findViewById(R.id.video_ctrl_current_tv);
        seekBar = (SeekBar) rootView.findViewById(R.id.video_ctrl_seek_sb);
        durationText = (TextView) rootView.findViewById(R.id.video_ctrl_duration_tv);
        fullScreenImage = (ImageView) rootView.findViewById(R.id.video_ctrl_full_iv);
        inputLayout = rootView.findViewById(R.id.video_ctrl_input_ll);
        inputEdit = (EditText) rootView.findViewById(R.id.video_ctrl_input_et);
        bindActions();
        setScreenMode(screenMode);
        setPlayState(STATE_IDLE);
    }

    /**
     * Each listener call checks for null because setListener may come after construction; until
     * then clicks do nothing, except that the danmaku switch and the lock still toggle locally.
     */
    private void bindActions() {
        rootView.findViewById(R.id.video_ctrl_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        rootView.findViewById(R.id.video_ctrl_share_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare();
                }
            }
        });
        rootView.findViewById(R.id.video_ctrl_menu_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenu();
                }
            }
        });
        // Shared by the top bar icon and the menu item: closes the menu, toggles the danmaku layer
        // here, then tells the listener.
        View.OnClickListener danmakuSwitch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                setDanmakuVisible(!danmakuVisible);
                if (listener != null) {
                    listener.onDanmakuSwitch();
                }
            }
        };
        danmakuImage.setOnClickListener(danmakuSwitch);
        rootView.findViewById(R.id.video_ctrl_menu_danmaku_tv).setOnClickListener(danmakuSwitch);
        rootView.findViewById(R.id.video_ctrl_menu_share_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onShare();
                }
            }
        });
        // Decides from the local playing flag and does not change it; the icons only flip once the
        // player calls setPlaying or setPlayState. onPlayingChanged always follows onPlay or
        // onPause with the new value.
        View.OnClickListener playSwitch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                boolean play = !playing;
                if (play) {
                    listener.onPlay();
                } else {
                    listener.onPause();
                }
                listener.onPlayingChanged(play);
            }
        };
        playImage.setOnClickListener(playSwitch);
        centerImage.setOnClickListener(playSwitch);
        // In full screen the same button leaves it through onBack instead of asking for full
        // screen.
        fullScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (screenMode == SCREEN_MODE_LANDSCAPE) {
                    listener.onBack();
                } else {
                    listener.onFullScreen();
                }
            }
        });
        // Hides the network notice before asking to play on mobile data, so a later notice or
        // gesture tip can show again.
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTip();
                if (listener != null) {
                    listener.onPlayWithoutWifi();
                }
            }
        });
        // Retry after an error is the same onPlay call the play button makes.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTip();
                if (listener != null) {
                    listener.onPlay();
                }
            }
        });
        lockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocked(!locked);
            }
        });
        // Progress is treated as a percent, matching the position * 100 / duration that
        // setProgress writes, and is passed to onSeek as such.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The fromUser check keeps the player's own setProgress updates from being echoed
                // back as seeks.
                if (fromUser && listener != null) {
                    listener.onSeek(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While dragging, setProgress and setSeekPosition leave the thumb alone and the
                // bars must not auto-hide under the finger.
                dragging = true;
                handler.removeCallbacks(autoHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // On release the preview tip goes, the seek is committed with bar true, and the
                // auto-hide timer restarts.
                dragging = false;
                hideGestureTip();
                if (listener != null) {
                    listener.onSeek(bar.getProgress(), true);
                }
                scheduleAutoHide();
            }
        });
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInput();
                }
            }
        });
        rootView.findViewById(R.id.video_ctrl_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed and blank text is not sent; the field is cleared
                // only after the text reached a listener.
                String text = inputEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && listener != null) {
                    listener.onSendText(text);
                    inputEdit.setText("");
                }
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void setListener(PlayerStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 1 portrait, 2 full screen, 3 small portrait. Full screen shows the lock and the danmaku
     * input (when enabled); portrait shows the close button.
     */
    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
        boolean full = screenMode == SCREEN_MODE_LANDSCAPE;
        closeImage.setVisibility(full ? View.GONE : View.VISIBLE);
        fullScreenImage.setSelected(full);
        // The lock button is shown only in full screen, so leaving it unlocks; otherwise the bars
        // would stay hidden with no way to unlock.
        if (!full && locked) {
            setLocked(false);
        }
        applyControlsVisibility();
    }

    /**
     * Shows what belongs to the player's state: cover and play icon while idle, loading while
     * preparing, nothing over the video while playing, the play icon when paused or finished, the
     * mobile-network notice when paused for it.
     */
    public void setPlayState(int state) {
        // Each branch sets the cover, center icon, spinner and tip for that state; the play switch
        // follows through setPlaying.
        playState = state;
        switch (state) {
            case STATE_PREPARING:
                coverImage.setVisibility(View.VISIBLE);
                centerImage.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                hideTip();
                break;
            case STATE_PLAYING:
            case STATE_RESUMED:
                coverImage.setVisibility(View.GONE);
                centerImage.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                // A gesture tip stays when playback resumes during a swipe, so the seek or volume
                // readout is not cut off.
                if (tipMode != TIP_GESTURE) {
                    hideTip();
                }
                // Resumes danmaku only when coming from a non-playing state, then starts the 3 s
                // auto-hide.
                setPlaying(true);
                scheduleAutoHide();
                break;
            case STATE_PAUSED:
                showCenterIcon(false);
                loadingBar.setVisibility(View.GONE);
                setPlaying(false);
                break;
            case STATE_PAUSED_NETWORK:
                centerImage.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                setPlaying(false);
                showTip(TIP_NETWORK, context.getString(R.string.common_play_warning), 0);
                break;
            // Only clears spinner and icon; the error text and retry button come from showError.
            case STATE_ERROR:
                centerImage.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                setPlaying(false);
                break;
            // Lines are cleared and the bars shown; since playing is now false, setControlsVisible
            // schedules no auto-hide and the bars stay up.
            case STATE_COMPLETED:
                coverImage.setVisibility(View.VISIBLE);
                showCenterIcon(false);
                loadingBar.setVisibility(View.GONE);
                setPlaying(false);
                clearDanmaku();
                setControlsVisible(true);
                break;
            // Idle also resets the seek bar, buffer and current time to zero for the next source.
            case STATE_IDLE:
            default:
                coverImage.setVisibility(View.VISIBLE);
                showCenterIcon(false);
                loadingBar.setVisibility(View.GONE);
                hideTip();
                setPlaying(false);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                currentText.setText(ScreenUtils.formatTime(0));
                break;
        }
    }

    /**
     * The play/pause switch; playing keeps the danmaku running.
     */
    public void setPlaying(boolean playing) {
        // The old value lets repeated setPlaying(true) calls, such as setPlayState followed by
        // onStarted, skip resumeDanmaku, which would otherwise repost waiting lines and restart
        // running ones each time.
        boolean wasPlaying = this.playing;
        this.playing = playing;
        playImage.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Pausing cancels the auto-hide so the bars stay, and freezes danmaku lines where they
        // are.
        if (!playing) {
            handler.removeCallbacks(autoHide);
            pauseDanmaku();
        } else if (!wasPlaying) {
            resumeDanmaku();
        }
    }

    public void onStarted() {
        setPlaying(true);
        scheduleAutoHide();
    }

    /**
     * A pause always brings the bars back; they stay until playing resumes.
     */
    public void onPaused() {
        setPlaying(false);
        setControlsVisible(true);
    }

    /**
     * Position and length in ms; the seek bar is left alone while the user drags it.
     */
    public void setProgress(long position, long duration) {
        // The length is kept for setSeekPosition, previewSeek and their percent math.
        this.duration = duration;
        durationText.setText(ScreenUtils.formatTime(duration));
        if (!dragging) {
            currentText.setText(ScreenUtils.formatTime(position));
            // Skipped when the length is still 0 to avoid dividing by zero; e.g. 30000 ms of
            // 120000 ms sets progress 25.
            if (duration > 0) {
                seekBar.setProgress((int) (position * 100 / duration));
            }
        }
    }

    public void setSeekPosition(long position) {
        currentText.setText(ScreenUtils.formatTime(position));
        // The position is clamped to the length so the percent never exceeds 100; e.g. 130000 of
        // 120000 ms gives 100.
        if (duration > 0 && !dragging) {
            seekBar.setProgress((int) (Math.min(position, duration) * 100 / duration));
        }
    }

    public void setBufferPercentage(int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    /**
     * While the seek bar is dragged: the time it would jump to.
     */
    public void previewSeek(long position) {
        // Uses the length from the last setProgress call for the right side of the readout.
        currentText.setText(ScreenUtils.formatTime(position));
        showTip(TIP_GESTURE, ScreenUtils.formatTime(position) + "/" + ScreenUtils.formatTime(duration), 0);
    }

    /**
     * During a horizontal swipe: the offset in seconds and the target, clamped to the video.
     */
    public void showSeekOffset(long offset, long startPosition, long duration) {
        // Clamps the jump to [0, duration]; e.g. start 10000, offset -15000, duration 60000 gives
        // target 0 and shown -10000, so the tip reads -10 seconds. Integer division truncates, so
        // 2500 ms shows +2.
        long target = Math.max(0, Math.min(duration, startPosition + offset));
        long shown = target - startPosition;
        String second = context.getString(R.string.common_second);
        String text = (shown > 0 ? "+" : "") + shown / 1000 + second + "\n"
                + ScreenUtils.formatTime(target) + "/" + ScreenUtils.formatTime(duration);
        showTip(TIP_GESTURE, text, 0);
        // The bar follows the swipe target at once; the player's next setProgress moves it back
        // unless it seeks there.
        if (duration > 0) {
            seekBar.setProgress((int) (target * 100 / duration));
        }
    }

    public void setVolumePercent(int percent) {
        // The volume icon switches to muted only at exactly 0 percent.
        int icon = percent > 0 ? R.drawable.mz_video_player_toast_ic_volume_on : R.drawable.mz_video_player_toast_ic_volume_off;
        showTip(TIP_GESTURE, percent + "%", icon);
    }

    /**
     * Brightness of the activity's window in percent (0-100); the system's until it was set.
     */
    public int getBrightness() {
        if (brightness >= 0) {
            return brightness;
        }
        Activity activity = PlaybackProgressStore.findActivity(context);
        if (activity != null) {
            // A window that follows the system brightness holds a negative value here, so the code
            // falls through to the system setting.
            float value = activity.getWindow().getAttributes().screenBrightness;
            if (value >= 0) {
                return Math.round(value * 100);
            }
        }
        try {
            int system = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // The system setting runs 0 to 255; e.g. 128 maps to 50 percent, and 50 is also the
            // answer when the setting is missing.
            return system * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            return 50;
        }
    }

    public void setBrightness(int percent) {
        // Clamped first, e.g. 130 becomes 100 and -5 becomes 0, and that clamped value is both
        // applied and shown.
        brightness = Math.max(0, Math.min(100, percent));
        Activity activity = PlaybackProgressStore.findActivity(context);
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // A brightness of exactly 0 would turn the screen off on some devices.
            lp.screenBrightness = Math.max(0.01f, brightness / 100f);
            activity.getWindow().setAttributes(lp);
        }
        showTip(TIP_GESTURE, brightness + "%", R.drawable.mz_video_player_toast_ic_brightness);
    }

    /**
     * The end of a touch gesture: its tip goes away.
     */
    public void onGestureEnd() {
        hideGestureTip();
    }

    /**
     * type 1: loading; type 0: the mobile-network notice; type 2: the no-network notice.
     */
    public void showMark(boolean show, int type) {
        // Unknown types fall to the default branch and change nothing.
        switch (type) {
            case MARK_LOADING:
                loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    centerImage.setVisibility(View.GONE);
                }
                break;
            case MARK_NETWORK:
                if (show) {
                    showTip(TIP_NETWORK, context.getString(R.string.common_play_warning), 0);
                } else if (tipMode == TIP_NETWORK || tipMode == TIP_NO_NETWORK) {
                    hideTip();
                }
                break;
            case MARK_NO_NETWORK:
                if (show) {
                    showTip(TIP_NO_NETWORK, context.getString(R.string.common_net_prompt), 0);
                } else if (tipMode == TIP_NO_NETWORK) {
                    hideTip();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An error notice with a retry button.
     */
    public void showError(String message) {
        // The error tip carries the retry button, and the bars are shown so the user can still
        // act.
        loadingBar.setVisibility(View.GONE);
        showTip(TIP_ERROR, message, 0);
        setControlsVisible(true);
    }

    /**
     * Shows or hides the small menu (danmaku switch, share).
     */
    public void showMenu() {
        // Toggles on the menu's current visibility; opening it also shows the bars and restarts
        // their auto-hide.
        boolean show = menuLayout.getVisibility() != View.VISIBLE;
        menuLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            setControlsVisible(true);
        }
    }

    /**
     * Flashes the play (false) or pause (true) icon in the middle after a double tap.
     */
    public void showPlayPauseIcon(boolean playing) {
        // The pause icon vanishes after 600 ms if still playing; the play icon stays until a state
        // change or tap hides it.
        showCenterIcon(playing);
        handler.removeCallbacks(hideCenterIcon);
        if (playing) {
            handler.postDelayed(hideCenterIcon, 600);
        }
    }

    /**
     * A tap on the video: shows or hides the bars. While locked only the lock switch toggles.
     */
    public void toggleControls() {
        // With touch disabled, taps change nothing at all, not even the lock button.
        if (!touchEnabled) {
            return;
        }
        if (locked) {
            // While locked, a tap only shows or hides the lock button, the one control left to
            // unlock with.
            lockImage.setVisibility(lockImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        menuLayout.setVisibility(View.GONE);
        setControlsVisible(!controlsVisible);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Locked, the bars stay hidden and the player ignores gestures (AcgVideoView asks isLocked).
     */
    public void setLocked(boolean locked) {
        // The lock image and selected state change first, then the bars follow.
        this.locked = locked;
        lockImage.setSelected(locked);
        lockImage.setImageResource(locked ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
        if (locked) {
            menuLayout.setVisibility(View.GONE);
            // setControlsVisible forces false while locked, and the lock button is then made
            // visible so the user sees how to unlock.
            setControlsVisible(false);
            lockImage.setVisibility(View.VISIBLE);
        } else {
            // Unlocking shows the bars, and the auto-hide timer starts again if playing.
            setControlsVisible(true);
        }
    }

    /**
     * Whether taps show and hide the controls.
     */
    public void setIsTouch(boolean touch) {
        this.touchEnabled = touch;
    }

    /**
     * Whether the danmaku input is offered (in full screen, with the bars).
     */
    public void setInputStatus(boolean status) {
        // The input row appears only when this is set, the bars are visible and the screen mode is
        // full screen.
        inputEnabled = status;
        applyControlsVisibility();
    }

    public void setTopStatus(boolean status) {
        topEnabled = status;
        applyControlsVisibility();
    }

    public void setProgressStatus(boolean status) {
        progressEnabled = status;
        applyControlsVisibility();
    }

    /**
     * The full screen button shows "exit" (selected) while true.
     */
    public void setFullScreenButton(boolean fullScreen) {
        // Changes only the button's look; setScreenMode sets the same selected state from the
        // mode.
        fullScreenImage.setSelected(fullScreen);
    }

    public void setSourceInfo(String sourceInfo) {
        sourceText.setText(sourceInfo);
    }

    public void setVideoBg(String url, int placeholder, int errorDrawable) {
        // No address: the placeholder is shown directly and nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            coverImage.setImageResource(placeholder);
            return;
        }
        Activity activity = PlaybackProgressStore.findActivity(context);
        // Glide refuses to start a load for a destroyed activity, so the cover is left as is.
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        if (activity == null) {
            GlideHelper.loadHttpImage((Fragment) null, url, coverImage);
            return;
        }
        Glide.with(activity)
                .load(url)
                .apply(new RequestOptions().centerCrop().placeholder(placeholder).error(errorDrawable))
                .into(coverImage);
    }

    public void setDanmakuSource(IDataSource<?> source) {
        this.danmakuSource = source;
    }

    /**
     * Runs the source's danmaku from now on, one line after another. The lines are the text
     * entries of the source's data (a list or array of texts); other data holds no lines to show.
     */
    public void startDanmaku(IDataSource<?> source, long position) {
        // Lines and timers of an earlier source are cleared before the new one is queued; a null
        // source just clears.
        this.danmakuSource = source;
        clearDanmaku();
        if (source == null) {
            return;
        }
        Object data = source.data();
        List<String> lines = new ArrayList<>();
        // Only CharSequence entries become lines; any other item is skipped.
        if (data instanceof Iterable) {
            for (Object item : (Iterable<?>) data) {
                if (item instanceof CharSequence) {
                    lines.add(item.toString());
                }
            }
        } else if (data instanceof Object[]) {
            for (Object item : (Object[]) data) {
                if (item instanceof CharSequence) {
                    lines.add(item.toString());
                }
            }
        }
        // Each line is posted at i * 800 ms, so the third line appears 1600 ms after the call.
        for (int i = 0; i < lines.size(); i++) {
            final String line = lines.get(i);
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    // Removing itself first keeps pendingDanmaku limited to lines not yet shown.
                    pendingDanmaku.remove(this);
                    showDanmakuLine(line);
                }
            };
            pendingDanmaku.add(show);
            handler.postDelayed(show, i * DANMAKU_GAP_MS);
        }
    }

    /**
     * A danmaku just sent: "name: content", run across the video at once.
     */
    public void addDanmaku(String name, String content) {
        // Empty content is dropped; an empty name shows the content alone.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        showDanmakuLine(TextUtils.isEmpty(name) ? content : name + ": " + content);
    }

    /**
     * Stops timers and animations; for when the player is detached.
     */
    public void release() {
        // Passing null removes every posted task: the auto-hide, the center-icon hide and each
        // queued danmaku line.
        handler.removeCallbacksAndMessages(null);
        clearDanmaku();
        danmakuSource = null;
    }

    // ---- internals ----

    private void showDanmakuLine(String text) {
        // With danmaku switched off a line is dropped, not kept for later.
        if (!danmakuVisible) {
            return;
        }
        final TextView line = new TextView(context);
        line.setText(text);
        line.setTextColor(0xFFFFFFFF);
        line.setTextSize(14);
        line.setSingleLine(true);
        line.setShadowLayer(2, 1, 1, 0xFF000000);
        // Each row is 24 dp in pixels; at density 2 that is 48 px per row.
        int rowHeight = (int) (24 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        // Below the top bar, one row after another.
        lp.topMargin = topBar.getLayoutParams().height + (danmakuRow % DANMAKU_ROWS) * rowHeight;
        danmakuRow++;
        danmakuLayer.addView(line, lp);
        // Before layout the layer's width is 0, so the screen width is used as the start position
        // instead.
        int width = danmakuLayer.getWidth() > 0 ? danmakuLayer.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        // The line starts just past the right edge and is measured so it can end just past the
        // left; e.g. width 1080 and text 300 px wide give 1380 px in 6000 ms.
        line.setTranslationX(width);
        line.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        line.animate()
                .translationX(-line.getMeasuredWidth())
                .setDuration(DANMAKU_RUN_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Each finished line removes itself, so the layer holds only lines still
                        // moving or paused.
                        danmakuLayer.removeView(line);
                    }
                })
                .start();
    }

    /**
     * Pending lines are removed from the handler and forgotten, so they are never shown later.
     */
    private void clearDanmaku() {
        for (Runnable pending : pendingDanmaku) {
            handler.removeCallbacks(pending);
        }
        pendingDanmaku.clear();
        // Cancelling stops each animation without running its end action; removeAllViews then
        // takes the lines off the layer.
        for (int i = 0; i < danmakuLayer.getChildCount(); i++) {
            danmakuLayer.getChildAt(i).animate().cancel();
        }
        danmakuLayer.removeAllViews();
        // The next line starts in the first row again.
        danmakuRow = 0;
    }

    /**
     * Unlike clearDanmaku, this keeps the pending list and the views, so resumeDanmaku can
     * continue from the same lines and positions.
     */
    private void pauseDanmaku() {
        for (Runnable pending : pendingDanmaku) {
            handler.removeCallbacks(pending);
        }
        for (int i = 0; i < danmakuLayer.getChildCount(); i++) {
            danmakuLayer.getChildAt(i).animate().cancel();
        }
    }

    private void resumeDanmaku() {
        // Waiting lines are reposted with the gaps counted from now: the first at once, the next
        // after 800 ms, and so on.
        for (int i = 0; i < pendingDanmaku.size(); i++) {
            Runnable pending = pendingDanmaku.get(i);
            handler.removeCallbacks(pending);
            handler.postDelayed(pending, i * DANMAKU_GAP_MS);
        }
        int width = danmakuLayer.getWidth() > 0 ? danmakuLayer.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < danmakuLayer.getChildCount(); i++) {
            final View line = danmakuLayer.getChildAt(i);
            // The rest of the run takes time in proportion to the distance left; e.g. width 1080
            // and a 300 px line give total 1380, and a line at translation 390 has 690 px left, so
            // 3000 ms.
            float end = -line.getMeasuredWidth();
            float total = width - end;
            long remaining = total > 0 ? (long) (DANMAKU_RUN_MS * (line.getTranslationX() - end) / total) : 0;
            line.animate()
                    .translationX(end)
                    .setDuration(Math.max(0, remaining))
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            danmakuLayer.removeView(line);
                        }
                    })
                    .start();
        }
    }

    /**
     * Turning danmaku off clears both the visible lines and the queue, so turning it on again
     * shows only new lines.
     */
    private void setDanmakuVisible(boolean visible) {
        danmakuVisible = visible;
        danmakuImage.setImageResource(visible ? R.drawable.video_danmu_open : R.drawable.video_danmu_close);
        danmakuLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            clearDanmaku();
        }
    }

    /**
     * Locked forces false; the listener hears only about real changes, and any call with visible
     * true restarts the auto-hide timer.
     */
    private void setControlsVisible(boolean visible) {
        if (locked) {
            visible = false;
        }
        boolean changed = visible != controlsVisible;
        controlsVisible = visible;
        applyControlsVisibility();
        if (changed && listener != null) {
            listener.onControlsVisibilityChanged(visible);
        }
        if (visible) {
            scheduleAutoHide();
        }
    }

    /**
     * Each bar needs controlsVisible and its own switch; the input also needs full screen, and the
     * lock shows in full screen with the bars or while locked.
     */
    private void applyControlsVisibility() {
        boolean full = screenMode == SCREEN_MODE_LANDSCAPE;
        topBar.setVisibility(controlsVisible && topEnabled ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(controlsVisible && progressEnabled ? View.VISIBLE : View.GONE);
        inputLayout.setVisibility(controlsVisible && inputEnabled && full ? View.VISIBLE : View.GONE);
        lockImage.setVisibility(full && (controlsVisible || locked) ? View.VISIBLE : View.GONE);
    }

    /**
     * The old timer is removed first so only one is pending; nothing is posted while paused or
     * dragging, which keeps the bars up.
     */
    private void scheduleAutoHide() {
        handler.removeCallbacks(autoHide);
        if (playing && !dragging) {
            handler.postDelayed(autoHide, AUTO_HIDE_MS);
        }
    }

    private void showCenterIcon(boolean pauseIcon) {
        // True shows the pause icon, false the play icon.
        centerImage.setImageResource(pauseIcon ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        centerImage.setVisibility(View.VISIBLE);
    }

    private void showTip(int mode, String text, int iconRes) {
        // A notice that needs an action is not covered by a gesture tip.
        if (mode == TIP_GESTURE && (tipMode == TIP_NETWORK || tipMode == TIP_NO_NETWORK || tipMode == TIP_ERROR)) {
            return;
        }
        // The new mode decides which action link is offered and what later hide calls may remove.
        tipMode = mode;
        tipText.setText(text);
        // An icon id of 0 clears the icon, so text-only tips carry no leftover icon.
        tipText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        continueText.setVisibility(mode == TIP_NETWORK ? View.VISIBLE : View.GONE);
        retryText.setVisibility(mode == TIP_ERROR ? View.VISIBLE : View.GONE);
        tipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only gesture readouts go; network and error notices stay until their own hide path.
     */
    private void hideGestureTip() {
        if (tipMode == TIP_GESTURE) {
            hideTip();
        }
    }

    /**
     * Resets the mode to none, which lets any later tip, including gesture tips, show again.
     */
    private void hideTip() {
        tipMode = TIP_NONE;
        tipLayout.setVisibility(View.GONE);
    }
}
