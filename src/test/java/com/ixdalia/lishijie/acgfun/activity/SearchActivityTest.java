/*
 * Robolectric tests of the search screen, driven the way a user reaches it. open() goes through
 * Router.openSearchPage, checks that the started intent resolves to SearchActivity and then builds
 * the activity from that same intent. Each test then uses the keyboard's search action, a history
 * row or scrolling, and reads back what the lists show. rowTexts and collect read the screen: they
 * lay a RecyclerView out at a fixed size and gather the text of every visible TextView in it.
 * rowTexts is public so SearchTagActivityTest can reuse it. controller holds the screen from
 * open() until close() tears it down after each test.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static com.ixdalia.lishijie.acgfun.activity.MyLikedActivityTest.contentIds;
import static com.ixdalia.lishijie.acgfun.activity.MyLikedActivityTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.item.FooterItem;
import com.ixdalia.lishijie.acgfun.item.NullContentItem;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.util.SearchHistoryStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestSupport {

    /**
     * Set only by open(), so every test must go through open() before close() runs.
     */
    private ActivityController<SearchActivity> controller;

    @After
    public void close() {
        // clearingTheHistoryEmptiesIt destroys this same controller itself, so the destroyed check
        // keeps the lifecycle from being driven a second time.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /** Opens the search route as the Find search bar and the tags do, and starts what it resolves to. */
    private ActivityController<SearchActivity> open(String keyword, boolean isSearch) {
        // The source page is passed as the Find page's name; the router only starts an intent,
        // which is then taken back from the application's started-activity queue.
        Router.getRouter().openSearchPage(keyword, "Page_find", isSearch);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolving through the package manager checks that the route's intent really reaches
        // SearchActivity, rather than the test naming the class itself.
        assertEquals(SearchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready to be found.
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        return controller;
    }

    /** Every text shown in the rows of the RecyclerView with the given id, after a layout pass. */
    public static List<String> rowTexts(View root, int recyclerId) {
        RecyclerView rv = root.findViewById(recyclerId);
        // Without a measure and layout pass the RecyclerView binds no child rows, so nothing would
        // be read. Exact specs of 1080 by 20000 px let every row of a normal result set bind at
        // once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        collect(rv, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are gone or invisible are skipped together with their whole subtree, so
        // hidden labels never count as shown.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is a TextView, so editable fields inside a row are read as well.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<String> results(SearchActivity a) {
        return rowTexts(a.findViewById(R.id.search_fl), R.id.search_subscribe_rv);
    }

    /**
     * Only looks at rows that are already laid out as children, so the caller must run a layout
     * pass first, as rowTexts does.
     */
    private static View rowWithText(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(rv.getChildAt(i), texts);
            if (texts.contains(text)) return rv.getChildAt(i);
        }
        // Failing here names the text that was looked for, which is clearer than a null-pointer
        // error on the click.
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void keywordFindsItsContentsAndAuthors() {
        // An empty keyword with isSearch false opens the screen without searching.
        SearchActivity a = open("", false).get();
        EditText edit = a.findViewById(R.id.search_et);
        edit.setText("手办");
        // Sending IME_ACTION_SEARCH to the field stands in for pressing the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Results arrive asynchronously, so the test waits for one title it knows and then checks
        // the rest in a single snapshot.
        assertTrue(idleUntil(() -> results(a).contains("手办摆拍小技巧")));
        List<String> shown = results(a);
        assertTrue(shown.toString(), shown.contains("开箱：限定版手办到手"));
        // An author's name that matches the keyword shows in the same results list as the
        // contents.
        assertTrue(shown.toString(), shown.contains("手办控小林"));
        // A content that does not match the keyword must not appear.
        assertFalse(shown.toString(), shown.contains("声优见面会现场"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_ll).getVisibility());
    }

    @Test
    public void emptyKeywordSearchesTheHint() {
        // With isSearch false the keyword becomes the field's hint, not its text.
        SearchActivity a = open("Cosplay", false).get();
        EditText edit = a.findViewById(R.id.search_et);
        assertEquals("Cosplay", edit.getHint().toString());
        // The field is still empty here, so the search must fall back to the hint and find the
        // Cosplay results.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertTrue(idleUntil(() -> results(a).contains("漫展返图：秋日限定")));
        assertTrue(results(a).contains("Coser阿桃"));
    }

    @Test
    public void tagRouteSearchesAtOnce() {
        // With isSearch true the keyword is put into the field and searched on opening, without
        // any editor action.
        SearchActivity a = open("治愈", true).get();

        assertEquals("治愈", ((EditText) a.findViewById(R.id.search_et)).getText().toString());
        assertTrue(idleUntil(() -> results(a).contains("治愈系 MAD：夏日回忆")));
    }

    @Test
    public void scrollingPastTheLastPageEndsTheResultsWithTheEndTip() {
        // This keyword matches 17 contents. They arrive as a first page of 10 and then a page of
        // 7; a further scroll finds nothing more.
        SearchActivity a = open("一", true).get();
        RecyclerView rv = a.findViewById(R.id.search_subscribe_rv);
        ItemAdapter adapter = (ItemAdapter) rv.getAdapter();
        assertTrue(idleUntil(() -> contentIds(rv).size() == 10));
        // While more pages may come, the last adapter item is the loading footer.
        assertTrue(adapter.getItem(adapter.getItemCount() - 1) instanceof FooterItem);
        scrollToEnd(rv);
        assertTrue(idleUntil(() -> contentIds(rv).size() == 17));

        scrollToEnd(rv);
        // Once a page comes back empty, the footer is replaced by the end tip, and the count stays
        // at 17.
        assertTrue(idleUntil(() -> adapter.getItem(adapter.getItemCount() - 1) instanceof NullContentItem));
        assertEquals(17, contentIds(rv).size());
    }

    @Test
    public void historyEntrySearchesAgain() {
        // History is stored as one comma-separated string, here with two entries.
        SearchHistoryStore.saveHistory("开箱,科幻");
        SearchActivity a = open("", false).get();
        // Called only for its layout pass, so that rowWithText can find the history rows as
        // children.
        rowTexts(a.getWindow().getDecorView(), R.id.search_rv);
        rowWithText(a.findViewById(R.id.search_rv), "科幻").performClick();

        assertTrue(idleUntil(() -> results(a).contains("科幻动画名场面")));
        assertEquals("科幻", ((EditText) a.findViewById(R.id.search_et)).getText().toString());
        a.findViewById(R.id.back_iv).performClick();
        // Going back finishes the screen before close() destroys it.
        assertTrue(a.isFinishing());
        // The entry that was searched again moves to the front and is not stored twice: the stored
        // string goes from 开箱,科幻 to 科幻,开箱.
        assertEquals("科幻,开箱", SearchHistoryStore.getHistory());
    }

    @Test
    public void typingThenErasingKeepsTheHistory() {
        SearchHistoryStore.saveHistory("开箱,科幻");
        SearchActivity a = open("", false).get();
        // The 新番 row loads asynchronously, unlike the stored history, so the test waits for it
        // before typing.
        assertTrue(idleUntil(() -> rowTexts(a.getWindow().getDecorView(), R.id.search_rv).contains("新番")));
        EditText edit = a.findViewById(R.id.search_et);
        edit.setText("开");
        // Erasing the text must bring back the full list, with the history entries and the loaded
        // row together.
        edit.setText("");

        List<String> shown = rowTexts(a.getWindow().getDecorView(), R.id.search_rv);
        assertTrue(shown.toString(), shown.contains("开箱") && shown.contains("科幻") && shown.contains("新番"));
    }

    @Test
    public void clearingTheHistoryEmptiesIt() {
        SearchHistoryStore.saveHistory("开箱,科幻");
        ActivityController<SearchActivity> c = open("", false);
        SearchActivity a = c.get();
        assertTrue(idleUntil(() -> rowTexts(a.getWindow().getDecorView(), R.id.search_rv).contains("新番")));
        assertTrue(rowTexts(a.getWindow().getDecorView(), R.id.search_rv).contains("开箱"));
        // The clear row sits in the same list as the history entries.
        rowWithText(a.findViewById(R.id.search_rv), "清除搜索历史").performClick();

        List<String> left = rowTexts(a.getWindow().getDecorView(), R.id.search_rv);
        assertFalse(left.toString(), left.contains("开箱"));
        assertFalse(left.toString(), left.contains("清除搜索历史"));
        assertTrue(left.toString(), left.contains("新番"));
        // The store is read only after destroy, so the cleared history must already have been
        // written by then.
        c.pause().stop().destroy();
        assertEquals("", SearchHistoryStore.getHistory());
    }
}
