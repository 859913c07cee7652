/*
 * Hosts the video player for one recommended item, sizes it from the video's dimensions, and
 * manages a "next" image panel shown below the video. bind reads the recommendation, and when a
 * video URL exists, setupVideo computes videoHeight and sets the player's URL and its layout for
 * the current screen mode. playerCallback forwards each player event to the optional
 * VideoEventListener. It also shows or hides the title spacer and the next panel as the player
 * prepares, buffers, ends, or enters and leaves full screen. videoHeight and nextVisible are
 * shared by the layout helpers and loadNextImage, so computeVideoHeight and updateVideoSize must
 * run before those read them.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;
import com.ixdalia.lishijie.acgfun.bean.ContentVideo;
import com.ixdalia.lishijie.acgfun.bean.NextImage;
import com.ixdalia.lishijie.acgfun.item.VideoItem;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.video.PlayerCallback;
import com.ixdalia.lishijie.acgfun.video.ScreenModeManager;
import com.ixdalia.lishijie.acgfun.video.VideoEventListener;
import com.ixdalia.lishijie.acgfun.video.VideoPlayer;

/**
 * Description：视频内容绑定
 */

public class VideoHolder extends BaseViewHolder<VideoItem> {
    private VideoPlayer player;
    private View titleHeightView;
    private ImageView nextImageView;
    private LinearLayout nextLayout;

    private ContentVideo video;
    /**
     * Optional; every forwarding callback checks it for null, so player events are dropped until
     * setVideoListener is called.
     */
    private VideoEventListener videoListener;
    private ContentRecommend recommend;

    /**
     * Pixel height of the video area in portrait layout. computeVideoHeight sets it, and
     * portraitLayoutParams, updateVideoSize and loadNextImage read it.
     */
    private int videoHeight;

    /**
     * True when the video plus the 90dp next image fit on screen. It decides whether the title
     * spacer shows and how tall the next panel is.
     */
    private boolean nextVisible = true;

    /**
     * Keeps loadNextImage from starting a second load. It is cleared on bind, on resume and on a
     * failed load, but stays set after a successful one.
     */
    private boolean nextLoading = false;

