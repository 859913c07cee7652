/*
 * Exercises HomeActivity against the stub server. Its tab pages show server data, and deep links
 * choose the starting tab. A second tap on the shown tab scrolls and reloads the feed, the update
 * dialog behaves according to its force flag, an accepted update ends in an install intent, and
 * the first start asks for permissions. The private helpers do the legwork: they walk view trees
 * for visible texts or the first shown RecyclerView, reach a tab's fragment view through the pager
 * adapter, and count requests in StubServer's log so a test can tell whether a new load happened.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.FragmentListAdapter;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.server.StubServer;
import com.ixdalia.lishijie.acgfun.widget.UpdateDialog;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestSupport {

    /** The shown texts under a view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks depth-first in child order. A null view, or one that is not VISIBLE, is skipped
     * together with its whole subtree, so texts inside GONE or INVISIBLE containers never count.
     */
    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Goes through FragmentListAdapter.getItem for the tab index. getView is null until that
     * fragment's view exists, which both collect and feed treat as showing nothing.
     */
    private static View page(HomeActivity home, int tab) {
        ViewPager pager = home.findViewById(R.id.home_vp);
        return ((FragmentListAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /**
     * Returns the first RecyclerView that isShown, searching depth-first, or null if there is
     * none. Unlike collect, it descends into hidden containers, but it only accepts a list that is
     * actually shown.
     */
    private static RecyclerView feed(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = feed(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns true as soon as any wanted text is among the shown texts. An empty wanted list
     * always gives false, so a wait on it would not succeed.
     */
    private boolean showsAnyOf(View view, List<String> wanted) {
        List<String> shown = texts(view);
        for (String text : wanted) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the titles of all contents in the server state; seeing any one of them proves the
     * first tab rendered server data.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ServerState.Item item : server.state().contents()) {
            titles.add(item.title);
        }
        return titles;
    }

    /**
     * Counts GET lines for the path. The space after the path requires the path to end there, so
     * for "app/version" a line for "app/versions" is not counted.
     */
    private static int requests(String path) {
        int n = 0;
        for (String line : StubServer.log()) {
            if (line.startsWith("GET /" + path + " ")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Clicks the tab's own view rather than selecting it in code, so the same listeners run as for
     * a user tap, including reselection of the current tab. Idling then lets the pager switch.
     */
    private static void tapTab(HomeActivity home, int tab) {
        TabLayout tabs = home.findViewById(R.id.home_tl);
        ((View) tabs.getTabAt(tab).view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirPagesFromTheServerAndBackTwiceExits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.home_vp);
        // Tab 0 counts as loaded once any server content title is visible on it.
        assertTrue(idleUntil(() -> showsAnyOf(page(home, 0), titles())));

        List<String> names = new ArrayList<>();
        for (ServerState.User user : server.state().users().values()) {
            names.add(user.name);
        }
        // Tab 2 is expected to list users, so any user name shows it loaded. Tab 3, with no login,
        // must show the click-to-login text.
        tapTab(home, 2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(idleUntil(() -> showsAnyOf(page(home, 2), names)));
        tapTab(home, 3);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(texts(page(home, 3)).contains(home.getString(R.string.ui_click_login)));

        // The first back press only shows the exit toast; the second one finishes the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.activity_home_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFragmentTypeLinkOpensHomeOnItsTab() {
        // Resolving the routed intent through the package manager proves the link maps to
        // HomeActivity. fragment_search then selects tab 2, and fragment_subscribe selects tab 1.
        Router.openUri("acg://app.example/home?fragment_type=fragment_search");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, link).setup();
        ViewPager pager = controller.get().findViewById(R.id.home_vp);
        assertEquals(2, pager.getCurrentItem());
        // the running HomeActivity (singleTask) gets the next link
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acg://app.example/home?fragment_type=fragment_subscribe")));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void tappingTheShownTabAgainScrollsTheFeedToTheTopAndReloadsIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(idleUntil(() -> showsAnyOf(page(home, 0), titles())));
        RecyclerView feed = feed(page(home, 0));
        // Scrolling 3000 px must move past the first item, so a later return to position 0 shows
        // up as a change.
        feed.scrollBy(0, 3000);
        LinearLayoutManager layout = (LinearLayoutManager) feed.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        // This is the baseline count of feed requests; the reload triggered by the tap must raise
        // it.
        int loads = requests("home/recommend");
        long end = System.currentTimeMillis() + 400; // the feed takes no new load within 300 ms of the last one
        // Waits out that window in real time with a 100 ms margin, so the reload caused by the tap
        // is not suppressed.
        idleUntil(() -> System.currentTimeMillis() >= end);

        // Tapping the already selected tab must both bring the feed back to its first item and
        // issue a new home/recommend request.
        tapTab(home, 0);
        assertTrue(idleUntil(() -> layout.findFirstVisibleItemPosition() == 0 && requests("home/recommend") > loads));
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() {
        // The server advertises version 10000600 named 1.0.6 with force on. HomeActivity then
        // shows an UpdateDialog, whose title carries the versionName.
        server.state().version().versionCode = 10000600;
        server.state().version().versionName = "1.0.6";
        server.state().version().force = true;
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.6", ((TextView) dialog.findViewById(R.id.dialog_update_title_tv)).getText().toString());
        // A forced update hides the later button, and neither a back press nor dismiss closes the
        // dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_update_later_tv).getVisibility());

        dialog.onBackPressed();
        dialog.dismiss();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anOptionalUpdateCanBePutOffAndIsNotOfferedAgainAtOnce() {
        // Without force the dialog offers a later button. The request count taken before start
        // lets the test prove that only one version check ran across both activities.
        server.state().version().versionCode = 10000600;
        int checks = requests("app/version");
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_update_later_tv).performClick();
        assertFalse(dialog.isShowing());

        // A second HomeActivity in the same test must not show the dialog again or query
        // app/version again, checked once its feed has loaded.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(idleUntil(() -> showsAnyOf(page(again, 0), titles())));
        int offers = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            offers += shown instanceof UpdateDialog ? 1 : 0;
        }
        assertEquals(1, offers);
        assertEquals(checks + 1, requests("app/version"));
    }

    @Test
    public void updatingDownloadsThePackageAndHandsItToTheInstaller() {
        // what Android does when the downloader binds its service
        Application app = RuntimeEnvironment.getApplication();
        // Creates the downloader's separate-process service and registers its binder for that
        // component, so that bindService from the app connects to it.
        Class<?> service = FileDownloadService.SeparateProcessService.class;
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                .onBind(new Intent(app, service));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), binder);
        // With force on, the dialog stays up until its ok button is tapped, and that tap starts
        // the package download.
        server.state().version().versionCode = 10000600;
        server.state().version().force = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_ok_tv).performClick();

        // the downloader hands its messages to the main thread with a short delay
        assertTrue(idleUntil(() -> {
            // Each poll advances the main looper clock by 50 ms so the delayed messages run, until
            // an activity start is queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(home).peekNextStartedActivity() != null;
        }));
        Intent install = shadowOf(home).getNextStartedActivity();
        // The installer intent is a VIEW of the package-archive MIME type with a content URI, so
        // the downloaded file is handed over through a content provider.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void theFirstStartExplainsTheMissingPermissionsThenAsksForThem() {
        // On first start, with the permissions not granted, setup shows a rationale AlertDialog.
        // Its positive button requests storage read, storage write and phone state, in that order.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
    }
}
