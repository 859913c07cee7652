/*
 * Robolectric tests of the Subscriptions tab against the stub server, logged out, logged in as
 * user 100, and logged in as a user who follows nobody. Helpers read the RecyclerView inside the
 * pull-to-refresh view: avatars collects the author views of the followed-authors strip, titles
 * collects the card titles that are laid out, and followedTitles computes from server state the
 * titles expected for a viewer. strip and cardTitles force a layout first, while avatars and
 * titles read the list as it stands, for a test that advances the looper itself. The tests check
 * that a refresh event, a returning network or a second tap of the tab reload the strip, that
 * paging reaches every content, and that avatars and the card menu act on the right author.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import static com.ixdalia.lishijie.acgfun.UiSupport.find;
import static com.ixdalia.lishijie.acgfun.UiSupport.layOut;
import static com.ixdalia.lishijie.acgfun.UiSupport.openHome;
import static com.ixdalia.lishijie.acgfun.UiSupport.swipeUp;
import static com.ixdalia.lishijie.acgfun.UiSupport.tapTab;
import static com.ixdalia.lishijie.acgfun.UiSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.AuthorActivity;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.event.RefreshEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.widget.refresh.PullToRefreshRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Subscriptions tab of HomeActivity (MySubscribeFragment). Seed user 100 follows 101 and 108. */
@RunWith(RobolectricTestRunner.class)
public class MySubscribeFragmentTest extends AppTestSupport {

    private static final String PHONE = "13800000000";

    private static RecyclerView list(HomeActivity home) {
        // getRefreshableView gives the RecyclerView wrapped by the pull-to-refresh widget; every
        // helper below works on it.
        return ((PullToRefreshRecyclerView) home.findViewById(R.id.mysubscribe_prv)).getRefreshableView();
    }

    /** The followed-authors strip: one avatar per author (a "more" link may end it). */
    private static List<View> strip(RecyclerView list) {
        layOut(list);
        return avatars(list);
    }

