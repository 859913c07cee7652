/*
 * Opens SearchTagActivity directly with a tag and a source page in its extras. The test checks
 * that the header shows the tag and that the result list holds the tag's contents and its matching
 * author. It also checks that an unrelated content is left out.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static com.ixdalia.lishijie.acgfun.activity.SearchActivityTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTagActivityTest extends AppTestSupport {

    private ActivityController<SearchTagActivity> controller;

    @After
    public void close() {
        // The controller is assigned inside the test, so it stays null if building the activity
        // failed; the null check covers that case.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void tagPageShowsTheTagsContentsAndAuthors() {
        // search.tag.key carries the tag to search and source.page the page the tag was opened
        // from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTagActivity.class)
                .putExtra("search.tag.key", "手办").putExtra("source.page", "test");
        controller = Robolectric.buildActivity(SearchTagActivity.class, intent).setup();
        SearchTagActivity a = controller.get();

        assertEquals("手办", ((TextView) a.findViewById(R.id.tag_tv)).getText().toString());
        // Results load asynchronously: the test waits for one known title, then checks the rest in
        // a single snapshot.
        assertTrue(idleUntil(() -> rowTexts(a.getWindow().getDecorView(), R.id.search_subscribe_rv)
                .contains("涂装入门：从喷笔开始")));
        List<String> shown = rowTexts(a.getWindow().getDecorView(), R.id.search_subscribe_rv);
        assertTrue(shown.toString(), shown.contains("开箱：限定版手办到手"));
        assertTrue(shown.toString(), shown.contains("手办控小林"));
        assertFalse(shown.toString(), shown.contains("声优见面会现场"));
    }
}
