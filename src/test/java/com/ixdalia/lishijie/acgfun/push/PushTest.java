/*
 * Feeds push broadcasts to the app's receiver and follows what they start. A notification click
 * must start home, and home in turn starts the linked content. The test resolves that content
 * intent through the manifest and opens it as Android would, then waits for the server's title. A
 * register command must store its token locally and reach the server's device list.
 */
package com.ixdalia.lishijie.acgfun.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.UiSupport;
import com.ixdalia.lishijie.acgfun.activity.GraphicH5Activity;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.meizu.upspushsdklib.CommandType;
import com.meizu.upspushsdklib.UpsPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: a notification tap opens its content over home; a registration reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    private static final String LINK = "acg://app.example/contentDetail_graphics?contentId=10002&channel_source=push";

    private static void sendToReceiver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package limits delivery to the app's own receivers.
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        // Lets the receiver's main-thread work run before the caller inspects the started
        // activities.
        idleUntil(() -> true);
    }

    @Test
    public void aNotificationTapOpensItsContentOverHome() {
        Application app = RuntimeEnvironment.getApplication();
        sendToReceiver(new Intent(UpsPushMessageReceiver.ACTION_MESSAGE)
                .putExtra(UpsPushMessageReceiver.EXTRA_EVENT, UpsPushMessageReceiver.EVENT_NOTIFICATION_CLICKED)
                .putExtra(UpsPushMessageReceiver.EXTRA_CONTENT, LINK));

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Setting up home with the intent the receiver sent is what makes home start the content
        // screen.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent content = shadowOf(app).getNextStartedActivity();
        // The link reaches the content intent unchanged, as its data.
        assertEquals(LINK, content.getDataString());
        assertEquals(GraphicH5Activity.class.getName(),
                app.getPackageManager().resolveActivity(content, 0).activityInfo.name);
        // resolveActivity only proves that the manifest matches; the component is then set so the
        // built activity receives this intent as if Android had resolved it.
        content.setClassName(app, GraphicH5Activity.class.getName());
        GraphicH5Activity article = Robolectric.buildActivity(GraphicH5Activity.class, content).setup().get();
        assertTrue(idleUntil(() -> UiSupport.texts(article.getWindow().getDecorView())
                .contains(server.state().content(10002).title)));
    }

    @Test
    public void aRegistrationIsStoredAndReportedWithTheDevice() {
        UiSupport.openHome();
        sendToReceiver(new Intent(UpsPushMessageReceiver.ACTION_COMMAND)
                .putExtra(UpsPushMessageReceiver.EXTRA_COMMAND, CommandType.REGISTER.name())
                .putExtra(UpsPushMessageReceiver.EXTRA_COMMAND_RESULT, "reg-4711"));

        // The token from the command result is stored at once, but it reaches the server later
        // with the device report, hence the wait below.
        assertEquals("reg-4711", AccountManager.getInstance().getPushToken());
        assertTrue(idleUntil(() -> server.state().devices().values().stream()
                .anyMatch(d -> "reg-4711".equals(d.pushToken))));
    }
}
