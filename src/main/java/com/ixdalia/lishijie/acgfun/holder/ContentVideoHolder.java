/*
 * Binds a video content item: author header, tags, and an AutoVideoPlayer that on each bind is
 * resized, given the video URL and preview image, muted and given a state callback. The callback
 * measures how far playback moved between a start and the next stop and sends a play report, plus
 * a read event and read reports when that exceeds 10000 position units. lastPosition and completed
 * are holder fields shared by the three callback methods, so one start and stop pair is reported
 * once. getContentId, releaseVideo and isPlaying let callers query or free the player.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.view.ViewGroup;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.ContentVideo;
import com.ixdalia.lishijie.acgfun.event.GoldChangeEvent;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.state.ActionType;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.ContentAuthorHeader;
import com.ixdalia.lishijie.acgfun.util.ContentTagBinder;
import com.ixdalia.lishijie.acgfun.video.AutoVideoPlayer;

public class ContentVideoHolder extends BaseViewHolder<ContentItem> {

    /**
     * Set on every bind, so it follows the item currently shown.
     */
    private long contentId;

    private ContentAuthorHeader infoBar;
    private ContentTagBinder actionBar;
    private AutoVideoPlayer videoPlayer;
    /**
     * Playback position at the last start; -1 means no start is pending and the next stop reports
     * nothing.
     */
    private long lastPosition = -1L;
    /**
     * Set by onPlayComplete and consumed by the next onPlayStop, which then reports 100 percent.
     */
    private boolean completed = false;

    public ContentVideoHolder(View itemView) {
        super(itemView);
        infoBar = new ContentAuthorHeader(itemView);
        actionBar = new ContentTagBinder(itemView);
        videoPlayer = itemView.findViewById(R.id.content_video_vp);
    }

    private void updateAspectRatio(int aspectRatio) {
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        // The width always becomes the full display width in pixels; in the 16:9 case a 1080 px
        // display gives 1080 * 9 / 16 = 607 px after truncation.
        layoutParams.width = itemView.getResources().getDisplayMetrics().widthPixels;

        // content type 301 is shown square, everything else 16:9
        if (aspectRatio == 301) {
            layoutParams.height = (int) ((layoutParams.width * 1.f) / ((1.f) / (1.0f)));
        }
        else {
            layoutParams.height = (int) ((layoutParams.width * 9.f) / (16.0f));
        }

        videoPlayer.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(ContentItem item) {
        Content content = item.getContent();
        contentId = content.contentId;
        infoBar.bindContent(item, imageLoader, activity);
        actionBar.bindTags(content, activity, imageLoader);
        bindVideo(content);
    }

    public long getContentId() {
        return this.contentId;
    }

    private void bindVideo(Content content) {
        // A null content leaves the player untouched; a null video keeps the new size but sets no
        // URL or callback.
        if (content != null) {

            updateAspectRatio(content.type);

            ContentVideo video = content.video;
            if (video != null) {
                videoPlayer.setUrl(video.url, video.image);
                videoPlayer.setMute(true);
                // The anonymous callback captures this bind's content, so its reports name the
                // item bound when it was set.
                videoPlayer.setVideoStateCallback(new AutoVideoPlayer.VideoStateListener() {
                    @Override
                    public void onPlayStart() {
                        lastPosition = videoPlayer.getCurrentPosition();
                        completed = false;
                    }

                    @Override
                    public void onPlayStop() {
                        if (lastPosition != -1L) {
                            try {
                                // The page refer comes from imageLoader when present, else from
                                // activity, else stays empty.
                                String refer = "";
                                if (imageLoader != null) {
                                    refer = imageLoader.getPageRefer();
                                }
                                else if (activity != null) {
                                    refer = activity.getActivityRefer();
                                }
                                long playTime = Math.abs(videoPlayer.getCurrentPosition() - lastPosition);
                                int play = 0;
                                if ( completed ) {
                                    completed = false;
                                    play = 100;
                                }
                                else {
                                    // Percent of the duration played, e.g. 15000 of 60000 gives
                                    // 25; a completed playback counts as 100 whatever playTime is,
                                    // and only results above 0 are reported.
                                    play = (int) ((float) (playTime * 100) / videoPlayer.getDuration());
                                }
                                if (play > 0) {
                                    StatReporter.reportVideoPlay(content.contentId, content.title, content.author.uid, 0, play, videoPlayer.getDuration(), 0, "", refer, "", "");
                                    EventTracker.trackVideoPlay(refer, playTime, content.author.name, content.title, play);
                                }
                                // Longer plays also post a GoldChangeEvent of the read action type
                                // on RxBus and report a content read.
                                if (playTime > 10000) {
                                    RxBus.getInstance().post(new GoldChangeEvent(ActionType.READ.type,
                                            content.contentId));
                                    StatReporter.reportContentRead(content, 0, "", refer, -1, videoPlayer.getDuration(), videoPlayer.getCurrentPosition());
                                    EventTracker.trackContentRead(content.type, "", refer);
                                }
                            } catch (Exception e) {

                            }
                            // Reset outside the try so that, even after a failed report, a later
                            // stop with no new start is ignored.
                            lastPosition = -1L;
                        }

                    }

                    @Override
                    public void onPlayComplete() {
                        completed = true;
                    }
                });
            }
        }
    }

    public void releaseVideo() {
        videoPlayer.release();
    }

    public boolean isPlaying() {
        return videoPlayer != null ? videoPlayer.isPlaying() : false;
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        if (videoPlayer != null) {
            videoPlayer.reset();
        }
    }
}
