/*
 * Tests the author page against the stub server. Each test opens AuthorActivity, either by tapping
 * an author row on the Find tab or through AuthorActivity.start, builds it from the intent the app
 * started, and idles the main looper until a content card is bound. Expected values come from
 * server.state(), not from fixed numbers, so the assertions follow the server's seed. Tests that
 * log in use phone 13800000000 and then check the server's follows of user 100.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static com.ixdalia.lishijie.acgfun.UiSupport.find;
import static com.ixdalia.lishijie.acgfun.UiSupport.layOut;
import static com.ixdalia.lishijie.acgfun.UiSupport.openHome;
import static com.ixdalia.lishijie.acgfun.UiSupport.tapTab;
import static com.ixdalia.lishijie.acgfun.UiSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.server.ServerState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The author page (AuthorActivity), reached from an author row of the Find tab. */
@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest extends AppTestSupport {

    /** Taps the guess-you-like row of the author on the Find tab; returns the page it opens. */
    private AuthorActivity openFromFind(String name) {
        HomeActivity home = openHome();
        // Index 2 is the Find tab.
        tapTab(home, 2);
        RecyclerView list = home.findViewById(R.id.find_rv);
        // The list is laid out again on each pass, because its rows are bound only in a layout
        // pass, and the Find data arrives only after the network reply.
        assertTrue(idleUntil(() -> {
            layOut(list);
            return find(list, R.id.vh_my_subscribe_rl, name) != null;
        }));
        find(list, R.id.vh_my_subscribe_rl, name).performClick();
        // Robolectric records the start but does not launch the activity. The intent is read back
        // here and built below, so its extras reach the page.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), started.getComponent().getClassName());
        AuthorActivity page = Robolectric.buildActivity(AuthorActivity.class, started).setup().get();
        RecyclerView contents = page.findViewById(R.id.author_rv);
        // A bound content title means the author's contents have come back from the server. The
        // header alone would not show that.
        assertTrue(idleUntil(() -> {
            layOut(contents);
            return find(contents, R.id.content_title_tv, null) != null;
        }));
        return page;
    }

    @Test
    public void authorClickShowsHeaderAndContentsFromTheServer() {
        AuthorActivity page = openFromFind("Coser阿桃");

        // User 104 is taken as the author behind the tapped "Coser阿桃" row. The expected header and
        // cards are derived from that user's seeded contents.
        ServerState.User author = server.state().user(104);
        List<String> titles = new ArrayList<>();
        int likes = 0;
        for (ServerState.Item c : server.state().contents()) {
            if (c.author == 104) {
                titles.add(c.title);
                // Heat is the sum of like counts over the author's contents. For example, two
                // contents with 3 and 5 likes give "8热度".
                likes += server.state().likeCount(c.id);
            }
        }
        RecyclerView contents = page.findViewById(R.id.author_rv);
        layOut(contents);
        List<String> shown = texts(contents);
        assertEquals(author.name, ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(author.name, ((TextView) contents.findViewById(R.id.user_nickname_tv)).getText().toString());
        assertEquals(author.desc, ((TextView) contents.findViewById(R.id.user_introduce_tv)).getText().toString());
        assertEquals(server.state().fans(104) + "粉丝", ((TextView) contents.findViewById(R.id.author_fans_tv)).getText().toString());
        assertEquals(likes + "热度", ((TextView) contents.findViewById(R.id.author_like_tv)).getText().toString());
        assertEquals(titles.size() + "作品", ((TextView) contents.findViewById(R.id.author_article_tv)).getText().toString());
        List<String> cardTitles = new ArrayList<>();
        // Only rows that hold a content title are kept, which leaves out the header row. The card
        // titles must then match the server's order exactly.
        for (int i = 0; i < contents.getChildCount(); i++) {
            TextView title = contents.getChildAt(i).findViewById(R.id.content_title_tv);
            if (title != null) {
                cardTitles.add(title.getText().toString());
            }
        }
        assertEquals(titles, cardTitles);
    }

    @Test
    public void followOnTheAuthorPageReachesTheServer() {
        login("13800000000");
        AuthorActivity page = openFromFind("Coser阿桃");
        TextView follow = page.findViewById(R.id.author_subscribe_tv);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();

        // The label changes only after the follow request has been answered.
        assertTrue(idleUntil(() -> "已关注".equals(follow.getText().toString())));
        assertTrue(server.state().follows(100).contains(104L));
    }

    private AuthorActivity open(long uid) {
        AuthorActivity.start(RuntimeEnvironment.getApplication(), uid, "test");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AuthorActivity page = Robolectric.buildActivity(AuthorActivity.class, started).setup().get();
        RecyclerView contents = page.findViewById(R.id.author_rv);
        assertTrue(idleUntil(() -> {
            layOut(contents);
            return find(contents, R.id.content_title_tv, null) != null;
        }));
        return page;
    }

    @Test
    public void ownPageHasNoFollowButton() {
        login("13800000000");

        // Uid 100 is the account the login just created, so this is the user's own page.
        AuthorActivity page = open(100);

        assertEquals(View.GONE, page.findViewById(R.id.author_subscribe_tv).getVisibility());
    }

    @Test
    public void loggingInShowsTheFollowStateOfTheNewSession() {
        AuthorActivity page = open(101);
        TextView follow = page.findViewById(R.id.author_subscribe_tv);
        // Before any login, the page shows the not-followed label.
        assertEquals("+ 关注", follow.getText().toString());

        // user 100 follows 101
        login("13800000000");

        // The logged-in session must refresh the label without reopening the page.
        assertTrue(idleUntil(() -> "已关注".equals(follow.getText().toString())));
        follow.performClick();
        // A second click on a followed author unfollows, and the server must drop 101 from user
        // 100's follows.
        assertTrue(idleUntil(() -> !server.state().follows(100).contains(101L)));
    }
}
