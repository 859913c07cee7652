/*
 * Robolectric tests of VideoActivity: playback and moving on to the next video, full screen,
 * pause, likes, danmu, follows, the deep link and the mobile-network prompt. Tests open a content
 * by id and wait until its title shows, then move time forward with play(), which runs the main
 * looper clock that drives the player and then lets network replies arrive. The server's state is
 * read to compare counts before and after an action. Every screen opened is kept in launched, and
 * closeScreens destroys whichever are still alive. A login made through the overridden login() is
 * ended in the same teardown. Each test starts on Wi-Fi unless it sets another network.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.net.LoginManager;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.video.ContentCache;
import com.ixdalia.lishijie.acgfun.video.VideoPlayer;
import com.ixdalia.lishijie.acgfun.video.VideoVhManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The video screen against the backend's replacement: the clip of the player stand-in lasts 30 s
 * and starts about 1.5 s after play (the off-screen surface of TextureRenderView).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends AppTestSupport {

    /**
     * The content id every test opens first, except those that start from NEXT.
     */
    private static final long OPENED = 10001;
    /** The first related video the server gives after OPENED. */
    private static final long NEXT = 10004;

    /**
     * Every controller opened by launch(), in order, so tests can destroy the first screen early
     * with launched.get(0).
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();
    /**
     * Set by the login override, so closeScreens logs out only after a test that logged in.
     */
    private boolean loggedIn;

    @Before
    public void onWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network keeps the mobile-network prompt from blocking playback in the
        // other tests.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : launched) {
            if (!controller.get().isDestroyed()) {
                // Screens a test already destroyed are skipped by the isDestroyed check.
                controller.pause().stop().destroy();
            }
        }
        if (loggedIn) {
            LoginManager.getInstance().logout();
        }
    }

    @Test
    public void countdownAfterTheEndInFullScreenPlaysTheNextRelatedVideo() {
        // The view count is read before opening, so that one more play of NEXT can be checked.
        int views = server.state().content(NEXT).views;
        VideoActivity activity = open(OPENED);
        // Enters full screen, which screenClosedInFullScreenLeavesTheNextOneInPortrait shows
        // requests landscape.
        activity.findViewById(R.id.video_screen_iv).performClick();
        // 32 s covers the 30 s clip plus its start delay of about 1.5 s, so playback has ended and
        // the related cards are up.
        play(32000);

        ViewGroup cards = activity.findViewById(R.id.video_recommend_ll);
        assertEquals(title(NEXT), text(cards.getChildAt(0), R.id.recommen_title_tv));
        // The countdown then runs out within 5 s and NEXT starts playing.
        play(5000);
        assertEquals(title(NEXT), text(activity, R.id.title_tv));
        assertEquals(server.state().content(NEXT).video.url, currentPlayer(activity).getUrl());
        assertTrue(currentPlayer(activity).isPlaying());
        assertEquals(views + 1, server.state().content(NEXT).views);
    }

    @Test
    public void endInPortraitMovesTheListToTheNextVideo() {
        VideoActivity activity = open(OPENED);
        // In portrait, 33 s passes the end and the page list scrolls one position, to NEXT.
        play(33000);

        RecyclerView pages = activity.findViewById(R.id.video_rv);
        assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(title(NEXT), text(activity, R.id.title_tv));
        // 2 s more lets the new player start.
        play(2000);
        assertEquals(server.state().content(NEXT).video.url, currentPlayer(activity).getUrl());
        assertTrue(currentPlayer(activity).isPlaying());
    }

    @Test
    public void relatedVideosWatchedOverTenSecondsCountAsReadsForCoins() {
        // tiers of the seed: the 1st read of the day pays 2 coins, the 3rd pays 5
        User user = login("13800000001");
        VideoActivity activity = open(OPENED);
        play(33000);
        // Two finished clips carry the screen from OPENED through NEXT to content 10007.
        play(33000);
        assertEquals(title(10007), text(activity, R.id.title_tv));
        // The gold balance is taken after the earlier videos, so the expected gain is the third
        // read's 5 coins.
        int coins = server.state().gold(user.uid);

        // 13 s is more than 10 s of watching even after the start delay.
        play(13000);
        // Closing the screen is what sends the read, which the wait below sees as a change in the
        // balance.
        launched.get(0).pause().stop().destroy();
        assertTrue(idleUntil(() -> server.state().gold(user.uid) == coins + 5));
    }

    @Test
    public void pauseStopsThePlayAndPlayGoesOnFromThere() {
        VideoActivity activity = open(OPENED);
        play(3000);

        activity.findViewById(R.id.video_pause_iv).performClick();
        assertFalse(currentPlayer(activity).isPlaying());
        assertTrue(activity.findViewById(R.id.video_start_iv).isShown());
        // The paused position must not move while 2 s pass on the clock.
        long at = currentPlayer(activity).getCurrentPosition();
        play(2000);
        assertEquals(at, currentPlayer(activity).getCurrentPosition());

        activity.findViewById(R.id.video_start_iv).performClick();
        play(1000);
        assertTrue(currentPlayer(activity).isPlaying());
        // Playback resumes from the paused position and moves on from there.
        assertTrue(currentPlayer(activity).getCurrentPosition() > at);
    }

    @Test
    public void shareOpensThePanelAndClosingTheScreenClosesIt() {
        VideoActivity activity = open(OPENED);
        activity.findViewById(R.id.share_iv).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());

        // Destroying the screen must dismiss the share panel along with it.
        launched.get(0).pause().stop().destroy();
        assertFalse(panel.isShowing());
    }

    @Test
    public void likeAndDanmuAreHeldByTheServerAndShown() {
        User user = login("13800000001");
        VideoActivity activity = open(OPENED);
        // Read after opening, so the like count is compared against one more.
        int likes = server.state().likeCount(OPENED);

        activity.findViewById(R.id.like_rl).performClick();
        assertTrue(idleUntil(() -> server.state().likes(OPENED).contains(user.uid)));
        // The like label must show the count the server now holds.
        assertTrue(idleUntil(() -> String.valueOf(likes + 1).equals(text(activity, R.id.like_tv))));

        activity.findViewById(R.id.send_tv).performClick();
        sendFromDialog("这一集太好看了");
        assertTrue(idleUntil(() -> commentShown(activity, "这一集太好看了")));
        // The danmu with the highest id is taken as the one just sent.
        ServerState.Danmu sent = lastDanmu(OPENED);
        assertEquals("这一集太好看了", sent.content);
        assertEquals(user.uid, sent.uid);
    }

    @Test
    public void aLikeAfterMovingOnIsHeldForTheVideoShown() {
        User user = login("13800000001");
        VideoActivity activity = open(OPENED);
        // After the clip ends the screen shows NEXT, and the like must go to that content, not to
        // OPENED.
        play(33000);
        assertEquals(title(NEXT), text(activity, R.id.title_tv));

        activity.findViewById(R.id.like_rl).performClick();
        assertTrue(idleUntil(() -> server.state().likes(NEXT).contains(user.uid)));
        assertFalse(server.state().likes(OPENED).contains(user.uid));
    }

    @Test
    public void danmuOfTheVideoShowAsThePlayReachesThem() {
        VideoActivity activity = open(OPENED);
        // the danmu are in before the clock runs
        assertTrue(idleUntil(() -> ContentCache.getInstance().get(OPENED) != null
                && ContentCache.getInstance().get(OPENED).danmakus != null));
        play(1500);
        // At 1.5 s this danmu is not yet due.
        assertFalse(commentShown(activity, "前排！"));

        play(2000);
        // the list takes in due danmu every 2 s
        assertTrue(idleUntil(() -> commentShown(activity, "前排！")));
        // At 3.5 s a later danmu is still not due.
        assertFalse(commentShown(activity, "第三部我追定了"));
    }

    @Test
    public void danmuSwitchHidesAndShowsTheList() {
        VideoActivity activity = open(OPENED);
        play(3500);
        assertTrue(idleUntil(() -> commentShown(activity, "前排！")));

        // The switch hides the whole danmu area; tapping it again shows the list with the rows it
        // already held.
        activity.findViewById(R.id.danmu_iv).performClick();
        assertFalse(activity.findViewById(R.id.comment_rl).isShown());
        activity.findViewById(R.id.danmu_iv).performClick();
        assertTrue(commentShown(activity, "前排！"));
    }

    @Test
    public void likeAndDanmuWithoutASessionOpenLogin() {
        VideoActivity activity = open(OPENED);
        int likes = server.state().likeCount(OPENED);
        int danmu = server.state().danmuOf(OPENED).size();

        activity.findViewById(R.id.like_rl).performClick();
        // Without a session, tapping like starts LoginActivity instead of sending anything.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));

        activity.findViewById(R.id.send_tv).performClick();
        sendFromDialog("想发弹幕");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));

        // Pending work is flushed so that any request that had been sent would show in the counts,
        // which must be unchanged.
        idleUntil(() -> true);
        assertEquals(likes, server.state().likeCount(OPENED));
        assertEquals(danmu, server.state().danmuOf(OPENED).size());
    }

    @Test
    public void contentDetailVideoLinkOpensTheVideoScreenOnItsContent() {
        // The content id travels in the link's query, and the link resolves to VideoActivity
        // through its intent filter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("acg://app.example/contentDetail_video?contentId=" + NEXT));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(VideoActivity.class.getName(), target.activityInfo.name);

        // Names the resolved activity so the launch uses the same intent, with the content Uri
        // kept.
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        VideoActivity activity = launch(link);
        assertTrue(idleUntil(() -> title(NEXT).equals(text(activity, R.id.title_tv))));
        play(2000);
        assertEquals(server.state().content(NEXT).video.url, currentPlayer(activity).getUrl());
    }

    @Test
    public void followReachesTheServerAndTheAvatarOpensTheAuthor() {
        User user = login("13800000000");
        VideoActivity activity = open(NEXT);
        // The author of NEXT, whom the subscribe button follows.
        long author = server.state().content(NEXT).author;

        activity.findViewById(R.id.author_subscribe_tv).performClick();
        assertTrue(idleUntil(() -> server.state().follows(user.uid).contains(author)));

        activity.findViewById(R.id.avatar_iv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), started.getComponent().getClassName());
        // A missing extra would read as 0 and fail the comparison.
        assertEquals(author, started.getLongExtra(AuthorActivity.EXTRA_AUTHOR_UID, 0));
    }

    @Test
    public void timesShowThePositionThenTheLength() {
        VideoActivity activity = open(OPENED);
        play(4000);

        // After 4 s with a start delay of about 1.5 s the position is between 1 and 3 s; the
        // pattern allows for timing slack.
        assertTrue(text(activity, R.id.video_progress_time_tv).matches("00:0[1-3]"));
        assertEquals("00:30", text(activity, R.id.video_all_time_tv));
    }

    @Test
    public void tapOnTheVideoInFullScreenBringsTheBarsBack() {
        VideoActivity activity = open(OPENED);
        activity.findViewById(R.id.video_screen_iv).performClick();
        play(3000);
        View bars = activity.findViewById(R.id.bottomview_ll);
        // After 3 s in full screen the bars are pushed out of view with a negative bottom padding.
        assertTrue(bars.getPaddingBottom() < 0);

        tap(activity, currentPlayer(activity));
        play(1000);
        // A tap on the player brings the padding back to 0 within 1 s.
        assertEquals(0, bars.getPaddingBottom());
    }

    @Test
    public void onAMobileNetworkTheVideoAsksFirstAsTheSettingsShow() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        VideoActivity activity = open(OPENED);
        play(3000);

        // On a mobile network the prompt shows and the player does not start.
        assertTrue(currentPlayer(activity).findViewById(R.id.video_net_ll).isShown());
        assertFalse(currentPlayer(activity).isPlaying());
    }

    @Test
    public void screenClosedInFullScreenLeavesTheNextOneInPortrait() {
        VideoActivity first = open(OPENED);
        first.findViewById(R.id.video_screen_iv).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, first.getRequestedOrientation());
        play(500);
        // The first screen is destroyed while it is still in full screen.
        launched.get(0).pause().stop().destroy();

        VideoActivity second = open(NEXT);
        play(2000);
        assertTrue(currentPlayer(second).isPlaying());
        // The author row is shown, so the second screen opened in portrait.
        assertTrue(second.findViewById(R.id.author_ll).isShown());
    }

    @Test
    public void leavingWhileTheVideoPreparesLeavesNothingPlaying() {
        VideoActivity activity = open(OPENED);
        // Polls in 50 ms steps, 2 s at most, until the play state reads 2.
        for (int i = 0; i < 40 && VideoVhManager.getInstance().getPlayState() != 2; i++) {
            play(50);
        }
        assertEquals(2, VideoVhManager.getInstance().getPlayState());
        // Finishing and destroying happen in the state the loop waited for.
        activity.finish();
        launched.get(0).pause().stop().destroy();

        // Time passes after the screen is gone, and the player that was starting must not be
        // playing.
        play(3000);
        assertFalse(currentPlayer(activity).isPlaying());
    }

    // ---- helpers ----

    private VideoActivity open(long contentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("content.content.id", contentId);
        VideoActivity activity = launch(intent);
        // Waiting for the title means the content has loaded before a test goes on.
        assertTrue(idleUntil(() -> title(contentId).equals(text(activity, R.id.title_tv))));
        return activity;
    }

    private VideoActivity launch(Intent intent) {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // Recorded so closeScreens can destroy it, and so tests can reach it by index.
        launched.add(controller);
        return controller.get();
    }

    /** Lets ms of time pass on the main looper (the player's clock), then takes in network replies. */
    private static void play(long ms) {
        // idleFor moves the main looper's clock forward by ms, running every task that falls due
        // in that time. The next call then lets replies that were waiting be taken in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idleUntil(() -> true);
    }

    /** A finger down and up on the middle of the view, through the screen's window. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates, which is what events sent to the decor
        // view use.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Down and up at the same point, 50 ms apart, sent through the decor view so the window's
        // own touch handling decides what receives them.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Override
    protected User login(String phone) {
        // Marks the test so closeScreens ends this session.
        loggedIn = true;
        return super.login(phone);
    }

    private static void sendFromDialog(String message) {
        // The latest dialog is taken to be the input dialog that the send button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_input_et)).setText(message);
        dialog.findViewById(R.id.dialog_input_send_tv).performClick();
    }

    private String title(long contentId) {
        return server.state().content(contentId).title;
    }

    private ServerState.Danmu lastDanmu(long contentId) {
        ServerState.Danmu last = null;
        for (ServerState.Danmu d : server.state().danmuOf(contentId)) {
            // Returns null when the content has no danmu.
            if (last == null || d.id > last.id) {
                last = d;
            }
        }
        return last;
    }

    private static VideoPlayer currentPlayer(VideoActivity activity) {
        RecyclerView pages = activity.findViewById(R.id.video_rv);
        // The first child the layout manager holds is the page on screen; its player is returned.
        return pages.getLayoutManager().getChildAt(0).findViewById(R.id.video_vp);
    }

    /** Whether a row of the danmu list shows the text. */
    private static boolean commentShown(VideoActivity activity, String comment) {
        // A hidden danmu area counts as not showing the text, even though its rows still exist.
        if (!activity.findViewById(R.id.comment_rl).isShown()) {
            return false;
        }
        RecyclerView list = activity.findViewById(R.id.comment_rv);
        // Lays the list out at 1080 by 4000 px so its rows are bound as children before they are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.video_comment_tv);
            // contentEquals compares the CharSequence as it is, without converting it to a String.
            if (row != null && comment.contentEquals(row.getText())) {
                return true;
            }
        }
        return false;
    }

    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, which fails the assertEquals calls that use it.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a label inside a given view, such as a related-video card, rather than from the whole
     * activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
