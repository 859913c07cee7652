/*
 * Follows the "more" entry at the end of the Subscriptions strip on the home screen into
 * MySubscribeActivity and checks that it lists every author the user follows on the server. The
 * user follows four more authors through ApiService first, so the strip overflows and ends with
 * "more". Names are compared as sorted sets, making the list order irrelevant. The follow toggle
 * on one row then unfollows and refollows that author, checking the button text, the server's
 * follow set and that the row stays in place.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static com.ixdalia.lishijie.acgfun.UiSupport.find;
import static com.ixdalia.lishijie.acgfun.UiSupport.layOut;
import static com.ixdalia.lishijie.acgfun.UiSupport.openHome;
import static com.ixdalia.lishijie.acgfun.UiSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.widget.refresh.PullToRefreshRecyclerView;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All followed authors (MySubscribeActivity), reached by "more" at the end of the Subscriptions strip. */
@RunWith(RobolectricTestRunner.class)
public class MySubscribeActivityTest extends AppTestSupport {

    private static Set<String> names(RecyclerView list) {
        // Rows exist only after a layout pass, and only children with a nickname view count as
        // author rows.
        layOut(list);
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.vh_my_subscribe_nickname_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void moreListsEveryFollowedAuthorWithAFollowToggle() {
        // The user behind this phone is uid 100, whose follow set is read from the server below.
        String token = login("13800000000").token;
        // six followed authors do not fit the strip (320 dp), so it ends with "more"
        for (long uid : new long[] {102, 103, 104, 105}) {
            ApiService.getInstance().focusAuthor(token, System.currentTimeMillis(), uid, 1).blockingFirst();
        }
        HomeActivity home = openHome();
        tapTab(home, 1);
        RecyclerView strip = ((PullToRefreshRecyclerView) home.findViewById(R.id.mysubscribe_prv)).getRefreshableView();
        // The author strip is loaded asynchronously, so each poll lays the list out again before
        // searching for it.
        assertTrue(idleUntil(() -> {
            layOut(strip);
            return find(strip, R.id.mysubscribe_author_ll, null) != null;
        }));
        ViewGroup avatars = strip.findViewById(R.id.mysubscribe_author_ll);
        // The last child of the avatar row is the "more" text, which only appears when the
        // followed authors do not fit.
        TextView more = (TextView) avatars.getChildAt(avatars.getChildCount() - 1);
        assertEquals(home.getString(R.string.common_more), more.getText().toString());

        more.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        MySubscribeActivity page = Robolectric.buildActivity(MySubscribeActivity.class, started).setup().get();
        RecyclerView list = page.findViewById(R.id.my_subscribe_author_rv);

        // The expected names come from the server's follow set for uid 100, so the list is checked
        // against the server, not a fixed list.
        Set<String> followed = new TreeSet<>();
        for (long uid : server.state().follows(100)) {
            followed.add(server.state().user(uid).name);
        }
        assertTrue(idleUntil(() -> names(list).equals(followed)));

        // The row for 漫画速递 is author 102, as the follow-set checks after each tap show.
        TextView toggle = (TextView) find(find(list, R.id.vh_my_subscribe_rl, "漫画速递"), R.id.author_subscribe_tv, null);
        assertEquals("已关注", toggle.getText().toString());
        toggle.performClick();
        // The text flips only after the server answered, so the follow set can be read right after
        // this wait.
        assertTrue(idleUntil(() -> "+ 关注".equals(toggle.getText().toString())));
        assertFalse(server.state().follows(100).contains(102L));

        // the row stays, so the author can be followed again from here
        toggle.performClick();
        assertTrue(idleUntil(() -> "已关注".equals(toggle.getText().toString())));
        assertTrue(server.state().follows(100).contains(102L));
        assertEquals(followed, names(list));
    }
}
