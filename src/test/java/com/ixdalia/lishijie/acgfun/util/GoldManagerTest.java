/*
 * Drives the coin rules through the home screen: reads are posted on RxBus as GoldChangeEvents,
 * and the home badge and GoldManager show what was paid. A guest is paid by tiers, once per
 * content, up to a cap of 20, and then gets an offer to log in. After login the server pays, and
 * the guest's coins join the account. Each test starts home and waits until GoldManager reports
 * enabled before posting any event.
 */
package com.ixdalia.lishijie.acgfun.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.event.GoldChangeEvent;
import com.ixdalia.lishijie.acgfun.me.MeTestSupport;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.state.ActionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoldManagerTest extends MeTestSupport {

    private HomeActivity home;

    private void startHome() {
        home = launch(HomeActivity.class);
        // Posting before GoldManager is enabled is not what these tests check, so each test waits
        // for that state first.
        assertTrue("tiers", idleUntil(() -> GoldManager.getInstance().isEnabled()));
    }

    /** What the feed posts when a video was watched for more than 10 s; the home badge pays it. */
    private void read(long contentId) {
        // The same event a watched video produces, carrying the read action's type and the content
        // id.
        RxBus.getInstance().post(new GoldChangeEvent(ActionType.READ.type, contentId));
        idleUntil(() -> true);
    }

    private String badge() {
        // The badge shows the latest payment with a plus sign, not the running total.
        return ((TextView) home.findViewById(R.id.total_tv)).getText().toString();
    }

    @Test
    public void aGuestsReadsPayTheTiersOncePerContentOnTheBadge() {
        startHome();
        // Worked tiers: the first read, of 10003, pays 2. Reading 10003 again pays nothing. 10004
        // is the second read and pays 0, which leaves 2. 10005 is the third read and pays 5, for a
        // total of 7.
        read(10003);
        assertEquals("+2", badge());
        read(10003);
        read(10004);
        assertEquals(2, GoldManager.getInstance().getGold());
        read(10005);
        assertEquals("+5", badge());
        assertEquals(7, GoldManager.getInstance().getGold());
        // A guest's coins stay local; the server has paid uid 100 nothing.
        assertEquals(0, server.state().gold(AUTHOR_UID));

        // A guest's tap on the badge asks for a login.
        nextStarted();
        ((View) home.findViewById(R.id.total_tv).getParent()).performClick();
        // nextStarted was drained just before the tap, so this is the activity the tap started.
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void aGuestsCoinsStopAtTwentyWithAnOfferToLogIn() {
        startHome();
        // Likes: the 1st pays 2, the 3rd 5; reads: the 1st 2, the 3rd 5, the 6th 10 (24, capped).
        for (int i = 0; i < 3; i++) {
            // Likes are paid through GoldManager directly rather than through an event; three of
            // them give 2 + 0 + 5 = 7.
            GoldManager.getInstance().loadGoldByAction(ActionType.LIKE.code);
        }
        for (long id = 10001; id <= 10005; id++) {
            read(id);
        }
        // The five reads add 2, 0, 5, 0 and 0, which is 7, so the total is 7 + 7 = 14.
        assertEquals(14, GoldManager.getInstance().getGold());
        Dialog before = ShadowDialog.getLatestDialog();
        // The sixth read would pay 10, which makes 24, but the total stops at 20.
        read(10006);
        assertEquals(20, GoldManager.getInstance().getGold());
        Dialog offer = ShadowDialog.getLatestDialog();
        // The dialog that was latest before this read is kept to prove that a new one appeared.
        assertNotSame(before, offer);
        assertEquals(home.getString(R.string.gold_message_dialog),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());

        // The Me tab's coin cell follows.
        ((ViewPager) home.findViewById(R.id.home_vp)).setCurrentItem(3);
        // Home's page 3 is the Me tab; its row 1 must show the same 20 coins followed by the unit
        // string.
        RecyclerView cells = home.findViewById(R.id.message_rv);
        assertEquals("20" + home.getString(R.string.gold_unit),
                ((TextView) row(cells, 1, R.id.my_gold_tv)).getText().toString());
    }

    @Test
    public void loggedInRewardsComeFromTheServerAndGuestCoinsJoinTheAccount() {
        startHome();
        read(10003);
        assertEquals(2, GoldManager.getInstance().getGold());

        login(AUTHOR_PHONE);
        // After login, the guest's 2 coins are added to uid 100's account on the server.
        assertTrue(idleUntil(() -> server.state().gold(AUTHOR_UID) == 2));
        read(10004);
        // Once logged in, the server pays the read; GoldManager then follows the server's total of
        // 4, while the badge shows the 2 just paid.
        assertTrue(idleUntil(() -> server.state().gold(AUTHOR_UID) == 4));
        assertTrue(idleUntil(() -> GoldManager.getInstance().getGold() == 4));
        assertEquals("+2", badge());

        // A signed-in tap opens the coin page in the browser, telling it where the user came from.
        ComponentName browser = new ComponentName("browser.example", "browser.example.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        // A browser activity for https VIEW intents is registered so that the coin page intent has
        // somewhere to resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        // Clears the earlier starts so that nextStarted returns the one from this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((View) home.findViewById(R.id.total_tv).getParent()).performClick();
        Uri page = nextStarted().getData();
        assertEquals("/acgn-mygold/html/index.html", page.getPath());
        // channel_source tells the page that the visit came from the coin badge.
        assertEquals("coins", page.getQueryParameter("channel_source"));
    }
}