    private static List<View> avatars(RecyclerView list) {
        List<View> avatars = new ArrayList<>();
        ViewGroup strip = list.findViewById(R.id.mysubscribe_author_ll);
        // The strip is null until its header row is laid out; the loop then returns an empty list.
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            // TextView children, such as a trailing more link, are left out so the count is
            // authors only.
            if (!(strip.getChildAt(i) instanceof TextView)) {
                avatars.add(strip.getChildAt(i));
            }
        }
        return avatars;
    }

    private static Set<String> cardTitles(RecyclerView list) {
        layOut(list);
        return titles(list);
    }

    /** The titles of the cards that the list has laid out. */
    private static Set<String> titles(RecyclerView list) {
        Set<String> titles = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.content_title_tv);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private Set<String> followedTitles(long uid) {
        Set<String> titles = new TreeSet<>();
        for (ServerState.Item c : server.state().contents()) {
            // follows(uid) is read on each call, so after an unfollow the expected titles shrink
            // with the server state.
            if (server.state().follows(uid).contains(c.author)) {
                titles.add(c.title);
            }
        }
        return titles;
    }

    /**
     * Each uid is followed in the given order, and blockingFirst waits for the server's answer so
     * the follows exist before the app reloads.
     */
    static void follow(String token, long... uids) {
        for (long uid : uids) {
            ApiService.getInstance().focusAuthor(token, System.currentTimeMillis(), uid, 1).blockingFirst();
        }
    }

    @Test
    public void loggedOutPromptOpensLogin() {
        HomeActivity home = openHome();
        // Tab index 1 is the Subscriptions tab.
        tapTab(home, 1);
        View prompt = home.findViewById(R.id.mysubscribe_login_ll);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        prompt.performClick();

        // The prompt starts LoginActivity from the home activity, so the intent is read from that
        // activity's shadow.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void loggingInShowsTheFollowedAuthorsAndTheirContents() {
        HomeActivity home = openHome();
        tapTab(home, 1);
        RecyclerView list = list(home);

        // The login happens after the tab is already open, so the tab must react to it on its own.
        login(PHONE);

        // as the tab lays itself out on this screen: the strip of both authors, then their cards
        assertTrue(idleUntil(() -> {
            // Advancing the main looper clock 20 ms per poll lets delayed posts run; the list is
            // read without forcing layout, as the tab lays itself out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return avatars(list).size() == 2 && !titles(list).isEmpty();
        }));
        // Only cards on screen are read, so they must be a subset of the followed authors' titles
        // rather than equal to them.
        assertTrue(followedTitles(100).containsAll(titles(list)));
        assertEquals(View.GONE, home.findViewById(R.id.mysubscribe_login_ll).getVisibility());
    }

    @Test
    public void scrollingPagesThroughAllTheirContents() {
        // four authors with 13 contents: pages of 6
        follow(login(PHONE).token, 104, 106);
        HomeActivity home = openHome();
        tapTab(home, 1);
        RecyclerView list = list(home);
        // Six cards is the first page.
        assertTrue(idleUntil(() -> cardTitles(list).size() == 6));

        assertTrue(idleUntil(() -> {
            // Each swipe can load the next page: 6 + 6 + 1 reaches all 13 titles after the pages
            // load.
            swipeUp(list);
            return cardTitles(list).size() == 13;
        }));
        assertEquals(followedTitles(100), cardTitles(list));
    }

    @Test
    public void followingNobodyShowsRecommendedAuthors() {
        // This phone's user follows nobody, so the tab falls back to recommendations.
        login("13900000009");
        HomeActivity home = openHome();
        tapTab(home, 1);
        RecyclerView list = list(home);

        // The texts are read only once the adapter holds more than two items.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 2));
        layOut(list);
        List<String> shown = texts(list);
        assertTrue(shown.contains(home.getString(R.string.null_content_tips_for_mysubscrib_fragment)));
        // every seeded author who has published is recommended
        Set<String> names = new TreeSet<>();
        for (ServerState.Item c : server.state().contents()) {
            names.add(server.state().user(c.author).name);
        }
        // Every author who has at least one content must appear among the shown texts; the set
        // holds each name once.
        assertTrue(shown.containsAll(names));
    }

    @Test
    public void refreshEventReloadsTheTab() {
        String token = login(PHONE).token;
        HomeActivity home = openHome();
        tapTab(home, 1);
        RecyclerView list = list(home);
        assertTrue(idleUntil(() -> strip(list).size() == 2));

        follow(token, 104);
        // Posting RefreshEvent on RxBus must make the tab load again and pick up the new follow.
        RxBus.getInstance().post(new RefreshEvent());

        assertTrue(idleUntil(() -> strip(list).size() == 3));
    }

    @Test
    public void networkReturningReloadsTheTab() {
        String token = login(PHONE).token;
        HomeActivity home = openHome();
        tapTab(home, 1);
        RecyclerView list = list(home);
        assertTrue(idleUntil(() -> strip(list).size() == 2));

        follow(token, 104);
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // Dropping the active network and broadcasting the change, then restoring it and
        // broadcasting again, plays a lost and returning connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One pass of idleUntil runs the pending main-looper work, so the lost-network broadcast
        // is handled before the network returns.
        idleUntil(() -> true);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(idleUntil(() -> strip(list).size() == 3));
    }

    @Test
    public void stripAndCardAvatarsOpenTheAuthorPage() {
        login(PHONE);
        HomeActivity home = openHome();
        tapTab(home, 1);
        RecyclerView list = list(home);
        assertTrue(idleUntil(() -> cardTitles(list).equals(followedTitles(100))));

        // Strip index 1 is the second avatar; the strip lists the latest follow first, so this is
        // 101.
        strip(list).get(1).performClick();
        Intent fromStrip = shadowOf(home).getNextStartedActivity();
        // find picks the card header with that author name, and its avatar opens that author's
        // page.
        find(list, R.id.author_header_ll, "画师小鹿").findViewById(R.id.avatar_iv).performClick();
        Intent fromCard = shadowOf(home).getNextStartedActivity();

        assertEquals(AuthorActivity.class.getName(), fromStrip.getComponent().getClassName());
        // the latest followed first: 108, then 101
        assertEquals(101L, fromStrip.getLongExtra(AuthorActivity.EXTRA_AUTHOR_UID, 0));
        assertEquals(AuthorActivity.class.getName(), fromCard.getComponent().getClassName());
        assertEquals(108L, fromCard.getLongExtra(AuthorActivity.EXTRA_AUTHOR_UID, 0));
    }

    @Test
    public void tappingSubscriptionsAgainReloadsTheTab() {
        String token = login(PHONE).token;
        HomeActivity home = openHome();
        tapTab(home, 1);
        RecyclerView list = list(home);
        assertTrue(idleUntil(() -> strip(list).size() == 2));

        follow(token, 104);
        tapTab(home, 1);

        assertTrue(idleUntil(() -> strip(list).size() == 3));
    }

    @Test
    public void moreMenuOnACardUnfollowsItsAuthor() {
        login(PHONE);
        HomeActivity home = openHome();
        tapTab(home, 1);
        RecyclerView list = list(home);
        assertTrue(idleUntil(() -> cardTitles(list).equals(followedTitles(100))));

        // a card of 画师小鹿 (108): expanded cards have the more icon instead of the follow button
        View card = find(list, R.id.author_header_ll, "画师小鹿");
        // On this card the follow button is hidden; the more icon takes its place.
        assertEquals(View.GONE, card.findViewById(R.id.author_subscribe_tv).getVisibility());
        card.findViewById(R.id.more_iv).performClick();
        // The popup is read from the application's shadow as the latest popup window shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.popup_more_unfollow_tv).performClick();

        // Waits until the server no longer lists 108 among user 100's follows.
        assertTrue(idleUntil(() -> !server.state().follows(100).contains(108L)));
        assertFalse(menu.isShowing());
        // followedTitles is recomputed against the new follows, so the list must have dropped
        // 108's cards.
        assertTrue(idleUntil(() -> cardTitles(list).equals(followedTitles(100))));
    }
}
