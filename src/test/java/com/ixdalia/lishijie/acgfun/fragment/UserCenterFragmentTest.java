/*
 * Robolectric tests of the Me tab of HomeActivity, built on MeTestSupport helpers such as launch,
 * login, row and nextStarted. startHome launches the home screen and returns the
 * UserCenterFragment's view, openMeTab moves the pager to page 3, and meIcon reports which
 * drawable the Me tab icon was made from, so the unread badge can be checked. The tab's list holds
 * CELLS function cells followed by the messages, so message rows start at position CELLS. The
 * tests cover cell taps as guest and logged in, the badge and read marking of new messages, and a
 * deleted message staying gone after a restart that reads MessageCache.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.CheckInActivity;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.activity.MyLikedActivity;
import com.ixdalia.lishijie.acgfun.activity.SettingActivity;
import com.ixdalia.lishijie.acgfun.data.db.DatabaseHelper;
import com.ixdalia.lishijie.acgfun.data.db.dao.MessageCache;
import com.ixdalia.lishijie.acgfun.me.MeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest extends MeTestSupport {

    /**
     * The first three rows of message_rv are function cells; messages start at position 3.
     */
    private static final int CELLS = 3;

    /**
     * Kept in a field so a test can destroy this home screen and launch a new one.
     */
    private ActivityController<HomeActivity> home;

    private View startHome() {
        home = launch(HomeActivity.class, null);
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                return f.getView();
            }
        }
        // Thrown when none of the fragment manager's fragments is a UserCenterFragment.
        throw new AssertionError("no Me tab");
    }

    private void openMeTab() {
        ((ViewPager) home.get().findViewById(R.id.home_vp)).setCurrentItem(3);
        // A single idleUntil pass runs the pending main-looper work so the page switch settles.
        idleUntil(() -> true);
    }

    private int meIcon() {
        TabLayout tabs = home.get().findViewById(R.id.home_tl);
        ImageView icon = tabs.getTabAt(3).getCustomView().findViewById(R.id.bottom_tab_iv);
        // getCreatedFromResId gives the resource id the drawable came from, so the icon can be
        // compared with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void clickCell(RecyclerView list, int position) {
        row(list, position, R.id.user_func_ll).performClick();
    }

    @Test
    public void guestHeaderAndCellsOpenLoginAndSettingsOpensSettings() {
        View me = startHome();
        openMeTab();
        RecyclerView list = me.findViewById(R.id.message_rv);
        // Draining the queue of started activities first means each later nextStarted call returns
        // only the intent from the tap before it.
        nextStarted();

        me.findViewById(R.id.user_no_login_ll).performClick();
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
        // As a guest, every one of the three cells must lead to login.
        for (int cell = 0; cell < CELLS; cell++) {
            clickCell(list, cell);
            assertEquals("cell " + cell, LoginActivity.class.getName(), className(nextStarted()));
        }
        me.findViewById(R.id.no_login_setting_iv).performClick();
        assertEquals(SettingActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void loggedInShowsProfileAndCellsOpenTheirPages() {
        login(AUTHOR_PHONE);
        View me = startHome();
        openMeTab();
        assertTrue(idleUntil(() -> me.findViewById(R.id.user_has_login_ll).getVisibility() == View.VISIBLE));
        assertEquals("次元旅人", ((TextView) me.findViewById(R.id.user_nickname_tv)).getText().toString());
        assertEquals("爱看番也爱画画的普通人", ((TextView) me.findViewById(R.id.user_introduce_tv)).getText().toString());

        RecyclerView list = me.findViewById(R.id.message_rv);
        nextStarted();
        clickCell(list, 0);
        assertEquals(MyLikedActivity.class.getName(), className(nextStarted()));
        // Cell 2 opens check-in; cell 1 is not checked here.
        clickCell(list, 2);
        assertEquals(CheckInActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void newMessagesBadgeTheTabAndATapOpensTheContentAndMarksItRead() {
        login(AUTHOR_PHONE);
        View me = startHome();
        // The badge must appear before the Me tab is ever opened.
        assertTrue("badge", idleUntil(() -> meIcon() == R.drawable.bottom_me_msg));

        openMeTab();
        RecyclerView list = me.findViewById(R.id.message_rv);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > CELLS));
        // Once the tab is open, its icon shows the selected state instead of the badge.
        assertEquals(R.drawable.bottom_me_selected, meIcon());
        // Newest first: 声优情报站's reply 20006 to the author's danmu on the video 10001.
        assertEquals("声优情报站 回复了你的弹幕", ((TextView) row(list, CELLS, R.id.msg_desc_tv)).getText().toString());
        assertEquals(View.VISIBLE, row(list, CELLS, R.id.msg_new_iv).getVisibility());
        nextStarted();

        row(list, CELLS, R.id.msg_item_rl).performClick();
        assertEquals("acg://app.example/contentDetail_video?contentId=10001&channel_source=message&msg_type=3&danmu_id=20006",
                nextStarted().getDataString());
        // Lets the read marking run before the new-message dot is checked.
        idleUntil(() -> true);
        assertEquals(View.GONE, row(list, CELLS, R.id.msg_new_iv).getVisibility());
    }

    @Test
    public void aDeletedMessageStaysGoneAndTheRestComeBackFromTheCache() {
        login(AUTHOR_PHONE);
        View me = startHome();
        assertTrue(idleUntil(() -> meIcon() == R.drawable.bottom_me_msg));
        openMeTab();
        RecyclerView list = me.findViewById(R.id.message_rv);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > CELLS));
        // Message count without the three cells: 7 items would mean 4 messages.
        int messages = list.getAdapter().getItemCount() - CELLS;
        // The second message's text, which should move to the first message position after the
        // delete.
        String second = ((TextView) row(list, CELLS + 1, R.id.msg_desc_tv)).getText().toString();

        row(list, CELLS, R.id.msg_delete).performClick();
        idleUntil(() -> true);
        assertEquals(messages - 1, list.getAdapter().getItemCount() - CELLS);
        // The activity is destroyed before the cache is checked, as the next start has to read
        // from it.
        home.pause().stop().destroy();
        // Waits for the cache, keyed by the author's uid as a string, to hold one message fewer.
        assertTrue(idleUntil(() -> new MessageCache(DatabaseHelper.getInstance().getDatabase())
                .loadMessages(String.valueOf(AUTHOR_UID)).size() == messages - 1));

        // The next start: the server has nothing new, the cached rows are shown.
        View again = startHome();
        openMeTab();
        RecyclerView cached = again.findViewById(R.id.message_rv);
        // Three cells plus the remaining messages: with 4 messages before the delete, 3 + 4 - 1 =
        // 6 items.
        assertTrue(idleUntil(() -> cached.getAdapter().getItemCount() == CELLS + messages - 1));
        // The former second message now sits first, at position CELLS.
        assertEquals(second, ((TextView) row(cached, CELLS, R.id.msg_desc_tv)).getText().toString());
    }
}
