/*
 * Exercises sharing from the article detail screen. Each test opens the article, taps share and
 * picks a row of the dialog that appears. Copy-link is checked on the clipboard. A client share
 * goes through the share screen, whose result the test hands back to the detail screen by hand.
 * Coin checks read the user's gold on the server only after the reading reward has landed, so only
 * the share itself can change it.
 */
package com.ixdalia.lishijie.acgfun.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.UiSupport;
import com.ixdalia.lishijie.acgfun.activity.GraphicH5Activity;
import com.meizu.flyme.share.library.ShareHandlerActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a content from its detail screen: the share panel, the share screen, the coins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestSupport {

    /**
     * The content shared in every test; its share link is baseUrl plus "share/" plus this id.
     */
    private static final long ARTICLE = 10002;

    /** The intent that started the share screen. */
    private Intent shareRequest;

    /** Logs the second seed user in; answers the uid. */
    private long login() {
        // The uid is taken from the login helper's answer rather than written here.
        return login("13800000001").uid;
    }

    private GraphicH5Activity openArticle() {
        // The detail screen is started with the content id and type as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicH5Activity.class)
                .putExtra("content.content.id", ARTICLE).putExtra("content.type", 201);
        GraphicH5Activity activity = Robolectric.buildActivity(GraphicH5Activity.class, intent).setup().get();
        assertTrue(idleUntil(() -> UiSupport.texts(activity.getWindow().getDecorView())
                .contains(server.state().content(ARTICLE).title)));
        return activity;
    }

    /** Opens the article as uid and waits for the coins of reading it; answers the coins then. */
    private GraphicH5Activity openArticleAndRead(long uid) {
        // Gold is read before the screen opens, so the wait below sees the reading reward land and
        // later comparisons start after it.
        int before = server.state().gold(uid);
        GraphicH5Activity activity = openArticle();
        assertTrue(idleUntil(() -> server.state().gold(uid) > before));
        return activity;
    }

    /** Taps the share button, then the panel's row that shows label. */
    private void shareTo(GraphicH5Activity activity, String label) {
        activity.findViewById(R.id.bottom_share_iv).performClick();
        // The panel is an AlertDialog; the wait needs it both to be the latest dialog and to be
        // showing.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are matched on their item's string form, so the label must equal that text
            // exactly.
            if (label.equals(String.valueOf(rows.getAdapter().getItem(i)))) {
                // performItemClick needs a row view, so one is built from the adapter for position
                // i.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                return;
            }
        }
        throw new AssertionError("no share row " + label);
    }

    /** The share screen the panel started, run to its end; answers its controller. */
    private ActivityController<ShareHandlerActivity> shareScreen(GraphicH5Activity activity) {
        // The detail screen starts the share screen for a result; the wait covers any asynchronous
        // step before that start.
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        // Kept in the field so that returnResult answers this exact request.
        shareRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareHandlerActivity.class.getName(), shareRequest.getComponent().getClassName());
        return Robolectric.buildActivity(ShareHandlerActivity.class, shareRequest).setup();
    }

    /** Hands the share screen's result back to the detail screen, as Android does when it closes. */
    private void returnResult(GraphicH5Activity activity, ShareHandlerActivity share) {
        ShadowActivity shareShadow = shadowOf(share);
        // Only a finishing share screen has a result to return.
        assertTrue(share.isFinishing());
        shadowOf(activity).receiveResult(shareRequest, shareShadow.getResultCode(), shareShadow.getResultIntent());
        // Runs the detail screen's handling of the result before the test checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void copyLinkPutsTheShareLinkOnTheClipboard() {
        GraphicH5Activity activity = openArticle();
        shareTo(activity, "复制链接");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(idleUntil(clipboard::hasPrimaryClip));
        assertEquals(server.baseUrl() + "share/" + ARTICLE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingClientSaysSoAndEarnsNoCoins() {
        long uid = login();
        GraphicH5Activity activity = openArticleAndRead(uid);
        int gold = server.state().gold(uid);
        shareTo(activity, "QQ好友");

        ShareHandlerActivity share = shareScreen(activity).get();
        // The chosen client is not installed here, so the share screen says so and finishes.
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        returnResult(activity, share);
        // A paid share would reach the server well within a second.
        long end = System.currentTimeMillis() + 1500;
        // Keeps the looper running for 1.5 s, so a share reward, if one were sent, would already
        // be counted when gold is compared.
        while (System.currentTimeMillis() < end) {
            idleUntil(() -> true);
        }
        assertEquals(gold, server.state().gold(uid));
    }

    @Test
    public void aShareWeiboConfirmsEarnsCoins() {
        long uid = login();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Installing the package makes the share screen find the client present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        GraphicH5Activity activity = openArticleAndRead(uid);
        int gold = server.state().gold(uid);
        shareTo(activity, "新浪微博");

        ActivityController<ShareHandlerActivity> controller = shareScreen(activity);
        Intent send = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent is aimed at that package, and its text ends with the article's share
        // link.
        assertEquals("com.sina.weibo", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.baseUrl() + "share/" + ARTICLE));
        // Weibo is in front while the user shares; it answers "shared" by opening the share screen again.
        controller.pause().stop();
        // An error code of 0 is reported as a success, as the toast asserted next shows.
        controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_RESP_ERRCODE, 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        returnResult(activity, controller.get());
        // The success must lead to a reward on the server; the wait covers the network round trip.
        assertTrue(idleUntil(() -> server.state().gold(uid) > gold));
    }
}
