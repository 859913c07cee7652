/*
 * Robolectric tests drive the Find tab of the home screen against a stub server and compare what
 * it shows with the server's own state. openFind taps the tab and polls loaded until the search
 * hint, banner pager, tag strip, author strip and guess block have all appeared, so each test that
 * uses it starts from a fully loaded list. authorNames derives the expected guess block from
 * server state, and guessNames reads the nicknames the list has laid out, both as sorted sets so
 * they compare without regard to order. The tests cover the hot word in the search box, banner and
 * tag taps resolved by intent, a retry after a failed load, and a reload on a second tap of the
 * tab.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import static com.ixdalia.lishijie.acgfun.UiSupport.find;
import static com.ixdalia.lishijie.acgfun.UiSupport.layOut;
import static com.ixdalia.lishijie.acgfun.UiSupport.openHome;
import static com.ixdalia.lishijie.acgfun.UiSupport.tapTab;
import static com.ixdalia.lishijie.acgfun.UiSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.activity.SearchActivity;
import com.ixdalia.lishijie.acgfun.activity.VideoActivity;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.server.StubServer;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Find tab of HomeActivity (FindFragment). */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest extends AppTestSupport {

    /** Opens the Find tab and waits until its five blocks have come from the server. */
    private RecyclerView openFind(HomeActivity home) {
        // Tab index 2 is the Find tab; tab indexes here count from zero.
        tapTab(home, 2);
        // The assert fails the test when the blocks never all appear, instead of letting the
        // lookups below return null views.
        assertTrue(idleUntil(() -> loaded(home)));
        return home.findViewById(R.id.find_rv);
    }

    /** The hint, the banners, the hot tags, the hot authors and the guess block are all shown. */
    private static boolean loaded(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.find_rv);
        // Forcing layout makes the RecyclerView bind its rows, so the nested strips and pager can
        // be found with findViewById.
        layOut(list);
        // The box still showing the default hint means the hot words have not arrived; once loaded
        // it holds a hot word instead.
        return !home.getString(R.string.ui_search_hint).equals(
                ((TextView) home.findViewById(R.id.search_tv)).getText().toString())
                && list.findViewById(R.id.banner_vp) != null
                && list.findViewById(R.id.tag_search_rv) != null
                && list.findViewById(R.id.author_search_rv) != null
                && !guessNames(list).isEmpty();
    }

    /**
     * Expected guess block for a viewer: the names of every author with content who is neither the
     * viewer nor followed by the viewer.
     */
    private Set<String> authorNames(long viewer) {
        Set<String> names = new TreeSet<>();
        for (ServerState.Item c : server.state().contents()) {
            // The first test passes 0 before any login, so with no follows this keeps every author
            // except uid 0. The TreeSet folds authors with several contents into one name.
            if (c.author != viewer && !server.state().follows(viewer).contains(c.author)) {
                names.add(server.state().user(c.author).name);
            }
        }
        return names;
    }

    private static Set<String> guessNames(RecyclerView list) {
        layOut(list);
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a nickname view, such as the banner and the strips, give null and are
            // skipped.
            TextView name = list.getChildAt(i).findViewById(R.id.vh_my_subscribe_nickname_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void findTabShowsHintBannersHotTagsAndAuthors() {
        HomeActivity home = openHome();
        RecyclerView list = openFind(home);

        // The hot word with the largest count is expected in the search box; get() throws if the
        // server holds no hot words.
        String topWord = server.state().hotWords().stream().max((a, b) -> a.count - b.count).get().key;
        assertEquals(topWord, ((TextView) home.findViewById(R.id.search_tv)).getText().toString());
        // the seed holds three banners
        assertEquals(3, ((ViewPager) list.findViewById(R.id.banner_vp)).getAdapter().getCount());
        // the two strips start with a spacer
        RecyclerView tags = list.findViewById(R.id.tag_search_rv);
        // The tag strip shows at most 12 tags after its spacer: 15 tags would give 13 items, 5
        // tags would give 6.
        assertEquals(1 + Math.min(12, server.state().tags().size()), tags.getAdapter().getItemCount());
        RecyclerView hot = list.findViewById(R.id.author_search_rv);
        // The author strip has its spacer plus one item per suggested author, the same authors as
        // the guess block checked next.
        assertEquals(1 + authorNames(0).size(), hot.getAdapter().getItemCount());
        assertEquals(authorNames(0), guessNames(list));
    }

    @Test
    public void bannerTapOpensItsLinkThroughRouter() {
        HomeActivity home = openHome();
        ViewPager banners = openFind(home).findViewById(R.id.banner_vp);

        // The click listener sits on the page that holds the image, so the test clicks the image's
        // parent.
        View page = (View) find(banners, R.id.image_iv, null).getParent();
        page.performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the first seeded banner points at video 10001
        assertEquals("acg://app.example/contentDetail_video?contentId=10001&channel_source=banner"
                + "&bannel_id=1&channel_source=bannel", started.getDataString());
        // Resolving the data intent through the package manager checks that the link reaches
        // VideoActivity by intent filter, not by a named component.
        assertEquals(VideoActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void hotTagTapStartsTheSearchRoute() {
        HomeActivity home = openHome();
        RecyclerView tags = openFind(home).findViewById(R.id.tag_search_rv);
        layOut(tags);
        TextView tag = (TextView) find(tags, R.id.tag_name_tv, null);

        ((View) tag.getParent()).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/search", started.getData().getPath());
        // The tapped tag's text travels as the content_id query parameter of the search route.
        assertEquals(tag.getText().toString(), started.getData().getQueryParameter("content_id"));
        assertEquals("true", started.getData().getQueryParameter("is_search"));
        assertEquals(SearchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void failedLoadsOfferARetryThatLoadsAgain() {
        // The port is kept so the restarted server listens where the app already sends its
        // requests.
        int port = server.port();
        // Stopping the server before the tab opens makes its first load fail.
        server.stop();
        HomeActivity home = openHome();
        tapTab(home, 2);
        RecyclerView list = home.findViewById(R.id.find_rv);
        // The failure message lives in the fragment's page, the list's parent, not inside the
        // list.
        View page = (View) list.getParent();
        String failure = home.getString(R.string.common_null_for_server);
        assertTrue(idleUntil(() -> withText(page, failure) != null));

        // The new server replaces the stopped one, so later server calls in this test see the
        // running instance.
        server = StubServer.start(port);
        // the message's layer takes the tap
        ((View) withText(page, failure).getParent()).performClick();

        assertTrue(idleUntil(() -> loaded(home)));
        // withText returns null once the failure message has left the page after the reload.
        assertEquals(null, withText(page, failure));
    }

    @Test
    public void tappingFindAgainReloadsTheGuessBlock() {
        // Logs in as user 100, whose expected guess block is checked at the end.
        String token = login("13800000000").token;
        HomeActivity home = openHome();
        RecyclerView list = openFind(home);
        assertTrue(guessNames(list).contains("Coser阿桃"));

        // followed meanwhile (uid 104), so the server no longer suggests her
        ApiService.getInstance().focusAuthor(token, System.currentTimeMillis(), 104, 1).blockingFirst();
        // Tapping the already selected tab again must fetch the guess block anew.
        tapTab(home, 2);

        assertTrue(idleUntil(() -> !guessNames(list).contains("Coser阿桃")));
        // With 104 now followed, the block must equal the authors that user 100 still does not
        // follow.
        assertEquals(authorNames(100), guessNames(list));
    }
}
