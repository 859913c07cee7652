/*
 * Picks one video card in a RecyclerView to auto-play once scrolling settles. handleScroll cancels
 * any pending check and schedules a new one 300 ms later on the main thread, so only the last
 * event in a burst leads to a check. The check first asks whether a card that is visible enough is
 * already playing. If not, it releases the tracked holder, pauses the shared VideoPlayerManager
 * and starts the first card that passes the same visibility test. playingHolder and the pending
 * disposable are the state shared between these steps, and stop or release ends both.
 */
package com.ixdalia.lishijie.acgfun.video;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.holder.ContentVideoHolder;

import java.util.concurrent.TimeUnit;

public class AutoPlayHelper {

    /**
     * The holder this helper last started; it is released before another one starts and when
     * stopping.
     */
    private ContentVideoHolder playingHolder;
    /**
     * The pending delayed check, or null; replaced on each scheduling handleScroll.
     */
    private CompositeDisposable disposable;

    public void handleScroll(boolean dragging, boolean autoPlay,
                             LinearLayoutManager layoutManager,
                             RecyclerView recyclerView) {
        // Nothing is scheduled while dragging or with auto-play off, and a check that is already
        // pending is left as it is.
        if (layoutManager == null || recyclerView == null
                || dragging || !autoPlay) return;

        cancelPending();
        disposable = scheduleCheck(layoutManager, recyclerView);
    }

    public void stop(boolean autoPlay) {
        // The holder is always released, but the pending check is cancelled and the shared player
        // paused only when autoPlay is true.
        if (playingHolder != null) {
            playingHolder.onRecycle();
            playingHolder = null;
        }
        if (autoPlay) {
            cancelPending();
            VideoPlayerManager.getInstance().pauseSafely();
        }
    }

    /**
     * Same as {@link #stop(boolean)}.
     */
    public void stopPlayback(boolean autoPlay) {
        stop(autoPlay);
    }

    /**
     * For the end of the list's screen: the pending check is cancelled, the tracked holder
     * released and the shared player paused.
     */
    public void release() {
        stop(true);
    }

    public void cancelPending() {
        // Disposing cancels the timer, so its map and subscribe steps never run. An already
        // disposed container stays in the field.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private CompositeDisposable scheduleCheck(
            LinearLayoutManager layoutManager,
            RecyclerView recyclerView) {
        // With no items an empty container is returned, so no check runs and cancelPending still
        // has something to dispose.
        if (layoutManager == null || recyclerView == null || layoutManager.getItemCount() == 0) {
            return new CompositeDisposable();
        }
        CompositeDisposable disposable = new CompositeDisposable();
        final int first = layoutManager.findFirstVisibleItemPosition();
        // span is the number of visible positions minus one, taken now. The later check reads
        // children 0..span from the RecyclerView as it is when the timer fires.
        final int span = layoutManager.findLastVisibleItemPosition() - first;
        // After 300 ms both the check and the play step run on the main thread because they touch
        // views. Errors from either step reach the empty error consumer and are dropped.
        disposable.add(Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function<Long, Boolean>() {
            @Override
            public Boolean apply(Long aLong) throws Exception {
                return hasPlayableItem(span, recyclerView);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                playVisibleItem(span, recyclerView, aBoolean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are ignored
            }
        }));
        return disposable;
    }

    /**
     * Starts the inline player of the holder's card.
     */
    private void startVideo(ContentVideoHolder holder) {
        // Only a view with this id that is an AutoVideoPlayer is started; otherwise nothing plays,
        // yet the caller still records the holder.
        View player = holder.itemView.findViewById(R.id.content_video_vp);
        if (player instanceof AutoVideoPlayer) {
            ((AutoVideoPlayer) player).play();
        }
    }

    /**
     * Returns true when a visible ContentVideoHolder is already playing and passes the visibility
     * test that playVisibleItem uses. A scroll that keeps the current video in view therefore does
     * not restart it.
     */
    private boolean hasPlayableItem(int span, RecyclerView recyclerView) {
        for (int i = 0; i <= span; i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView == null) continue;

            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
            if (holder == null || !(holder instanceof ContentVideoHolder)) continue;

            ContentVideoHolder contentHolder = (ContentVideoHolder) holder;

            // Check first visible item (allow 2/3 offscreen)
            if (i == 0) {
                // First child: its top must be at or above the list top, but no more than two
                // thirds of its height above it. Example: height 600 allows tops from 0 down to
                // -400. With span 0 the only child uses this test.
                int height = childView.getMeasuredHeight();
                int top = childView.getTop();
                if (top <= 0 && top >= -height * 2 / 3f && contentHolder.isPlaying()) {
                    return true;
                }
            }
            // Check last visible item (allow 1/3 offscreen)
            else if (i == span) {
                // Last child: its bottom must be within a third of its height of the
                // RecyclerView's bottom, on either side. Example: height 600 and list height 1920
                // accept bottoms from 1720 to 2120.
                int height = childView.getMeasuredHeight();
                int bottom = childView.getBottom();
                int screenHeight = recyclerView.getHeight();
                if (Math.abs(bottom - screenHeight) <= height / 3f && contentHolder.isPlaying()) {
                    return true;
                }
            }
            // Check middle items (fully visible)
            else {
                // Children between the first and the last need no position test.
                if (contentHolder.isPlaying()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void playVisibleItem(int span, RecyclerView recyclerView, boolean hasPlaying) {
        if (hasPlaying) {
            return; // Already have a playing video
        }

        // Stop current playing video
        if (playingHolder != null && playingHolder instanceof ContentVideoHolder) {
            ContentVideoHolder contentHolder = playingHolder;
            contentHolder.onRecycle();
            playingHolder = null;
        }
        VideoPlayerManager.getInstance().pauseSafely();

        // Find and play first visible video
        for (int i = 0; i <= span; i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView == null) continue;

            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
            if (holder == null || !(holder instanceof ContentVideoHolder)) continue;

            ContentVideoHolder contentHolder = (ContentVideoHolder) holder;

            // Check first visible item (allow 2/3 offscreen)
            if (i == 0) {
                int height = childView.getMeasuredHeight();
                int top = childView.getTop();
                if (top <= 0 && top >= -height * 2 / 3f) {
                    startVideo(contentHolder);
                    playingHolder = contentHolder;
                    return;
                }
            }
            // Check last visible item (allow 1/3 offscreen)
            else if (i == span) {
                int height = childView.getMeasuredHeight();
                int bottom = childView.getBottom();
                int screenHeight = recyclerView.getHeight();
                if (Math.abs(bottom - screenHeight) <= height / 3f) {
                    startVideo(contentHolder);
                    playingHolder = contentHolder;
                    return;
                }
            }
            // Check middle items (fully visible)
            else {
                startVideo(contentHolder);
                playingHolder = contentHolder;
                return;
            }
        }
    }
}
