/*
 * Robolectric tests host the article, video and author search-result fragments in a bare activity,
 * hand each the search key under "search.key", then post SearchKeyChangedEvent on RxBus to check
 * that the list reloads for the new key. Each test waits for a row that should match, then checks
 * that a title belonging to the other content type or to the old key is absent.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import static com.ixdalia.lishijie.acgfun.activity.SearchActivityTest.rowTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.event.SearchKeyChangedEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The typed result lists have no host in the app; here a bare activity holds each one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentsTest extends AppTestSupport {

    /** A bare screen of the app for the fragment (its rows want a BaseActivity). */
    public static class Host extends BaseActivity {
    }

    private ActivityController<Host> controller;

    @After
    public void close() {
        // controller stays null when a test fails before host runs; otherwise the activity is
        // taken through pause, stop and destroy.
        if (controller != null) controller.pause().stop().destroy();
    }

    private Host host(Fragment fragment, String key) {
        Bundle args = new Bundle();
        // The key is set as an argument before the fragment is added, while it is not yet attached
        // to any activity.
        args.putString("search.key", key);
        fragment.setArguments(args);
        controller = Robolectric.buildActivity(Host.class).setup();
        // commitNow adds the fragment synchronously, so its view exists when host returns.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return controller.get();
    }

    private static boolean shows(Host a, int rv, String text) {
        // rowTexts, shared with SearchActivityTest, collects the texts of rows in the RecyclerView
        // with id rv under the window's decor view.
        return rowTexts(a.getWindow().getDecorView(), rv).contains(text);
    }

    @Test
    public void articleResultsLeaveOutVideosAndFollowTheKey() {
        Host a = host(new ArticleSearchFragment(), "新番");
        assertTrue(idleUntil(() -> shows(a, R.id.search_rv, "新番第一集观感：节奏与作画全解析")));
        // This video title must not appear in the article results for the same key.
        assertFalse(shows(a, R.id.search_rv, "十月新番导视：这五部不能错过"));

        RxBus.getInstance().post(new SearchKeyChangedEvent("手办"));
        assertTrue(idleUntil(() -> shows(a, R.id.search_rv, "手办摆拍小技巧")));
        // After the key change, the old key's article must be gone: the results are replaced, not
        // appended.
        assertFalse(shows(a, R.id.search_rv, "新番第一集观感：节奏与作画全解析"));
    }

    @Test
    public void videoResultsHoldOnlyVideosAndFollowTheKey() {
        Host a = host(new VideoSearchFragment(), "新番");
        assertTrue(idleUntil(() -> shows(a, R.id.search_rv, "十月新番导视：这五部不能错过")));
        assertFalse(shows(a, R.id.search_rv, "新番第一集观感：节奏与作画全解析"));

        RxBus.getInstance().post(new SearchKeyChangedEvent("MAD"));
        assertTrue(idleUntil(() -> shows(a, R.id.search_rv, "年度 MAD 精选")));
        assertFalse(shows(a, R.id.search_rv, "十月新番导视：这五部不能错过"));
    }

    @Test
    public void authorResultsFollowTheKey() {
        Host a = host(new SearchAuthorFragment(), "新番");
        assertTrue(idleUntil(() -> shows(a, R.id.my_subscribe_rv, "番剧研究所")));
        List<String> shown = rowTexts(a.getWindow().getDecorView(), R.id.my_subscribe_rv);
        // On failure, the message shows every row text that was found.
        assertFalse(shown.toString(), shown.contains("手办控小林"));

        RxBus.getInstance().post(new SearchKeyChangedEvent("手办"));
        assertTrue(idleUntil(() -> shows(a, R.id.my_subscribe_rv, "手办控小林")));
        assertFalse(shows(a, R.id.my_subscribe_rv, "番剧研究所"));
    }
}
