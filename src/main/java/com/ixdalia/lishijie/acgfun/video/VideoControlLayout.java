/*
 * Builds and drives the overlay shown on top of an auto-playing video. The constructor inflates
 * the layout, caches its child views and routes the volume and start buttons to a ControlListener.
 * Callers switch the overlay between phases: resetState shows the cover and start button,
 * showLoading runs the spinner with countdown, volume and progress, and showPreview fades the
 * cover out. While playing, callers feed updateProgress. The cover fades through two lazily
 * created alpha animators, and each fade cancels the other first so the two never run against each
 * other.
 */
package com.ixdalia.lishijie.acgfun.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

public class VideoControlLayout {

    private Context context;
    private View rootView;

    private ProgressBar progressBar;
    private ImageView startImage;
    private ImageView backgroundImage;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private TextView countDownText;
    private ImageView volumeImage;
    private ControlListener listener;
    private AnimationDrawable loadingAnimation;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public VideoControlLayout(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's XML layout params are not applied until whoever
        // calls getView attaches it.
        rootView = LayoutInflater.from(context).inflate(R.layout.video_auto_controll_layout, null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.video_progress_pb);
        startImage = (ImageView) rootView.findViewById(R.id.video_preview_start_iv);
        backgroundImage = (ImageView) rootView.findViewById(R.id.video_bg_iv);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.video_loading_ll);
        loadingImage = (ImageView) rootView.findViewById(R.id.video_loading_iv);
        loadingImage.setBackgroundResource(R.drawable.loading_layout);
        // The cast requires loading_layout to be an animation-list drawable. Starting and stopping
        // this one AnimationDrawable is how showLoading, showPreview and resetState run the
        // spinner.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        countDownText = (TextView) rootView.findViewById(R.id.video_count_down_tv2);
        volumeImage = (ImageView) rootView.findViewById(R.id.video_auto_volume_iv);
        volumeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before setControlListener, or after it is given null, are dropped.
                if (listener != null) {
                    listener.onVolumeClick();
                }
            }
        });
        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStartClick();
                }
            }
        });

    }

    public void setControlListener(ControlListener listener) {
        this.listener = listener;
    }

    /**
     * Fades the cover in over 300 ms and does nothing when alpha is already 1. The animator always
     * runs from 0 to 1, so a hide cut short at alpha 0.4 restarts the show from fully transparent.
     */
    private void showBackgroundFade() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (backgroundImage.getAlpha() != 1.0f) {
            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(backgroundImage, "alpha", 0.0f, 1.0f);
                showAnimator.setDuration(300);
            }

            if (!showAnimator.isRunning()) {
                showAnimator.start();
            }
        }
    }

    /**
     * Mirror of showBackgroundFade: it runs from 1 to 0 and skips when the cover is already
     * transparent.
     */
    private void hideBackgroundFade() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (backgroundImage.getAlpha() != 0.0f) {
            if (hideAnimator == null) {
                hideAnimator = ObjectAnimator.ofFloat(backgroundImage, "alpha", 1.0f, 0.0f);
                hideAnimator.setDuration(300);
            }
            if (!hideAnimator.isRunning()) {
                hideAnimator.start();
            }

        }
    }

    public View getView() {
        return rootView;
    }

    public ViewGroup getViewGroup() {
        return (ViewGroup) rootView;
    }

    /**
     * Returns the overlay to idle, with the countdown text back at the default string and progress
     * at 0. showBackgroundFade runs first, and in the hide branch below hideBackgroundFade then
     * cancels that animator.
     */
    public void resetState() {
        showBackgroundFade();
        countDownText.setVisibility(View.GONE);
        volumeImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingAnimation.stop();
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        countDownText.setText(context.getString(R.string.default_time));
        // The hide-cover flag is one-shot and is cleared here, so only the next reset after it is
        // set skips the cover and start button.
        if (ScreenUtils.isHideCoverOnce()) {
            startImage.setVisibility(View.GONE);
            hideBackgroundFade();
            ScreenUtils.setHideCoverOnce(false);
        } else {
            startImage.setVisibility(View.VISIBLE);
            showBackgroundFade();
        }

    }

    public void loadCover(String coverPath) {
        // Empty or null paths leave whatever image is already shown.
        if (backgroundImage != null && !TextUtils.isEmpty(coverPath)) {
            GlideHelper.loadHttpImage((Fragment) null, coverPath, backgroundImage);
        }
    }

    public void showLoading() {
        countDownText.setVisibility(View.VISIBLE);
        volumeImage.setVisibility(View.VISIBLE);
        startImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingAnimation.start();

        progressBar.setVisibility(View.VISIBLE);

    }

    public void showPreview(){
        hideBackgroundFade();
        countDownText.setVisibility(View.VISIBLE);
        startImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingAnimation.stop();

        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * The 100f makes the division floating point, so a zero duration throws no
     * ArithmeticException. Example: 30000 of 120000 ms sets 25 on the bar, and the countdown shows
     * the 90000 ms left.
     */
    public void updateProgress(long progress, long duration) {
        progressBar.setProgress((int) (progress * 100f / duration));
        countDownText.setText(ScreenUtils.formatTime(duration - progress));

    }


    /**
     * Only swaps the icon between the muted and normal drawables; it touches no audio stream.
     */
    public void setVolumeOff(boolean volumeIsOff) {
        if (volumeIsOff) {
            volumeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.volume_forbid));
        } else {
            volumeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.volume));
        }


    }

    /**
     * Each method matches one button, called from the click handlers set in the constructor.
     */
    public interface ControlListener {

        void onVolumeClick();

        void onStartClick();
    }
}
