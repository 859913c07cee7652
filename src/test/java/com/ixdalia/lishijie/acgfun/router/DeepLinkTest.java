package com.ixdalia.lishijie.acgfun.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.UiSupport;
import com.ixdalia.lishijie.acgfun.activity.GraphicH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** acg:// links opened from outside the app, as a browser or another app would. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends AppTestSupport {

    @Test
    public void anArticleLinkOpensTheArticleScreenOnItsContent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("acg://app.example/contentDetail_graphics?contentId=10005&channel_source=banner"));
        // Links from a browser carry this category, so the manifest filter must accept it for the
        // match to succeed.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(GraphicH5Activity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // The resolved class is set explicitly so the built activity receives the same link
        // intent.
        link.setClassName(app, GraphicH5Activity.class.getName());
        GraphicH5Activity article = Robolectric.buildActivity(GraphicH5Activity.class, link).setup().get();
        assertTrue(idleUntil(() -> UiSupport.texts(article.getWindow().getDecorView())
                .contains(server.state().content(10005).title)));
    }
}
