/*
 * Exercises the H5 article screen. open() launches it, waits for the WebView to receive a URL,
 * gives the view a height, and reports the page finished through the client the activity
 * registered. It then waits for the danmu send button, so every test starts from a loaded page
 * with its danmu placed. The fields activity, webView and pageUrl are set by open and read by the
 * tests and helpers. The checks cover the detail layout under the page, likes, danmu sending,
 * replies and reports against server.state(), the image bridge, links, and the result returned on
 * back.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.util.web.ImageBridge;
import com.ixdalia.lishijie.acgfun.widget.DanmuItemView;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The H5 article page. The tbssdk WebView runs on the system WebView here (no X5 core), which
 * Robolectric does not render: the tests stand in for the page by giving the view the height a
 * rendered page has and by reporting the load finished, as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphicH5ActivityTest extends ArticleTestSupport {

    /** 10010: an H5 topic page with two danmu in the seed. */
    private static final long PAGE = 10010;

    private GraphicH5Activity activity;
    private WebView webView;
    /**
     * The URL the page itself loaded from, captured before any later javascript: load replaces the
     * last loaded URL.
     */
    private String pageUrl;

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicH5Activity.class);
        intent.putExtra("content.content.id", PAGE);
        open(intent);
    }

    /**
     * Shared by the id-based open() and the deep-link test, which builds its own intent.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(GraphicH5Activity.class, intent).setup().get();
        webView = activity.findViewById(R.id.content_wv);
        // The first load arrives after setup, so the test polls until the WebView has been given a
        // URL.
        waitFor(() -> systemWebView().getLastLoadedUrl() != null);
        // the page as rendered: 600 px high
        webView.setMinimumHeight(600);
        // The settle lets the new height take effect before the page is reported finished.
        settle();
        // Read before onPageFinished, because afterwards the last loaded URL is the javascript:
        // one.
        pageUrl = systemWebView().getLastLoadedUrl();
        // The call goes to the client the activity registered on the wrapped system WebView, as a
        // real load would.
        systemWebView().getWebViewClient().onPageFinished((android.webkit.WebView) webView.getView(), pageUrl);
        waitFor(() -> activity.findViewById(R.id.danmu_send_tv).isEnabled());
    }

    private ShadowWebView systemWebView() {
        // getView() returns the android.webkit.WebView here because the system WebView is in use,
        // so the cast holds in these tests.
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    private List<View> overlay() {
        return views(activity.findViewById(R.id.danmu_parent_rl), v -> v instanceof DanmuItemView && v.isShown());
    }

    @Test
    public void showsThePageDetailsRecommendationsAndDanmu() {
        open();
        // The page URL is the base URL plus "h5/" and the id.
        assertEquals(server.baseUrl() + "h5/" + PAGE, pageUrl);
        // once loaded, the page's images are wired to the image bridge
        assertTrue(systemWebView().getLastLoadedUrl().startsWith("javascript:"));
        // The bridge is registered under the name "imageListener", which the page script calls.
        assertTrue(systemWebView().getJavascriptInterface("imageListener") instanceof ImageBridge);
        View root = root(activity);
        text(root, "专题：一年番剧年度盘点");
        // DetailLayout: like count, tags, time and views, author, share row, related contents
        text(root, "点赞 720");
        text(root, "新番");
        text(root, "番剧研究所");
        text(root, "5821粉丝");
        text(root, "复制链接");
        text(activity.findViewById(R.id.relative_author_rv), "十月新番导视：这五部不能错过");
        // the recommended contents under it
        text(activity.findViewById(R.id.content_rv), "冷门佳作推荐：被低估的恋爱番");
        // the danmu over the page and in the list
        assertEquals(2, overlay().size());
        text(activity.findViewById(R.id.danmu_parent_rl), "少了一部");
        // The same two danmu are also listed as barrage rows in the content list.
        assertEquals(2, views(activity.findViewById(R.id.content_rv), v -> v.getId() == R.id.barrage_rl).size());
    }

    @Test
    public void aPageThatFinishesAgainKeepsOneCopyOfEachDanmu() {
        open();
        // a redirect or an in-page navigation finishes the page once more
        systemWebView().getWebViewClient().onPageFinished((android.webkit.WebView) webView.getView(), pageUrl);
        // time for a reload of the danmu list, had one been asked for
        long end = System.currentTimeMillis() + 1000;
        // The condition turns true only after one second. The result is not checked: the call
        // serves only to let that time pass.
        idleUntil(() -> System.currentTimeMillis() > end);
        settle();
        // Still two of each, so finishing the page again added no copies.
        assertEquals(2, overlay().size());
        assertEquals(2, views(activity.findViewById(R.id.content_rv), v -> v.getId() == R.id.barrage_rl).size());
    }

    @Test
    public void likeUnderThePageReachesTheServerAndTheCount() {
        logIn();
        open();
        View details = activity.findViewById(R.id.details_ll);
        // This is the like inside the details layout under the page, not the bottom bar's.
        details.findViewById(R.id.like_iv).performClick();
        waitFor(() -> server.state().likes(PAGE).contains(UID));
        // The seeded count of 720 becomes 721.
        text(details, "点赞 721");
        // the bottom bar follows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_content_like_lav).getVisibility());
        activity.findViewById(R.id.bottom_content_like_lav).performClick();
        waitFor(() -> !server.state().likes(PAGE).contains(UID));
        text(details, "点赞 720");
        // Unliking from the bottom bar also restores the icon in the details layout.
        assertEquals(View.VISIBLE, details.findViewById(R.id.like_iv).getVisibility());
    }

    @Test
    public void withoutSessionLikesAndDanmuOpenLogin() {
        open();
        activity.findViewById(R.id.bottom_content_like_iv).performClick();
        assertTrue(startedLogin());
        activity.findViewById(R.id.details_ll).findViewById(R.id.like_iv).performClick();
        assertTrue(startedLogin());
        activity.findViewById(R.id.danmu_send_tv).performClick();
        assertTrue(startedLogin());
        assertEquals(View.GONE, activity.findViewById(R.id.danmu_input_ll).getVisibility());
        settle();
        // The settle gives any like time to arrive before checking that none reached the server.
        assertFalse(server.state().likes(PAGE).contains(UID));
    }

    @Test
    public void sendsDanmuWhereTheInputWasDragged() {
        logIn();
        open();
        activity.findViewById(R.id.danmu_send_tv).performClick();
        settle();
        View input = activity.findViewById(R.id.danmu_input_ll);
        assertEquals(View.VISIBLE, input.getVisibility());
        EditText edit = activity.findViewById(R.id.danmu_text_et);
        int[] before = new int[2];
        // The text field's screen position before the drag, compared with its position after.
        edit.getLocationOnScreen(before);
        drag(input, 20, 40);
        int[] after = new int[2];
        edit.getLocationOnScreen(after);
        // The field moved by exactly the drag amount.
        assertEquals(before[0] + 20, after[0]);
        assertEquals(before[1] + 40, after[1]);
        edit.setText("专题做得用心");
        activity.findViewById(R.id.danmu_ok_iv).performClick();
        waitFor(() -> texts(activity.findViewById(R.id.danmu_parent_rl), "专题做得用心").size() == 1);
        ServerState.Danmu sent = newest();
        assertEquals("专题做得用心", sent.content);
        assertEquals(UID, sent.uid);
        // Elapsed time, x and y as digits, then '#' and six hex digits, then a literal dp. For
        // example, "1000,40,5000,#FF6699,dp" matches.
        assertTrue(sent.timeline, sent.timeline.matches("\\d+,\\d+,\\d+,#[0-9A-Fa-f]{6},dp"));
        // x is where the dragged input sat (the screen's density is 1: a px is a dp)
        assertEquals(after[0], Integer.parseInt(sent.timeline.split(",")[1]));
        // listed first under the page
        View first = views(activity.findViewById(R.id.content_rv), v -> v.getId() == R.id.barrage_rl).get(0);
        // The new danmu heads the list under the page.
        text(first, "专题做得用心");
    }

    @Test
    public void replyFromTheOverlayMenuReachesTheServer() {
        logIn();
        open();
        View item = text(activity.findViewById(R.id.danmu_parent_rl), "年度盘点来了");
        item.performClick();
        text((View) item.getParent(), "回复").performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = dialog.findViewById(R.id.dialog_input_et);
        // The hint names the author of the tapped danmu.
        assertEquals("回复 @漫画速递", input.getHint().toString());
        input.setText("期待明年");
        dialog.findViewById(R.id.dialog_input_send_tv).performClick();
        waitFor(() -> texts(activity.findViewById(R.id.danmu_parent_rl), "期待明年").size() == 1);
        ServerState.Danmu reply = newest();
        assertEquals("期待明年", reply.content);
        // The reply points at the id of the tapped seeded danmu.
        assertEquals(20101, reply.replyId);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reportFromTheOverlayMenuReachesTheServer() {
        logIn();
        open();
        View item = text(activity.findViewById(R.id.danmu_parent_rl), "少了一部");
        item.performClick();
        // The report entry is in the same menu as the reply entry.
        text((View) item.getParent(), "举报").performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        text(dialog.getWindow().getDecorView(), "人身攻击").performClick();
        waitFor(() -> server.state().reports().size() == 1);
        assertEquals(20102, server.state().reports().get(0).danmuId);
        assertEquals("人身攻击", server.state().reports().get(0).reason);
        // The dialog closes once a reason is chosen.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappedPageImageOpensTheViewer() {
        open();
        ImageBridge bridge = (ImageBridge) systemWebView().getJavascriptInterface("imageListener");
        // Two images served by the test server.
        String[] urls = {server.baseUrl() + "files/img/a_640x360.png", server.baseUrl() + "files/img/b_640x480.png"};
        // what the page's script calls on a tap
        bridge.startShowImageActivity(urls, urls[1]);
        settle();
        Intent intent = nextStarted();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Image> images = intent.getParcelableArrayListExtra("image.list");
        assertEquals(2, images.size());
        // The URL passed as the tapped one, urls[1], becomes the selected image.
        assertEquals(urls[1], ((Image) intent.getParcelableExtra("image.personal")).url);
    }

    @Test
    public void copyLinkUnderThePageCopiesTheServersLink() {
        open();
        activity.findViewById(R.id.share_link_ll).performClick();
        // Polls until the clipboard has a clip, since the copy may happen after the tap returns.
        waitFor(() -> ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "share/" + PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void recommendedAndRelatedContentsOpenTheirPages() {
        open();
        // a recommended graphic: the server says it has no H5 page, so the native one opens
        View row = text(activity.findViewById(R.id.content_rv), "冷门佳作推荐：被低估的恋爱番");
        rowOf(row).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(GraphicActivity.class.getName(), intent.getComponent().getClassName());
        // The recommended content opens by its own id, 10019.
        assertEquals(10019, intent.getLongExtra("content.content.id", 0));
        // a related video opens the player
        View card = text(activity.findViewById(R.id.relative_author_rv), "十月新番导视：这五部不能错过");
        rowOf(card).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        intent = nextStarted();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The related video opens by its own id, 10001.
        assertEquals(10001, intent.getLongExtra("content.content.id", 0));
    }

    @Test
    public void contentLinkOpensThePage() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("acg://app.example/contentDetail_graphics?contentId=" + PAGE + "&channel_source=message"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // The package manager resolves the link to the H5 activity through the manifest, so this
        // checks the routing as well.
        assertEquals(GraphicH5Activity.class.getName(), target.activityInfo.name);
        // The class is set explicitly so that building the activity targets the resolved
        // component.
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        open(link);
        // Opening from the link loads the same page URL as opening by id, so the id comes from the
        // link's query.
        assertEquals(server.baseUrl() + "h5/" + PAGE, pageUrl);
        text(root(activity), "专题：一年番剧年度盘点");
        assertEquals(2, overlay().size());
    }

    @Test
    public void backReturnsIdViewCountAndLikeState() {
        logIn();
        open();
        activity.findViewById(R.id.details_ll).findViewById(R.id.like_iv).performClick();
        settle();
        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
        // Same result contract as the native article: code 101, the id, the server's view count
        // and mylike of 1.
        assertEquals(101, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(PAGE, result.getLongExtra("content.content.id", 0));
        assertEquals(server.state().content(PAGE).views, result.getIntExtra("content.view.count", 0));
        assertEquals(1, result.getIntExtra("content.mylike", 0));
    }

    /**
     * Taken as the highest id, which relies on ids growing with each new danmu. Returns null if
     * the page has no danmu.
     */
    private ServerState.Danmu newest() {
        ServerState.Danmu newest = null;
        for (ServerState.Danmu d : server.state().danmuOf(PAGE)) {
            if (newest == null || d.id > newest.id) newest = d;
        }
        return newest;
    }
}
