/*
 * Checks the two lists of MyLikedActivity against the test server: liked contents newest first,
 * paged ten at a time, and viewed contents newest first on the second pager page. The first case
 * adds twelve likes and three views through ApiService so both lists have known contents. The
 * second opens a liked item's detail from the list, then answers for GraphicActivity with an
 * unliked result. contentIds reads the adapter's content ids, and scrollToEnd keeps scrolling
 * until the adapter grows, which is what triggers loading the next page.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.me.MeTestSupport;
import com.ixdalia.lishijie.acgfun.net.ApiService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyLikedActivityTest extends MeTestSupport {

    static List<Long> contentIds(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        // Only ContentItem rows carry a content id; items of any other kind in the adapter are
        // skipped.
        for (ListItem item : ((ItemAdapter) list.getAdapter()).getItems()) {
            if (item instanceof ContentItem) {
                ids.add(((ContentItem) item).getContent().contentId);
            }
        }
        return ids;
    }

    /** Flings the list to its end, as often as it takes, so that the next page is asked for. */
    static void scrollToEnd(RecyclerView list) {
        int count = list.getAdapter().getItemCount();
        // The loop ends as soon as the item count changes or after twenty one-second idles; if no
        // page ever arrives it returns quietly and the caller's idleUntil fails instead.
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() == count; i++) {
            list.smoothScrollToPosition(count - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void likesAndHistoryArePagedFromTheServer() {
        User user = login(AUTHOR_PHONE);
        // The author likes twelve more contents and views three, newest last.
        for (long id = 10010; id < 10022; id++) {
            ApiService.getInstance().like(user.token, System.currentTimeMillis(), id, 0).blockingFirst();
        }
        for (long id : new long[]{10003, 10002, 10005}) {
            ApiService.getInstance().getContentDetail(user.token, System.currentTimeMillis(), id, 0, "test").blockingFirst();
        }

        MyLikedActivity liked = launch(MyLikedActivity.class);
        RecyclerView likes = liked.findViewById(R.id.my_like_rv);
        // The author starts with two seeded likes, so fourteen in all; the first page stops at ten
        // and begins with the newest like, 10021.
        assertTrue(idleUntil(() -> contentIds(likes).size() == 10));
        assertEquals(10021L, (long) contentIds(likes).get(0));
        scrollToEnd(likes);
        assertTrue(idleUntil(() -> contentIds(likes).size() == 14));
        // The second page holds the last two of the twelve new likes, 10011 and 10010, followed by
        // the seeded likes 10001 and 10006.
        assertEquals(Arrays.asList(10011L, 10010L, 10001L, 10006L), contentIds(likes).subList(10, 14));

        ((ViewPager) liked.findViewById(R.id.my_liked_vp)).setCurrentItem(1);
        RecyclerView history = liked.findViewById(R.id.my_look_rv);
        assertTrue(idleUntil(() -> contentIds(history).size() == 3));
        // Views were made in the order 10003, 10002, 10005, so newest first reverses that order.
        assertEquals(Arrays.asList(10005L, 10002L, 10003L), contentIds(history));
    }

    @Test
    public void aContentUnlikedInItsDetailLeavesTheLikes() {
        login(AUTHOR_PHONE);
        MyLikedActivity liked = launch(MyLikedActivity.class);
        RecyclerView likes = liked.findViewById(R.id.my_like_rv);
        assertTrue(idleUntil(() -> contentIds(likes).size() == 2));
        int position = contentIds(likes).indexOf(10006L);

        // Rows only get view holders after a layout pass, so the list is laid out before the
        // holder at the found position is looked up.
        layOut(likes);
        likes.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(idleUntil(() -> shadowOf(liked).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult detail = shadowOf(liked).getNextStartedActivityForResult();
        assertEquals(101, detail.requestCode);
        assertEquals(GraphicActivity.class.getName(), detail.intent.getComponent().getClassName());
        // What the detail answers when it closes after the user unliked it (GraphicActivity.finish).
        Intent result = new Intent()
                .putExtra("content.content.id", 10006L)
                .putExtra("content.view.count", 5)
                .putExtra("content.mylike", 0);
        // The result code is given as 101, the same number as the request code, and with it the
        // list drops 10006 and keeps only 10001.
        shadowOf(liked).receiveResult(detail.intent, 101, result);
        assertEquals(Arrays.asList(10001L), contentIds(likes));
    }
}
