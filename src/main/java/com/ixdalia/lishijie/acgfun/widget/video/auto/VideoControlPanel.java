package com.ixdalia.lishijie.acgfun.widget.video.auto;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.video.ScreenUtils;

/**
 * Overlay of the inline player {@link AutoVideoView}: cover and title while idle, loading while
 * preparing, then remaining time, mute switch and progress while playing. Its view is a
 * RelativeLayout, into which the player puts the video texture at index 0.
 */
public class VideoControlPanel {

    /**
     * Told when the mute switch is tapped, with the state the user asks for.
     */
    public interface OnMuteToggleListener {
        void onMuteToggle(boolean mute);
    }

    /** The player's states: 8 idle, 1 preparing, 10 playing. */
    private static final int STATE_PREPARING = 1;
    private static final int STATE_IDLE = 8;
    private static final int STATE_PLAYING = 10;

    private final View rootView;
    private final ImageView coverImage;
    private final TextView titleText;
    private final ImageView startImage;
    private final ProgressBar loadingBar;
    private final TextView timeText;
    private final ImageView muteImage;
    private final ProgressBar progressBar;
    private OnMuteToggleListener muteToggleListener;
    private boolean muted = true;

    public VideoControlPanel(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.video_auto_panel, null);
        coverImage = (ImageView) rootView.findViewById(R.id.video_panel_cover_iv);
        titleText = (TextView) rootView.findViewById(R.id.video_panel_title_tv);
        startImage = (ImageView) rootView.findViewById(R.id.video_panel_start_iv);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.video_panel_loading_pb);
        timeText = (TextView) rootView.findViewById(R.id.video_panel_time_tv);
        muteImage = (ImageView) rootView.findViewById(R.id.video_panel_mute_iv);
        progressBar = (ProgressBar) rootView.findViewById(R.id.video_panel_progress_pb);
        muteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muteToggleListener != null) {
                    muteToggleListener.onMuteToggle(!muted);
                }
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void setOnMuteToggleListener(OnMuteToggleListener listener) {
        this.muteToggleListener = listener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCoverUrl(String coverUrl) {
        GlideHelper.loadHttpImage((Fragment) null, coverUrl, coverImage);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        muteImage.setImageResource(muted ? R.drawable.volume_forbid : R.drawable.volume);
    }

    /**
     * Shows the parts of the given player state (8 idle, 1 preparing, 10 playing; other values
     * count as idle).
     */
    public void setPlayState(int state) {
        boolean preparing = state == STATE_PREPARING;
        boolean playing = state == STATE_PLAYING;
        boolean idle = !preparing && !playing;
        coverImage.setVisibility(playing ? View.GONE : View.VISIBLE);
        titleText.setVisibility(idle ? View.VISIBLE : View.GONE);
        startImage.setVisibility(idle ? View.VISIBLE : View.GONE);
        loadingBar.setVisibility(preparing ? View.VISIBLE : View.GONE);
        timeText.setVisibility(playing ? View.VISIBLE : View.GONE);
        muteImage.setVisibility(playing ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(playing ? View.VISIBLE : View.GONE);
        if (state == STATE_IDLE) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
    }

    /**
     * Position and length in ms: the bar shows the played share, the text the time left.
     */
    public void setProgress(long position, long duration) {
        if (duration <= 0) {
            return;
        }
        progressBar.setProgress((int) (position * 100 / duration));
        timeText.setText(ScreenUtils.formatTime(duration - position));
    }

    public void setBufferPercent(int percent) {
        progressBar.setSecondaryProgress(percent);
    }
}
