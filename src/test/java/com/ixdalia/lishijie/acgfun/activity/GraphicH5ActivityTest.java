package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
    private String pageUrl;

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicH5Activity.class);
        intent.putExtra("content.content.id", PAGE);
        activity = Robolectric.buildActivity(GraphicH5Activity.class, intent).setup().get();
        webView = activity.findViewById(R.id.content_wv);
        waitFor(() -> systemWebView().getLastLoadedUrl() != null);
        // the page as rendered: 600 px high
        webView.setMinimumHeight(600);
        settle();
        pageUrl = systemWebView().getLastLoadedUrl();
        systemWebView().getWebViewClient().onPageFinished((android.webkit.WebView) webView.getView(), pageUrl);
        waitFor(() -> activity.findViewById(R.id.danmu_send_tv).isEnabled());
    }

    private ShadowWebView systemWebView() {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    private List<View> overlay() {
        return views(activity.findViewById(R.id.danmu_parent_rl), v -> v instanceof DanmuItemView && v.isShown());
    }

    @Test
    public void showsThePageDetailsRecommendationsAndDanmu() {
        open();
        assertEquals(server.baseUrl() + "h5/" + PAGE, pageUrl);
        // once loaded, the page's images are wired to the image bridge
        assertTrue(systemWebView().getLastLoadedUrl().startsWith("javascript:"));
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
        assertEquals(2, views(activity.findViewById(R.id.content_rv), v -> v.getId() == R.id.barrage_rl).size());
    }
}
