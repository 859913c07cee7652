/*
 * Drives the home screen under Robolectric against the test server that AppTestSupport provides.
 * Each test opens the Find tab and waits until the guess-you-like row for NAME is bound. It then
 * clicks a subscribe button and polls with idleUntil until the label, a toast or the login request
 * shows the result. Because the button helpers lay the list out again on every call, each read
 * sees freshly bound views. "+ 关注" is the label while not following and "已关注" the label while
 * following.
 */
package com.ixdalia.lishijie.acgfun.util.focus;

import static com.ixdalia.lishijie.acgfun.UiSupport.find;
import static com.ixdalia.lishijie.acgfun.UiSupport.layOut;
import static com.ixdalia.lishijie.acgfun.UiSupport.openHome;
import static com.ixdalia.lishijie.acgfun.UiSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Following an author from a subscribe button (FocusButtonController, FocusCache, SubscribeTextView),
 * here the Find tab's: the hot-author strip and the guess-you-like rows both show 二次元剪辑师 (106).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAuthorTest extends AppTestSupport {

    private static final String NAME = "二次元剪辑师";

    /**
     * Switches to the tab at index 2, then keeps laying the list out until a guess-you-like row
     * holding NAME is found. The rows may not be bound at once. If idleUntil gives up, the
     * assertion fails the test.
     */
    private RecyclerView openFind(HomeActivity home) {
        tapTab(home, 2);
        RecyclerView list = home.findViewById(R.id.find_rv);
        assertTrue(idleUntil(() -> {
            layOut(list);
            return find(list, R.id.vh_my_subscribe_rl, NAME) != null;
        }));
        return list;
    }

    private static TextView hotButton(RecyclerView list) {
        return hotButton(list, NAME);
    }

    /** The button in the hot-author strip, laid out wide enough for all its authors. */
    private static TextView hotButton(RecyclerView list, String name) {
        layOut(list);
        RecyclerView hot = list.findViewById(R.id.author_search_rv);
        // Measures and lays the strip out 5000 pixels wide at its own height. This binds every
        // author in it, not only those that fit the screen, so find can reach any name.
        hot.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(hot.getHeight(), View.MeasureSpec.EXACTLY));
        hot.layout(0, 0, 5000, hot.getHeight());
        // The nickname view's parent is that author's row, which also holds the author's own
        // subscribe button.
        View row = (View) find(hot, R.id.vh_search_author_nickname_tv, name).getParent();
        return row.findViewById(R.id.author_subscribe_tv);
    }

    private static TextView guessButton(RecyclerView list) {
        layOut(list);
        return (TextView) find(find(list, R.id.vh_my_subscribe_rl, NAME), R.id.author_subscribe_tv, null);
    }

    @Test
    public void subscribeButtonFollowsAndUnfollowsOnTheServer() {
        // The session belongs to server user 100, whose follow list is checked below.
        login("13800000000");
        HomeActivity home = openHome();
        RecyclerView list = openFind(home);
        assertEquals("+ 关注", hotButton(list).getText().toString());

        // The button is looked up again rather than reused, because layout can rebind the strip.
        hotButton(list).performClick();

        // The label changes only once the follow request has come back, so the check polls. After
        // that, user 100's follows on the server must include 106.
        assertTrue(idleUntil(() -> "已关注".equals(hotButton(list).getText().toString())));
        assertTrue(server.state().follows(100).contains(106L));
        // the other button of the same author follows the cache
        assertEquals("已关注", guessButton(list).getText().toString());

        // Unfollows through the guess-you-like button and then reads the hot button's label. Both
        // buttons must end in the same state.
        guessButton(list).performClick();

        assertTrue(idleUntil(() -> "+ 关注".equals(hotButton(list).getText().toString())));
        assertFalse(server.state().follows(100).contains(106L));
    }

    @Test
    public void withoutSessionFollowOpensLoginForResult() {
        HomeActivity home = openHome();
        RecyclerView list = openFind(home);

        // No login was made, so the click must start LoginActivity for a result with request code
        // 1. The label must stay at not following.
        guessButton(list).performClick();

        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
        assertEquals("+ 关注", guessButton(list).getText().toString());
    }

    @Test
    public void followingYourselfIsRefusedWithTheServersMessage() {
        login("13800000000");
        HomeActivity home = openHome();
        RecyclerView list = openFind(home);
        // the hot authors hold the user's own name too
        String me = server.state().user(100).name;

        // Clicks the strip row that holds the user's own name. The server's refusal must show as
        // the latest toast, the label must stay at not following, and user 100 must not follow
        // itself.
        hotButton(list, me).performClick();

        assertTrue(idleUntil(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("+ 关注", hotButton(list, me).getText().toString());
        assertFalse(server.state().follows(100).contains(100L));
    }
}
