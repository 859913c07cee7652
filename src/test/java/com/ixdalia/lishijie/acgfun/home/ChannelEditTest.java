/*
 * Drives the Home tab's channel editor popup under Robolectric and checks what an edit changes:
 * the order on the channel strip, the pages rebuilt from it, the order kept after a new activity
 * starts, and opening a channel by tapping its chip. Each test opens HomeScreen, shows the popup
 * through openChannels, edits chips with chip and drag, confirms with the action view, then reads
 * the strip and the feeds back through HomeScreen and the stub server's state. chipTitles and drag
 * idle the main looper themselves, so checks made after them see the laid-out chips.
 */
package com.ixdalia.lishijie.acgfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.fragment.HomeRecommendFragment;
import com.ixdalia.lishijie.acgfun.fragment.HomeTabFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Editing the home channels in ChannelPopupWindow, opened from the arrow beside the channel strip.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest extends AppTestSupport {

    @Test
    public void editedChannelsAreSavedAndRebuildThePages() {
        HomeScreen screen = HomeScreen.open();
        PopupWindow popup = openChannels(screen);

        // Dropping 游戏 onto 动画 puts it in 动画's slot and shifts 动画 right, which is why the expected
        // order reads 推荐, 游戏, 动画.
        drag(popup, "游戏", "动画");
        // After the drag, a click on one of my channels moves it to the other list. 手办 and 声优 both
        // leave, then clicking 声优 in the other list returns it to the end of my channels, so only
        // 手办 stays outside.
        chip(popup, R.id.drag_flowLayout, "手办").performClick();
        chip(popup, R.id.drag_flowLayout, "声优").performClick();
        chip(popup, R.id.channel_other_tag_tfl, "声优").performClick();
        assertEquals(Arrays.asList("推荐", "游戏", "动画", "漫画", "短视频", "Cosplay", "声优"), chipTitles(popup, R.id.drag_flowLayout));
        assertEquals(Arrays.asList("手办"), chipTitles(popup, R.id.channel_other_tag_tfl));

        // The action view confirms the edit; idling lets the popup close and the strip and pager
        // rebuild before the checks.
        popup.getContentView().findViewById(R.id.action_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("推荐", "游戏", "动画", "漫画", "短视频", "Cosplay", "声优"), screen.tabTitles());
        // The recommend page keeps index 0 whatever the edit.
        assertTrue(screen.page(0) instanceof HomeRecommendFragment);
        screen.tapTab("游戏");
        // shownIds advances the looper on each call, so this polls until the 游戏 page has its feed;
        // every content it shows must list channel 5.
        assertTrue(idleUntil(() -> !screen.shownIds().isEmpty()));
        for (long id : screen.shownIds()) {
            assertTrue(server.state().content(id).channels.contains(5));
        }
        screen.close();
    }

    @Test
    public void aSavedChannelOrderSurvivesARestart() {
        HomeScreen screen = HomeScreen.open();
        PopupWindow popup = openChannels(screen);
        // Cosplay onto 动画 gives 推荐 Cosplay 动画 漫画 短视频 游戏 手办 声优; removing 短视频 then leaves the seven
        // tabs expected after the restart.
        drag(popup, "Cosplay", "动画");
        chip(popup, R.id.drag_flowLayout, "短视频").performClick();
        popup.getContentView().findViewById(R.id.action_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.close();

        // A new activity, so the order it shows comes from what the first one saved.
        HomeScreen again = HomeScreen.open();
        // Waits until the strip holds the seven saved channels instead of asserting at once.
        assertTrue(idleUntil(() -> again.tabTitles().size() == 7));
        assertEquals(Arrays.asList("推荐", "Cosplay", "动画", "漫画", "游戏", "手办", "声优"), again.tabTitles());
        assertTrue(again.page(1) instanceof HomeTabFragment);
        PopupWindow reopened = openChannels(again);
        assertEquals(Arrays.asList("短视频"), chipTitles(reopened, R.id.channel_other_tag_tfl));
        again.close();
    }

    @Test
    public void tappingAChannelInTheEditorOpensIt() {
        HomeScreen screen = HomeScreen.open();
        PopupWindow popup = openChannels(screen);
        // With no drag first, a click on a chip opens that channel: the popup closes and the pager
        // moves to 手办, index 6 in the default strip.
        chip(popup, R.id.drag_flowLayout, "手办").performClick();
        assertFalse(popup.isShowing());
        assertEquals(6, screen.channelPager().getCurrentItem());
        assertTrue(idleUntil(() -> !screen.shownIds().isEmpty()));
        for (long id : screen.shownIds()) {
            assertTrue(server.state().content(id).tags.contains("手办"));
        }
        screen.close();
    }

    private static PopupWindow openChannels(HomeScreen screen) {
        // Clicks the arrow beside the strip and idles so the popup is shown; the application
        // shadow hands back the latest popup, which must be showing.
        screen.home().getView().findViewById(R.id.home_arrow_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Matches each child of the flow layout by its tag_tv text and returns the whole chip, so
     * clicks reach the chip's own listener; an unknown title fails the test.
     */
    private static View chip(PopupWindow popup, int layoutId, String title) {
        ViewGroup layout = popup.getContentView().findViewById(layoutId);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView text = layout.getChildAt(i).findViewById(R.id.tag_tv);
            if (text.getText().toString().equals(title)) {
                return layout.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + title);
    }

    private static List<String> chipTitles(PopupWindow popup, int layoutId) {
        // Idles first so chips moved by earlier clicks are laid out before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = popup.getContentView().findViewById(layoutId);
        String[] titles = new String[layout.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) layout.getChildAt(i).findViewById(R.id.tag_tv)).getText().toString();
        }
        return Arrays.asList(titles);
    }

    /** Long-presses the chip "from" in my channels and drags it onto the chip "onto". */
    private static void drag(PopupWindow popup, String from, String onto) {
        ViewGroup layout = popup.getContentView().findViewById(R.id.drag_flowLayout);
        View a = chip(popup, R.id.drag_flowLayout, from);
        View b = chip(popup, R.id.drag_flowLayout, onto);
        // chip returns direct children of the flow layout, so left and top plus half the size give
        // each chip's centre in the layout's own coordinates.
        float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
        float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
        // DOWN on the source, then 800 ms of looper time so the press counts as a long press
        // before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (ax + bx) / 2, (ay + by) / 2, 0));
        // One move halfway and one onto the target's centre, then UP there, with event times
        // rising 20 ms per step.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, bx, by, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, bx, by, 0));
        // Idles so the reordered chips are in place before anyone reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
