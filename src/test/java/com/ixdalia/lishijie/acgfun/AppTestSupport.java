package com.ixdalia.lishijie.acgfun;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.data.db.DatabaseHelper;
import com.ixdalia.lishijie.acgfun.net.AccountApi;
import com.ixdalia.lishijie.acgfun.net.LoginManager;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.server.StubServer;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.GoldManager;
import com.ixdalia.lishijie.acgfun.util.PlaySettings;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.focus.FocusCache;
import com.ixdalia.lishijie.acgfun.widget.danmu.DanmuConfig;
import com.tianma.netdetector.lib.NetStateChangeReceiver;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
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

    /**
     * The app's singletons outlast the Application that Robolectric makes for each test; they are
     * dropped after it, so the next test starts as a new process would.
     */
    @After
    public void dropSingletons() throws Exception {
        Class<?>[] singletons = {RxBus.class, LoginManager.class, SessionManager.class, FocusCache.class,
                GoldManager.class, PlaySettings.class, DatabaseHelper.class, DanmuConfig.class};
        for (Class<?> type : singletons) {
            staticField(type, "instance").set(null, null);
        }
        ((Map<?, ?>) staticField(AccountManager.class, "stores").get(null)).clear();
        staticField(NetStateChangeReceiver.class, "registered").set(null, null);
        ((Collection<?>) staticField(NetStateChangeReceiver.class, "OBSERVERS").get(null)).clear();
    }

    /**
     * Logs the phone in the way the login screens do: a verify code sent by the server, the code
     * login, and LoginManager storing the account and announcing the session.
     */
    protected User login(String phone) {
        AccountApi.getInstance().sendVerifyCode(phone, System.currentTimeMillis()).blockingFirst();
        User user = AccountApi.getInstance()
                .login(phone, System.currentTimeMillis(), server.state().lastCode(phone))
                .blockingFirst().data;
        LoginManager.getInstance().onLogin(user);
        idleUntil(() -> true);
        return user;
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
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
