/*
 * Checks the Home tab's feeds against the stub server: the first recommend load, paging at the end
 * of a list, pull to refresh, the card holder for each content type, video autoplay while
 * scrolling, double tap on the strip, channel and label pages, the bottom home button's refresh,
 * the end of a channel and the retry after a failed start. Each test assigns screen and closeHome
 * destroys its activity afterwards. Checks compare the ids held by the page adapters with
 * ServerState items from the inherited server, while idleUntil polls the main looper as network
 * answers come in.
 */
package com.ixdalia.lishijie.acgfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.holder.ContentDescHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentFlexGridHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentFlexIconHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentIconsHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentLinearIconHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentSingleIconHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentTripleImageHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentVideoHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentViewHolder;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.server.StubServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Home tab's feeds: the recommend page and the channel pages, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTestSupport {

    /**
     * Set by each test and closed after it by closeHome.
     */
    private HomeScreen screen;

    @After
    public void closeHome() {
        screen.close();
    }

    @Test
    public void recommendPageShowsTheServersFeedUnderTheChannelStrip() {
        screen = HomeScreen.open();
        // The default strip: the recommend tab first, then the seven channels in server order.
        assertEquals(Arrays.asList("推荐", "动画", "漫画", "短视频", "游戏", "Cosplay", "手办", "声优"), screen.tabTitles());
        List<Long> ids = screen.contentIds(0);
        // Counting a set of the ids proves the first load brings eight distinct contents.
        assertEquals(8, new HashSet<>(ids).size());
        // Row 0's title matches the server's title for the first id, so adapter order is also view
        // order.
        TextView title = screen.list(0).getChildAt(0).findViewById(R.id.content_title_tv);
        assertEquals(server.state().content(ids.get(0)).title, title.getText().toString());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextContents() {
        screen = HomeScreen.open();
        List<Long> first = screen.contentIds(0);
        HomeScreen.waitFor(400); // the feed takes no new load within 300 ms of the last one
        // A swipe at the end loads the next page; the feed must grow from 8 to 16 with the first 8
        // unchanged at the front and no repeats.
        screen.scrollToEnd(0);
        assertTrue(idleUntil(() -> screen.contentIds(0).size() == 16));
        List<Long> ids = screen.contentIds(0);
        assertEquals(first, ids.subList(0, 8));
        assertEquals(16, new HashSet<>(ids).size());
    }

    @Test
    public void pullingDownReplacesTheFeedWithFreshContents() {
        screen = HomeScreen.open();
        List<Long> before = screen.contentIds(0);
        HomeScreen.waitFor(400); // the feed takes no new load within 300 ms of the last one
        screen.pullDown(0);
        // A refresh replaces the list rather than appending, so this waits until the old first id
        // is gone.
        assertTrue(idleUntil(() -> !screen.contentIds(0).isEmpty() && !screen.contentIds(0).contains(before.get(0))));
        List<Long> after = screen.contentIds(0);
        // A fresh page of eight, none of them seen before.
        assertEquals(8, after.size());
        for (long id : after) {
            assertFalse(before.contains(id));
        }
        // The refresh indicator must stop once the new contents arrive.
        assertTrue(idleUntil(() -> !screen.refreshView(0).isRefreshing()));
    }

    @Test
    public void aPullRightAfterALoadNeverLeavesTheFeedRefreshing() {
        screen = HomeScreen.open();
        // Pulls at once, inside the gap in which the feed takes no new load, and the indicator
        // must still clear with the eight contents kept.
        screen.pullDown(0);
        assertTrue(idleUntil(() -> !screen.refreshView(0).isRefreshing()));
        assertEquals(8, screen.contentIds(0).size());
    }

    @Test
    public void everyContentTypeIsShownByItsCard() {
        screen = HomeScreen.open();
        HomeScreen.waitFor(400);
        screen.scrollToEnd(0);
        // Two pages give the 16 contents that between them cover every type in the map below.
        assertTrue(idleUntil(() -> screen.contentIds(0).size() == 16));
        // Server content type to the holder class expected to show it; some types share a holder,
        // as 101 and 301 both use ContentVideoHolder.
        Map<Integer, Class<?>> cards = new HashMap<>();
        cards.put(101, ContentVideoHolder.class);
        cards.put(301, ContentVideoHolder.class);
        cards.put(201, ContentViewHolder.class);
        cards.put(401, ContentViewHolder.class);
        cards.put(202, ContentSingleIconHolder.class);
        cards.put(203, ContentTripleImageHolder.class);
        cards.put(204, ContentDescHolder.class);
        cards.put(205, ContentIconsHolder.class);
        cards.put(206, ContentFlexGridHolder.class);
        cards.put(207, ContentLinearIconHolder.class);
        cards.put(209, ContentFlexIconHolder.class);

        RecyclerView list = screen.list(0);
        List<Long> ids = screen.contentIds(0);
        HashSet<Integer> seen = new HashSet<>();
        for (int i = 0; i < ids.size(); i++) {
            ServerState.Item content = server.state().content(ids.get(i));
            // Scrolls to each position and idles so its holder is bound;
            // findViewHolderForAdapterPosition only finds laid-out rows.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            assertEquals("type " + content.type, cards.get(content.type), holder.getClass());
            TextView title = holder.itemView.findViewById(R.id.content_title_tv);
            assertEquals(content.title, title.getText().toString());
            seen.add(content.type);
        }
        // A type missing from the map already fails the holder check above; this equality fails if
        // any mapped type never appeared.
        assertEquals(cards.keySet(), seen);
    }

    @Test
    public void theVideoCardInViewPlaysAndScrollingHandsPlaybackOn() {
        screen = HomeScreen.open();
        RecyclerView list = screen.list(0);
        ContentVideoHolder first = (ContentVideoHolder) list.findViewHolderForAdapterPosition(0);
        // Each poll advances the looper 100 ms so the delayed playback can start; the first card
        // must begin playing.
        assertTrue(idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return first.isPlaying();
        }));
        long second = screen.contentIds(0).get(1);
        // A precondition on the server data: the hand-over needs a second video card.
        assertTrue("the second card is a video too", server.state().content(second).isVideo());

        // Scrolling by one card height brings card 1 to the top; the wait wants its top at 0 and
        // playing, and then the first card must have stopped.
        list.smoothScrollBy(0, first.itemView.getHeight());
        assertTrue(idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(1);
            return top != null && top.itemView.getTop() == 0 && ((ContentVideoHolder) top).isPlaying();
        }));
        assertFalse(first.isPlaying());
    }

    @Test
    public void doubleTapOnTheChannelStripScrollsTheFeedToTheTop() {
        screen = HomeScreen.open();
        RecyclerView list = screen.list(0);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Position 6 puts the list away from its start, which the next assertion confirms.
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);

        HomeScreen.waitFor(400); // DoubleTapGate is process-wide: no tap of an earlier test pairs with ours
        // Two taps with no wait between them pair into a double tap, which must bring the first
        // row back into view.
        screen.tapTab("推荐");
        screen.tapTab("推荐");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void aChannelTabShowsThatChannelsContents() {
        screen = HomeScreen.open();
        // 动画 is page 1; every content there lists channel 2, and the exact ids fix the server's
        // order.
        screen.tapTab("动画");
        assertTrue(idleUntil(() -> !screen.contentIds(1).isEmpty()));
        for (long id : screen.contentIds(1)) {
            assertTrue(server.state().content(id).channels.contains(2));
        }
        assertEquals(Arrays.asList(10001L, 10002L, 10010L, 10016L, 10019L), screen.contentIds(1));
    }

    @Test
    public void aLabelTabShowsTheContentsWithThatTag() {
        screen = HomeScreen.open();
        // Cosplay is page 5 and gathers contents by tag; the exact ids fix both set and order.
        screen.tapTab("Cosplay");
        assertTrue(idleUntil(() -> !screen.contentIds(5).isEmpty()));
        assertEquals(Arrays.asList(10006L, 10011L, 10020L, 10028L), screen.contentIds(5));
    }

    @Test
    public void scrolledFarTheHomeButtonRefreshesFromTheTop() {
        screen = HomeScreen.open();
        TextView homeButton = screen.activity.findViewById(R.id.bottom_tab_tv);
        RecyclerView list = screen.list(0);
        List<Long> before = screen.contentIds(0);
        // Scrolling 1500 px down turns the bottom home button's label into the refresh text.
        list.scrollBy(0, 1500);
        assertEquals(screen.activity.getString(R.string.activity_home_refresh), homeButton.getText().toString());

        TabLayout bottomTabs = screen.activity.findViewById(R.id.home_tl);
        // Waits out the load gap, then clicks the tab view that holds the first bottom tab's
        // custom view; in the scrolled state this refreshes from the top.
        HomeScreen.waitFor(400);
        ((View) bottomTabs.getTabAt(0).getCustomView().getParent()).performClick();
        // Fresh contents, the list back at row 0 and the label back to the home text.
        assertTrue(idleUntil(() -> !screen.contentIds(0).isEmpty() && !screen.contentIds(0).contains(before.get(0))));
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(screen.activity.getString(R.string.activity_home_home), homeButton.getText().toString());
    }

    @Test
    public void pagingStopsAtTheEndOfAChannel() {
        screen = HomeScreen.open();
        screen.tapTab("短视频");
        assertTrue(idleUntil(() -> !screen.contentIds(3).isEmpty()));
        List<Long> channel = screen.contentIds(3);
        assertEquals(8, channel.size());
        // the channel's later pulls bring nothing new, then the same contents again
        for (int i = 0; i < 3; i++) {
            // Counts GET /home/channel lines in the stub log before each swipe, so each round
            // waits for exactly one more request.
            long pulls = channelPulls();
            HomeScreen.waitFor(1000);
            screen.scrollToEnd(3);
            assertTrue(idleUntil(() -> channelPulls() > pulls));
        }
        // After the three pulls, a short wait and the list must still equal the first eight
        // contents.
        HomeScreen.waitFor(300);
        assertEquals(channel, screen.contentIds(3));
    }

    @Test
    public void withTheServerDownTheHomeTabOffersARetry() {
        // The port is kept so the restarted server answers where the app already points.
        int port = server.port();
        server.stop();
        // start, not open, because open would wait for contents that cannot load.
        screen = HomeScreen.start();
        String message = screen.activity.getString(R.string.common_null_for_server);
        assertTrue(idleUntil(() -> screen.shownText(message) != null));

        server = StubServer.start(port);
        ((View) screen.shownText(message).getParent()).performClick();
        // After the retry the feed loads, the strip has all eight tabs and the message is gone.
        assertTrue(idleUntil(() -> !screen.shownIds().isEmpty()));
        assertEquals(8, screen.tabTitles().size());
        assertEquals(null, screen.shownText(message));
    }

    /**
     * Counts every channel request the stub server has logged so far.
     */
    private static long channelPulls() {
        return StubServer.log().stream().filter(l -> l.startsWith("GET /home/channel")).count();
    }
}
