/*
 * Checks what a tap on a card of the 动画 page starts: a video card starts VideoActivity at once,
 * while an article card waits for a count request and opens the h5 or the native article screen by
 * its result. openChannel opens HomeScreen on page 1 and waits for its five contents; card scrolls
 * a content into view and returns its row, and tapArticle asserts that nothing starts before the
 * count and then returns the started intent. The intent's extras are read under the content.* keys
 * the app sets.
 */
package com.ixdalia.lishijie.acgfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.GraphicActivity;
import com.ixdalia.lishijie.acgfun.activity.GraphicH5Activity;
import com.ixdalia.lishijie.acgfun.activity.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A tap on a feed card opens the content's detail screen (ContentNavigator and CountFetcher).
 * The channel 动画 holds 10001 (video), 10002 (article) and 10010 (an article the server has as h5).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenContentTest extends AppTestSupport {

    private HomeScreen screen;

    @Before
    public void openChannel() {
        screen = HomeScreen.open();
        screen.tapTab("动画");
        assertTrue(idleUntil(() -> screen.contentIds(1).size() == 5));
    }

    @After
    public void closeHome() {
        screen.close();
    }

    @Test
    public void aVideoCardOpensTheVideoScreenAtOnce() {
        tapCard(10001);
        ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
        // Started for a result, with request code 101, the same number as the content type here.
        assertEquals(101, started.requestCode);
        Intent intent = started.intent;
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("content.type", 0));
        assertEquals(10001L, intent.getLongExtra("content.content.id", 0));
        assertEquals(2, intent.getIntExtra("content.channel.id", 0));
        assertEquals("动画", intent.getStringExtra("content.channel.name"));
        // content.page carries the url of the content's first image.
        assertEquals(server.state().content(10001).images.get(0).url, intent.getStringExtra("content.page"));
    }

    @Test
    public void anArticleCardOpensTheNativeArticleScreenWhenTheCountIsZero() {
        Intent intent = tapArticle(10002);
        assertEquals(GraphicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(201, intent.getIntExtra("content.type", 0));
        assertEquals(10002L, intent.getLongExtra("content.content.id", 0));
        assertEquals("动画", intent.getStringExtra("content.channel.name"));

        // read, then back: the screen closes and the card shows the view count it returned
        ActivityController<GraphicActivity> article = Robolectric.buildActivity(GraphicActivity.class, intent).setup();
        RecyclerView page = article.get().findViewById(R.id.content_rv);
        assertTrue(idleUntil(() -> page.getAdapter().getItemCount() > 0));
        article.get().finish(); // back on a screen above the home screen
        article.pause().stop().destroy();
        ShadowActivity opener = shadowOf(article.get());
        // Robolectric does not route the result back by itself, so the result the article screen
        // set is handed to the home activity here.
        shadowOf(screen.activity).receiveResult(intent, opener.getResultCode(), opener.getResultIntent());
        String views = String.valueOf(server.state().content(10002).views);
        // The card's focus text must show the server's view count once the result is handled.
        assertTrue(idleUntil(() -> views.equals(((TextView) card(10002).findViewById(R.id.content_list_focus_tv)).getText().toString())));
    }

    @Test
    public void aNonZeroCountOpensTheH5ArticleScreen() {
        Intent intent = tapArticle(10010);
        assertEquals(GraphicH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10010L, intent.getLongExtra("content.content.id", 0));
    }

    @Test
    public void aFailedCountFallsBackToTheNativeArticleScreen() {
        // With the server down the count request fails, and the tap must still open the native
        // screen.
        server.stop();
        Intent intent = tapArticle(10010);
        assertEquals(GraphicActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aSecondTapWhileTheCountIsPendingOpensNothingMore() {
        View card = card(10002);
        card.performClick();
        // The second tap comes while the count is pending; after the one start, a second of
        // waiting must start nothing more.
        card.performClick();
        assertTrue(idleUntil(() -> shadowOf(screen.activity).peekNextStartedActivityForResult() != null));
        shadowOf(screen.activity).getNextStartedActivityForResult();
        HomeScreen.waitFor(1000);
        assertNull(shadowOf(screen.activity).getNextStartedActivityForResult());
    }

    private View card(long contentId) {
        // Position comes from the page adapter's ids, so it follows the server's order.
        int position = screen.contentIds(1).indexOf(contentId);
        RecyclerView list = screen.list(1);
        list.scrollToPosition(position);
        // Idles so the row at that position is bound before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapCard(long contentId) {
        card(contentId).performClick();
    }

    /** Taps the card; the screen opens once the count has come back. */
    private Intent tapArticle(long contentId) {
        // The peek must come right after the click, before the looper lets the count reply in.
        tapCard(contentId);
        assertNull("nothing opens before the count is known", shadowOf(screen.activity).peekNextStartedActivityForResult());
        assertTrue(idleUntil(() -> shadowOf(screen.activity).peekNextStartedActivityForResult() != null));
        return shadowOf(screen.activity).getNextStartedActivityForResult().intent;
    }
}
