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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Home tab's feeds: the recommend page and the channel pages, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTestSupport {

    private HomeScreen screen;

    @Before
    public void openHome() {
        screen = HomeScreen.open();
    }

    @After
    public void closeHome() {
        screen.close();
    }

    @Test
    public void recommendPageShowsTheNewestContentsUnderTheChannelStrip() {
        assertEquals(Arrays.asList("推荐", "动画", "漫画", "短视频", "游戏", "Cosplay", "手办", "声优"), screen.tabTitles());
        List<Long> ids = screen.contentIds(0);
        assertEquals(8, new HashSet<>(ids).size());
        TextView title = screen.list(0).getChildAt(0).findViewById(R.id.content_title_tv);
        assertEquals(server.state().content(ids.get(0)).title, title.getText().toString());
    }

    @Test
    public void theVideoCardInViewStartsPlayingByItself() {
        RecyclerView list = screen.list(0);
        ContentVideoHolder first = (ContentVideoHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return first.isPlaying();
        }));
    }

    @Test
    public void doubleTapOnTheChannelStripScrollsTheFeedToTheTop() {
        RecyclerView list = screen.list(0);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);

        screen.tapTab("推荐");
        screen.tapTab("推荐");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void aChannelTabShowsThatChannelsContents() {
        screen.tapTab("动画");
        assertTrue(idleUntil(() -> !screen.contentIds(1).isEmpty()));
        for (long id : screen.contentIds(1)) {
            assertTrue(server.state().content(id).channels.contains(2));
        }
        assertEquals(Arrays.asList(10001L, 10002L, 10010L, 10016L, 10019L), screen.contentIds(1));
    }

    @Test
    public void aLabelTabShowsTheContentsWithThatTag() {
        screen.tapTab("Cosplay");
        assertTrue(idleUntil(() -> !screen.contentIds(5).isEmpty()));
        assertEquals(Arrays.asList(10006L, 10011L, 10020L, 10028L), screen.contentIds(5));
    }

    @Test
    public void pagingStopsAtTheEndOfAChannel() {
        screen.tapTab("短视频");
        assertTrue(idleUntil(() -> !screen.contentIds(3).isEmpty()));
        List<Long> channel = screen.contentIds(3);
        assertEquals(8, channel.size());
        // the channel's later pulls bring nothing new, then the same contents again
        for (int i = 0; i < 3; i++) {
            long pulls = channelPulls();
            HomeScreen.waitFor(1000);
            screen.scrollToEnd(3);
            assertTrue(idleUntil(() -> channelPulls() > pulls));
        }
        HomeScreen.waitFor(300);
        assertEquals(channel, screen.contentIds(3));
    }

    private static long channelPulls() {
        return StubServer.log().stream().filter(l -> l.startsWith("GET /home/channel")).count();
    }
}
