package com.ixdalia.lishijie.acgfun;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.ixdalia.lishijie.acgfun.server.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * What the app's tests share: the backend's replacement, started fresh from its seed for each test
 * on the port of the app's setting api_base_url, and waiting on the main looper for work that the
 * app does on other threads (the network calls).
 */
public abstract class AppTestSupport {

    protected StubServer server;

    @Before
    public void startServer() {
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        server = StubServer.start(Uri.parse(base).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, for at most 10 s; returns whether it held. */
    public static boolean idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
