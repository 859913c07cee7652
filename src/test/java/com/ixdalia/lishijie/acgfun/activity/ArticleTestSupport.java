package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the article, danmu and image viewer tests share: logging in the way the app does, waiting
 * with the clock running (layout passes, animations), finding views, and the download service
 * that Android would bind for FileDownloader.
 */
abstract class ArticleTestSupport extends AppTestSupport {

    /** Glide keeps the application of the test that first used it. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    private boolean downloadsBound;

    /**
     * Downloads still running are stopped and their last messages delivered (Robolectric drops
     * what is left in the main looper when a test ends, and FileDownloader would wait for it in
     * the next test); then the binding of this test is let go, as a new process would bind anew.
     */
    @After
    public void unbindDownloads() {
        if (downloadsBound && FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().pauseAll();
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            FileDownloader.getImpl().unBindService();
        }
    }

    static final String PHONE = "13800000000";
    static final long UID = 100;

    /** Logs PHONE in, then lets the screens take in the session. */
    void logIn() {
        login(PHONE);
        settle();
    }

    /** Runs the main looper with the clock moving until done holds (at most 10 s). */
    static void waitFor(BooleanSupplier done) {
        assertTrue("timed out", idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        }));
        settle();
    }

    /** Lets posted work, layout passes and short animations run. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    static List<View> views(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        collect(root, test, out);
        return out;
    }

    private static void collect(View view, Predicate<View> test, List<View> out) {
        if (test.test(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), test, out);
            }
        }
    }

    /** The shown TextViews under root with exactly this text. */
    static List<View> texts(View root, String text) {
        return views(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    static View text(View root, String text) {
        List<View> found = texts(root, text);
        assertTrue("no view shows " + text, found.size() > 0);
        return found.get(0);
    }

    /** Drags the view (the danmu input) by the finger's (dx, dy) in px. */
    static void drag(View view, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150 + dx / 2f, 250 + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150 + dx, 250 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150 + dx, 250 + dy, 0));
        settle();
    }

    /** The list row (RecyclerView item) that holds the view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static boolean startedLogin() {
        Intent intent = nextStarted();
        return intent != null && intent.getComponent() != null
                && LoginActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /**
     * FileDownloader's service bound as Android would bind it (Robolectric binds nothing by itself).
     */
    void bindDownloadService() {
        downloadsBound = true;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get().onBind(intent);
        // The service, in its own process on a device, makes itself the receiver of the message
        // flow; in this one JVM the flow is shared, so the app's side takes it back.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        // bound before the first download, as an app that has been running a while would be
        FileDownloader.getImpl().bindService();
        waitFor(() -> FileDownloader.getImpl().isServiceConnected());
    }
}