    private PlayerCallback playerCallback = new PlayerCallback() {
        @Override
        public void onPlay() {
            if (videoListener != null) {
                videoListener.onPlay();
            }
        }

        @Override
        public void onProgress(long currentDuration, long totalDuration) {
            if (videoListener != null) {
                videoListener.onProgress(currentDuration, totalDuration);
            }
        }

        @Override
        public void onPause() {
            if (videoListener != null) {
                videoListener.onPause();
            }
        }

        @Override
        public void onPrepared() {
            // In full screen the spacer always hides; otherwise it follows nextVisible as set by
            // updateVideoSize.
            if (player.getScreenModel() == 2) {
                titleHeightView.setVisibility(View.GONE);
            } else {//竖屏需要根据视频高度判断
                if (nextVisible) {
                    titleHeightView.setVisibility(View.VISIBLE);
                } else {
                    titleHeightView.setVisibility(View.GONE);
                }
            }
            if (videoListener != null) {
                videoListener.onPrepared();
            }
        }

        @Override
        public void onStop() {
            if (videoListener != null) {
                videoListener.onStop();
            }
        }

        // Switches the player to the screen-size layout first, then hides the spacer and the next
        // panel. Exiting full screen restores the portrait layout and asks for the next image
        // again.
        @Override
        public void onEnterFullScreen() {
            player.setLayoutParams(fullscreenLayoutParams());

            titleHeightView.setVisibility(View.GONE);
            if (videoListener != null) {
                videoListener.onEnterFullScreen();
            }
            nextLayout.setVisibility(View.GONE);

        }

        @Override
        public void onExitFullScreen() {
            player.setLayoutParams(portraitLayoutParams());

            // Shows the spacer again only when nextVisible, and never hides it here, so an earlier
            // visibility stays when nextVisible is false.
            if (nextVisible) {
                titleHeightView.setVisibility(View.VISIBLE);
            }
            if (videoListener != null) {
                videoListener.onExitFullScreen();
            }

            nextLayout.setVisibility(View.VISIBLE);
            loadNextImage();
        }

        @Override
        public void onBuffering() {
            if (videoListener != null) {
                videoListener.onBuffering();
            }
            // The spacer is shown during buffering whatever nextVisible is, and onEnded hides it
            // again.
            titleHeightView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEnded() {
            titleHeightView.setVisibility(View.GONE);
            if (videoListener != null) {
                videoListener.onEnded();
            }
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            // Only triggers loadNextImage; the new dimensions are not used to recompute
            // videoHeight.
            loadNextImage();
        }

        @Override
        public void onSingleTap() {
            if (videoListener != null) {
                videoListener.onScreenClick();
            }
        }

        @Override
        public void onSeekStart() {
            if (videoListener != null) {
                videoListener.onSeekStart();
            }
        }

        @Override
        public void onSeekEnd() {
            if (videoListener != null) {
                videoListener.onSeekEnd();
            }
        }

        @Override
        public void onRelease() {
            if (videoListener != null) {
                videoListener.onRelease();
            }
        }
    };

    public VideoHolder(View itemView) {
        super(itemView);

        player = (VideoPlayer) itemView.findViewById(R.id.video_vp);
        titleHeightView = itemView.findViewById(R.id.title_height_view);
        nextImageView = (ImageView) itemView.findViewById(R.id.video_next_iv);

        nextLayout = (LinearLayout) itemView.findViewById(R.id.video_next_ll);
    }

    /**
     * Returns the recommendation from the last bind, or null before the first bind.
     */
    public ContentRecommend getRecommend() {
        return recommend;
    }

    /**
     * nextLoading is cleared so a recycled holder can load the next image for its new item.
     * recommend must be non-null, and an item without a video or URL keeps the previous item's
     * player setup.
     */
    @Override
    public void bind(final VideoItem item) {
        nextLoading = false;

        recommend = item.getRecommend();
        video = recommend.video;
        if (video != null && !TextUtils.isEmpty(video.url)) {
            setupVideo();
        }
    }

    private void setupVideo() {
        player.setVideoVHCallback(playerCallback);
        int width = 0;
        int height = 0;
        long size = 0;
        // If width fails to parse, both stay 0; if only height fails, width keeps its value and
        // height stays 0. computeVideoHeight treats either 0 as missing and falls back to a fixed
        // ratio.
        try {
            width = Integer.parseInt(video.width);
            height = Integer.parseInt(video.height);
        } catch (Exception e) {
            //宽高无效时按默认比例计算
        }

        computeVideoHeight(width, height, recommend.type);
        updateVideoSize();

        // A size that fails to parse reaches the player as 0.
        try {
            size = Long.parseLong(video.size);
        } catch (Exception e) {
        }
        player.setUrl(video.url, video.image, size);

        //屏幕模式 2 为全屏
        if (ScreenModeManager.getInstance().getScreenModel() == 2) {
            player.setLayoutParams(fullscreenLayoutParams());
        } else {
            player.setLayoutParams(portraitLayoutParams());
        }
    }

    /**
     * Reapplies the layout for the current screen mode and then starts playback. In portrait it
     * also shows the next panel and reloads its image, which can start because nextLoading was
     * just cleared.
     */
    public void resume() {
        nextLoading = false;

        if (ScreenModeManager.getInstance().getScreenModel() == 2) {
            player.setLayoutParams(fullscreenLayoutParams());
            nextLayout.setVisibility(View.GONE);
        } else {
            player.setLayoutParams(portraitLayoutParams());
            nextLayout.setVisibility(View.VISIBLE);
            loadNextImage();
        }
        player.play();
    }

    public void setVideoListener(VideoEventListener videoListener) {
        this.videoListener = videoListener;
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    /**
     * In full screen the check uses the screen width as the available height. For example, a
     * 1920-pixel-tall portrait screen with a 608-pixel video and a 270-pixel next image (90dp at
     * density 3) gives 878 < 1920, so nextVisible is true and the spacer shows.
     */
    private void updateVideoSize() {
        int screenHeight = ScreenUtil.getScreenHeight(activity);
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int nextImageHeight = ScreenUtil.dpToPx(activity, 90);
        if (player.getScreenModel() == 2) {
            titleHeightView.setVisibility(View.GONE);
            if (videoHeight + nextImageHeight < screenWidth) {
                nextVisible = true;
            } else {
                nextVisible = false;
            }
        } else {
            if (videoHeight + nextImageHeight < screenHeight) {
                //可以完整显示
                nextVisible = true;
                titleHeightView.setVisibility(View.VISIBLE);
            } else {
                //不可完整显示
                nextVisible = false;
                titleHeightView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts to the item view so the work runs after the current layout pass. It does nothing
     * without a next image, while a load is in flight, or in full screen. The panel fills the
     * screen below the video, minus another 90dp when nextVisible: 1920 − 608 − 270 leaves 1042
     * pixels.
     */
    public void loadNextImage() {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                if (recommend == null) {
                    return;
                }
                if (recommend.nextImage != null && !nextLoading && ScreenModeManager.getInstance().getScreenModel() != 2) {
                    nextLoading = true;
                    int screenHeight = ScreenUtil.getScreenHeight(activity);
                    int nextImageHeight = ScreenUtil.dpToPx(activity, 90);

                    int height = 0;
                    if (nextVisible) {
                        height = screenHeight - videoHeight - nextImageHeight;
                    } else {
                        height = screenHeight - videoHeight;
                    }


                    // -1 is MATCH_PARENT for the width, and the panel is pinned to the bottom of
                    // its parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    nextLayout.setLayoutParams(layoutParams);
                    nextLayout.setGravity(Gravity.CENTER_VERTICAL);
                    final NextImage nextImage = recommend.nextImage;
                    Glide.with(activity)
                            .load(nextImage.image)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    nextLoading = false;
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The image is applied only while the activity is alive, because the
                            // load can finish after the screen closes.
                            if (!activity.isDestroyed() && !activity.isFinishing()) {
                                nextImageView.setImageDrawable(resource);
                                nextImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The image spans the full screen width, and -2 is WRAP_CONTENT
                                // for the height.
                                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(activity), -2);
                                nextImageView.setLayoutParams(linearLayoutParams);

                                if (nextLayout.getVisibility() != View.VISIBLE) {
                                    nextLayout.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    });
                }
            }
        });

    }


    /**
     * With a missing dimension, the height comes from the screen: the screen height in full screen
     * and the screen width otherwise. A 1080-pixel width gives 1080 for type 301 and 607 for other
     * types. With both dimensions, the video height is scaled by aspectRatio.
     */
    private void computeVideoHeight(int videoWidth, int videoHeight, int contentType) {
        if (videoWidth == 0 || videoHeight == 0) {
            int screenSize;
            if (ScreenModeManager.getInstance().getScreenModel() == 2) {
                screenSize = ScreenUtil.getScreenHeight(activity);
            } else {
                screenSize = ScreenUtil.getScreenWidth(activity);
            }
            //类型 301 按 1:1，其余按 16:9
            if (contentType == 301) {
                this.videoHeight = (int) (screenSize * 1.0f / 1.0f);
            } else {
                this.videoHeight = (int) (screenSize * 9.0f / 16.0f);
            }
        } else {
            this.videoHeight = (int) (videoHeight * aspectRatio(videoWidth, videoHeight));
        }
    }

    /**
     * Full screen width, videoHeight tall, and placed below the title spacer, so a visible spacer
     * pushes the video down.
     */
    private RelativeLayout.LayoutParams portraitLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.width = ScreenUtil.getScreenWidth(activity);
        layoutParams.height = videoHeight;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title_height_view);
        return layoutParams;
    }

    /**
     * Fills the whole screen and adds no placement rule.
     */
    private RelativeLayout.LayoutParams fullscreenLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.width = ScreenUtil.getScreenWidth(activity);
        layoutParams.height = ScreenUtil.getScreenHeight(activity);
        return layoutParams;
    }

    /**
     * Returns the smaller of two scale factors, with the screen's sides swapped outside full
     * screen. On a 1080×1920 portrait screen, a 1920×1080 video gives rateW 1920/1080 ≈ 1.78 and
     * rateH 1080/1920 = 0.5625, so videoHeight becomes 1080 × 0.5625 = 607.
     */
    private float aspectRatio(int videoWidth, int videoHeight) {
        int limitWidth;
        int limitHeight;
        if (ScreenModeManager.getInstance().getScreenModel() == 2) {
            limitWidth = ScreenUtil.getScreenWidth(activity);
            limitHeight = ScreenUtil.getScreenHeight(activity);
        } else {
            limitWidth = ScreenUtil.getScreenHeight(activity);
            limitHeight = ScreenUtil.getScreenWidth(activity);
        }
        float rateW = limitWidth * 1.0f / videoHeight;
        float rateH = limitHeight * 1.0f / videoWidth;
        float rate;
        if (rateW > rateH) {
            rate = rateH;
        } else {
            rate = rateW;
        }
        return rate;
    }

    /**
     * A null player counts as not full screen.
     */
    public boolean isFullScreen() {
        return player != null ? player.getScreenModel() == 2 : false;
    }
}
