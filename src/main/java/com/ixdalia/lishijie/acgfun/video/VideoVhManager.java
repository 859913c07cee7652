package com.ixdalia.lishijie.acgfun.video;

/**
 * The player engine of the video screen's pages (VideoPlayer in VideoHolder): one MediaPlayer
 * with the state machine of {@link VideoPlayerManager}, kept apart from the feed's inline engine
 * so that opening a video screen does not take over the source the feed has paused.
 */
public class VideoVhManager extends VideoPlayerManager {

    private static VideoVhManager instance;

    public static synchronized VideoVhManager getInstance() {
        if (instance == null) {
            instance = new VideoVhManager();
        }
        return instance;
    }

    private VideoVhManager() {
        super();
    }
}
