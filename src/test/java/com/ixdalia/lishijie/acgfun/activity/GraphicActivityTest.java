/*
 * Exercises the native article screen end to end against the test server from ArticleTestSupport.
 * Each test opens an article with open(), which waits until the danmu send button is enabled, then
 * taps views and checks both the rendered views and server.state(). Danmu appear in two places:
 * overlay() collects the DanmuItemView items shown over the article, and danmuRows() collects the
 * barrage rows listed in the content RecyclerView. Actions that need a session are tried both
 * ways: after logIn() they reach the server, without it they start the login screen and leave
 * server state unchanged. newest() and danmu() read the server's danmu back to check what was
 * sent.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.widget.DanmuItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GraphicActivityTest extends ArticleTestSupport {

    /** 10002: text, an image, more text; three danmu in the seed. */
    private static final long ARTICLE = 10002;

    /**
     * Set by open(). The helpers and assertions read it, so every test calls open first.
     */
    private GraphicActivity activity;

    private void open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicActivity.class);
        // The same "content.content.id" key comes back in the result intent checked on back.
        intent.putExtra("content.content.id", id);
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        activity = Robolectric.buildActivity(GraphicActivity.class, intent).setup().get();
        // the send button is enabled once the danmu list has been handled
        waitFor(() -> activity.findViewById(R.id.danmu_send_tv).isEnabled());
    }

    private List<View> overlay() {
        // The isShown filter drops items hidden by the display mode, which is how the half and
        // closed modes are counted.
        return views(activity.findViewById(R.id.danmu_parent_rl), v -> v instanceof DanmuItemView && v.isShown());
    }

    private List<View> danmuRows() {
        // Listed rows are found by their layout id, whatever their position in the list.
        return views(activity.findViewById(R.id.content_rv), v -> v.getId() == R.id.barrage_rl);
    }

    @Test
    public void showsTitleTextImagesAndTheDanmu() {
        open(ARTICLE);
        View root = root(activity);
        text(root, "新番第一集观感：节奏与作画全解析");
        text(root, "画面整体稳定，几处关键场景的光影处理很用心。");
        // The seeded article has exactly one shown image.
        assertEquals(1, views(root, v -> v.getId() == R.id.image_iv && v.isShown()).size());
        // the seed danmu lie over the article and are listed under it
        assertEquals(3, overlay().size());
        assertEquals(3, danmuRows().size());
        text(activity.findViewById(R.id.danmu_parent_rl), "分析得很到位");
        text(root, "番剧研究所");
    }

    @Test
    public void likeAndUnlikeReachTheServerAndTheCount() {
        logIn();
        open(ARTICLE);
        // Counts are read relative to the starting value, so the test does not depend on the
        // seeded like count.
        int before = server.state().likeCount(ARTICLE);
        activity.findViewById(R.id.bottom_content_like_iv).performClick();
        waitFor(() -> server.state().likes(ARTICLE).contains(UID));
        assertEquals(before + 1, server.state().likeCount(ARTICLE));
        // The label is the prefix, a space and the count. If there were 5 likes before, it now
        // reads the prefix followed by 6.
        text(root(activity), "点赞 " + (before + 1));
        // After a like, the animated like view replaces the plain icon. Unliking taps that view
        // and brings the icon back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_content_like_lav).getVisibility());

        activity.findViewById(R.id.bottom_content_like_lav).performClick();
        waitFor(() -> !server.state().likes(ARTICLE).contains(UID));
        text(root(activity), "点赞 " + before);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_content_like_iv).getVisibility());
    }

    @Test
    public void withoutSessionLikeDanmuAndReplyOpenLoginAndReportsAreDropped() {
        open(ARTICLE);
        int likes = server.state().likeCount(ARTICLE);
        activity.findViewById(R.id.bottom_content_like_iv).performClick();
        // Each guarded action is checked right after its own tap.
        assertTrue(startedLogin());
        activity.findViewById(R.id.danmu_send_tv).performClick();
        assertTrue(startedLogin());
        // The input panel never opens for a guest.
        assertEquals(View.GONE, activity.findViewById(R.id.danmu_input_ll).getVisibility());
        // reply from the overlay menu, like of a listed danmu
        View item = overlay().get(0);
        ((ViewGroup) item).getChildAt(0).performClick();
        // The overlay item's first child opens its menu, and the reply entry is then looked for
        // within that same item.
        text(item, "回复").performClick();
        assertTrue(startedLogin());
        danmuRows().get(0).findViewById(R.id.like_iv).performClick();
        assertTrue(startedLogin());
        // a report without a session is dropped
        danmuRows().get(0).performLongClick();
        // The report reasons are found in the decor view of the latest dialog.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "垃圾广告").performClick();
        // The settle gives a report time to reach the server had it been sent, so the empty check
        // that follows is meaningful.
        settle();
        assertTrue(server.state().reports().isEmpty());
        assertEquals(likes, server.state().likeCount(ARTICLE));
        // No danmu gained a like.
        assertTrue(server.state().danmuOf(ARTICLE).stream().allMatch(d -> d.likes.isEmpty()));
    }

    /**
     * Runs the whole send flow and returns the server's newest danmu. The caller must be logged in
     * and have opened the article, or the input panel stays hidden and the visibility assert
     * fails. It waits on the overlay rather than the server, so when it returns the text is on
     * screen and the panel has closed.
     */
    private ServerState.Danmu send(String text) {
        activity.findViewById(R.id.danmu_send_tv).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.danmu_input_ll).getVisibility());
        ((EditText) activity.findViewById(R.id.danmu_text_et)).setText(text);
        activity.findViewById(R.id.danmu_ok_iv).performClick();
        // Exactly one overlay view may carry the text, so a duplicate would keep the wait from
        // succeeding.
        waitFor(() -> texts(activity.findViewById(R.id.danmu_parent_rl), text).size() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.danmu_input_ll).getVisibility());
        return newest(ARTICLE);
    }

    @Test
    public void sendsDanmuWhereTheInputWasDragged() {
        logIn();
        open(ARTICLE);
        ServerState.Danmu first = send("这段我也喜欢");
        assertEquals(UID, first.uid);
        // "elapsedMs,x,y,color,dp", x and y in dp from the top of the article
        String[] at = first.timeline.split(",");
        // The raw timeline is given as the failure message.
        assertEquals(first.timeline, 5, at.length);
        // The colour field must be one entry of the dammu_color array.
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.dammu_color)).contains(at[3]));
        assertEquals("dp", at[4]);

        // The panel is opened here so it can be dragged before sending. send() then taps the
        // button again and still expects the panel visible, and the asserts below show that the
        // dragged position is kept.
        activity.findViewById(R.id.danmu_send_tv).performClick();
        settle();
        // The panel moves 20 px right and 40 px down, so the next danmu should sit that far from
        // the first.
        drag(activity.findViewById(R.id.danmu_input_ll), 20, 40);
        ServerState.Danmu second = send("挪个位置再发");
        String[] moved = second.timeline.split(",");
        // the screen's density is 1: a px is a dp
        assertEquals(Integer.parseInt(at[1]) + 20, Integer.parseInt(moved[1]));
        assertEquals(Integer.parseInt(at[2]) + 40, Integer.parseInt(moved[2]));
        // and it is shown there over the article
        DanmuItemView shown = (DanmuItemView) text(activity.findViewById(R.id.danmu_parent_rl), "挪个位置再发").getParent();
        // The overlay view uses the stored coordinates directly, because at density 1 a dp equals
        // a px.
        assertEquals(Integer.parseInt(moved[1]), shown.getPosX());
        assertEquals(Integer.parseInt(moved[2]), shown.getPosY());
    }

    @Test
    public void replyFromTheOverlayMenuReachesTheServer() {
        logIn();
        open(ARTICLE);
        // The seeded danmu is found by its text, and get(0) takes the first match.
        View item = texts(activity.findViewById(R.id.danmu_parent_rl), "分镜那段学到了").get(0);
        item.performClick();
        // The menu entries sit in the same parent as the tapped text.
        text((View) item.getParent(), "回复").performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = dialog.findViewById(R.id.dialog_input_et);
        // The hint names the author of the danmu being replied to.
        assertEquals("回复 @二次元剪辑师", input.getHint().toString());
        input.setText("我也是");
        dialog.findViewById(R.id.dialog_input_send_tv).performClick();
        // Three seeded danmu plus the reply make four.
        waitFor(() -> server.state().danmuOf(ARTICLE).size() == 4);
        ServerState.Danmu reply = newest(ARTICLE);
        assertEquals("我也是", reply.content);
        // The reply points at the id of the tapped seeded danmu.
        assertEquals(20016, reply.replyId);
        assertEquals(UID, reply.uid);
        // The dialog closes once the reply is sent.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void likeOfAListedDanmuReachesTheServer() {
        logIn();
        open(ARTICLE);
        ImageView like = danmuRows().get(0).findViewById(R.id.like_iv);
        like.performClick();
        // The change of the icon's source drawable is what the test waits on before reading the
        // server.
        waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.barrage_like_selected);
        // the rows list the newest danmu first: 20017
        assertTrue(danmu(20017).likes.containsKey(UID));
    }

    @Test
    public void longPressOnADanmuRowReportsItWithTheChosenReason() {
        logIn();
        open(ARTICLE);
        // The long-press hits the same first row as the like test.
        danmuRows().get(0).performLongClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        text(dialog.getWindow().getDecorView(), "垃圾广告").performClick();
        waitFor(() -> server.state().reports().size() == 1);
        ServerState.Report report = server.state().reports().get(0);
        // The report carries the danmu, the chosen reason, the article and the reporting user.
        assertEquals(20017, report.danmuId);
        assertEquals("垃圾广告", report.reason);
        assertEquals(ARTICLE, report.contentId);
        assertEquals(UID, report.reporter);
        // A confirmation toast follows the report, so the test waits for its text.
        waitFor(() -> "举报成功，感谢你的反馈".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void displayModesShowAllHalfOrNoDanmu() {
        open(ARTICLE);
        // The test keeps the popup from the first opening and clicks its buttons after each
        // reopen, so it relies on the activity reusing that window.
        activity.findViewById(R.id.bottom_danmu_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.half_open_danmu_rb).performClick();
        settle();
        assertFalse(popup.isShowing());
        // Half mode shows two of the three seeded danmu.
        assertEquals(2, overlay().size());

        activity.findViewById(R.id.bottom_danmu_rl).performClick();
        popup.getContentView().findViewById(R.id.close_danmu_rb).performClick();
        settle();
        assertEquals(0, overlay().size());
        // When danmu are closed, the bottom bar's switch icon is hidden as well.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_danmu_switch_iv).getVisibility());

        activity.findViewById(R.id.bottom_danmu_rl).performClick();
        popup.getContentView().findViewById(R.id.all_open_danmu_rb).performClick();
        settle();
        assertEquals(3, overlay().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_danmu_switch_iv).getVisibility());
    }

    @Test
    public void readProgressFollowsTheScroll() {
        open(ARTICLE);
        ScrollView scroll = activity.findViewById(R.id.content_sv);
        ProgressBar progress = activity.findViewById(R.id.content_pb);
        // Each scroll is followed by a synthetic ACTION_MOVE at (10, 100), and the bar is read
        // only after that event.
        scroll.scrollTo(0, 20);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        int part = progress.getProgress();
        // Strictly between 0 and 100, so a bar stuck at either end fails.
        assertTrue("progress " + part, part > 0 && part < 100);
        scroll.fullScroll(View.FOCUS_DOWN);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        // At the bottom of the scroll the bar is full.
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void shareCopiesTheServersLink() {
        open(ARTICLE);
        activity.findViewById(R.id.bottom_share_iv).performClick();
        // Polls until a dialog is showing, because it may not appear in the same looper pass as
        // the tap.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Clicks position 5, the entry the clipboard assertion expects to copy the link.
        list.performItemClick(list.getChildAt(5), 5, 5);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is the server's base URL plus "share/" and the id, for example ending in
        // share/10002.
        assertEquals(server.baseUrl() + "share/" + ARTICLE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backReturnsIdViewCountAndLikeState() {
        logIn();
        open(ARTICLE);
        activity.findViewById(R.id.bottom_content_like_iv).performClick();
        // The settle lets the like reach the server before leaving, so the result can report it.
        settle();
        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
        // The result carries the id, the server's current view count, and a mylike of 1 after the
        // like.
        assertEquals(101, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(ARTICLE, result.getLongExtra("content.content.id", 0));
        assertEquals(server.state().content(ARTICLE).views, result.getIntExtra("content.view.count", 0));
        assertEquals(1, result.getIntExtra("content.mylike", 0));
    }

    @Test
    public void tappingAnImageOpensTheViewerAtIt() {
        // Article 10003 shows three images, as the next assert requires.
        open(10003);
        List<View> images = views(root(activity), v -> v.getId() == R.id.image_iv && v.isShown());
        assertEquals(3, images.size());
        // Tapping is done only once the image has a click listener, since the listener may be
        // attached after the views appear.
        waitFor(() -> images.get(1).hasOnClickListeners());
        images.get(1).performClick();
        settle();
        Intent intent = nextStarted();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Image> list = intent.getParcelableArrayListExtra("image.list");
        assertEquals(3, list.size());
        Image at = intent.getParcelableExtra("image.personal");
        // The parcelable under "image.personal" is the tapped image: its URL equals entry 1 of the
        // list.
        assertEquals(list.get(1).url, at.url);

        // A long-press instead opens a dialog offering to save the image.
        images.get(2).performLongClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.dialog_save_image_tv));
    }

    @Test
    public void emptyDanmuIsNotSent() {
        logIn();
        open(ARTICLE);
        activity.findViewById(R.id.danmu_send_tv).performClick();
        settle();
        ((EditText) activity.findViewById(R.id.danmu_text_et)).setText("  \n ");
        activity.findViewById(R.id.danmu_ok_iv).performClick();
        settle();
        assertEquals("请输入弹幕内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.danmu_input_ll).getVisibility());
        // The server still holds only the three seeded danmu.
        assertEquals(3, server.state().danmuOf(ARTICLE).size());
    }

    @Test
    public void danmuSentWithAnExpiredSessionGoesOutAfterTheRefresh() {
        logIn();
        open(ARTICLE);
        String token = SessionManager.getInstance().getToken();
        // The server expires every token. The send must still succeed, and a changed token
        // afterwards shows that the session was refreshed.
        server.state().expireTokens();
        ServerState.Danmu sent = send("过期了也能发");
        assertEquals("过期了也能发", sent.content);
        assertEquals(UID, sent.uid);
        assertFalse(token.equals(SessionManager.getInstance().getToken()));
    }

    @Test
    public void danmuPlacedBelowTheArticleIsListedButNotOverlaid() {
        logIn();
        // Posted through the API before the page opens. A y of 5000 dp lies below the article's
        // content.
        ApiService.getInstance().sendDanmu(SessionManager.getInstance().getToken(), System.currentTimeMillis(),
                ARTICLE, "1000,40,5000,#FF6699,dp", "在最下面").blockingFirst();
        open(ARTICLE);
        // The extra danmu is listed (three seeded plus one) but does not join the overlay.
        assertEquals(4, danmuRows().size());
        text(activity.findViewById(R.id.content_rv), "在最下面");
        assertEquals(3, overlay().size());
        assertTrue(texts(activity.findViewById(R.id.danmu_parent_rl), "在最下面").isEmpty());
    }

    /**
     * Returns null when the article has no danmu with that id.
     */
    private ServerState.Danmu danmu(long id) {
        for (ServerState.Danmu d : server.state().danmuOf(ARTICLE)) {
            if (d.id == id) return d;
        }
        return null;
    }

    /**
     * Taken as the danmu with the highest id, so this relies on ids growing with each new danmu.
     * Returns null when there are none.
     */
    private ServerState.Danmu newest(long contentId) {
        ServerState.Danmu newest = null;
        for (ServerState.Danmu d : server.state().danmuOf(contentId)) {
            if (newest == null || d.id > newest.id) newest = d;
        }
        return newest;
    }
}
