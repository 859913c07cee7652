/*
 * Drives the app's network layer against the test server across a session's life: a verify-code
 * login, the refresh that follows a 401 answer, paging of the subscription feed, and a non-OK
 * wrapper on the error path. Each call is subscribed the way screens subscribe it, observed on the
 * main thread and passed through ResultChecker. Its end lands in an Outcome that the test waits
 * on. Tests that need a session run logIn first, which reads the issued code back from the server
 * state, then expire the server's tokens so the next call is answered with 401.
 */
package com.ixdalia.lishijie.acgfun.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The network layer against the backend replacement: verify-code login through LoginManager and
 * SessionManager, the 401 refresh, paging, and a non-200 answer on the error path of
 * ResultChecker and ErrorHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestSupport {

    /**
     * The phone that the assertions below expect to log in as uid 100.
     */
    private static final String PHONE = "13800000000";

    /** What a call ended with: the wrapper ResultChecker let through, or the error. */
    private static class Outcome<T> {
        /**
         * Both references are set from the subscriber's callbacks on the main thread and read by
         * the test's waiting loop.
         */
        final AtomicReference<Wrapper<T>> result = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();

        /**
         * True as soon as either side is recorded, so a failed call counts as finished just like
         * one that succeeds.
         */
        boolean done() {
            return result.get() != null || error.get() != null;
        }
    }

    /** Subscribes the way the screens do: on the main thread, through ResultChecker. */
    private static <T> Outcome<T> call(Observable<Wrapper<T>> observable) {
        // With no callback, ErrorHandler stays out and an error is only recorded; the assert fails
        // the test if neither side arrives within idleUntil's wait.
        Outcome<T> outcome = subscribe(observable, null);
        assertTrue(idleUntil(outcome::done));
        return outcome;
    }

    /** The same, with errors handed to ErrorHandler as the screens do (when a callback is given). */
    private static <T> Outcome<T> subscribe(Observable<Wrapper<T>> observable, final ErrorHandler.ErrorCallback callback) {
        final Outcome<T> outcome = new Outcome<>();
        final Application app = RuntimeEnvironment.getApplication();
        // Because delivery is moved to the main thread, nothing arrives until the main looper
        // runs, which is why every caller waits with idleUntil.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultChecker<Wrapper<T>>() {
            @Override
            public void accept(Wrapper<T> wrapper) throws Exception {
                // When ResultChecker throws for a non-OK wrapper, RxJava passes that exception to
                // the error consumer below, so result stays null.
                super.accept(wrapper);
                outcome.result.set(wrapper);
            }
        }, error -> {
            outcome.error.set(error);
            // With a callback, ErrorHandler picks between retry, login and failure exactly as a
            // screen would receive it.
            if (callback != null) {
                ErrorHandler.handleError(app, error, callback);
            }
        });
        return outcome;
    }

    private void logIn() {
        // Asking for a code makes the server record one, so that lastCode can read it back for the
        // login below, which uses it up.
        call(AccountApi.getInstance().sendVerifyCode(PHONE, System.currentTimeMillis()));
        Outcome<User> login = call(AccountApi.getInstance().login(PHONE, System.currentTimeMillis(),
                server.state().lastCode(PHONE)));
        // After onLogin, SessionManager and AccountManager hold the new token and uid that the
        // tests compare against.
        LoginManager.getInstance().onLogin(login.result.get().data);
    }

    /** An ErrorHandler callback that records what it was told. */
    private static class Recorder implements ErrorHandler.ErrorCallback {
        /**
         * Verdicts are appended in order, so "[retry]" means exactly one callback and that it was
         * onRetry.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRetry() {
            calls.add("retry");
        }

        @Override
        public void onLogin() {
            calls.add("login");
        }

        @Override
        public void onFailure() {
            calls.add("failure");
        }
    }

    @Test
    public void verifyCodeLoginGivesTheSessionATokenTheServerKnows() {
        call(AccountApi.getInstance().sendVerifyCode(PHONE, System.currentTimeMillis()));
        String code = server.state().lastCode(PHONE);
        Outcome<User> login = call(AccountApi.getInstance().login(PHONE, System.currentTimeMillis(), code));
        LoginManager.getInstance().onLogin(login.result.get().data);

        String token = SessionManager.getInstance().getToken();
        // The token is looked up in the server's own session table, which proves the client holds
        // a token the server issued for uid 100.
        assertEquals(100, server.state().sessionUid(token));
        assertEquals(100, AccountManager.getInstance().getUid());
        // the code is used up by the login
        Outcome<User> again = call(AccountApi.getInstance().login(PHONE, System.currentTimeMillis(), code));
        // Reusing the consumed code must fail with an ApiException that carries the server's error
        // code.
        assertEquals(10102, ((ApiException) again.error.get()).getCode());
    }

    @Test
    public void expiredTokenIsRefreshedThroughLoginManagerAndTheCallRetried() {
        logIn();
        String old = SessionManager.getInstance().getToken();
        // Every token issued so far becomes unknown to the server, so a call with old gets 401,
        // while the refresh token still works.
        server.state().expireTokens();

        Recorder recorder = new Recorder();
        subscribe(ApiService.getInstance().getMyLikeList(old, System.currentTimeMillis(), 1), recorder);
        assertTrue(idleUntil(() -> !recorder.calls.isEmpty()));

        // Only onRetry is heard: the refresh succeeded, so the screen is told to repeat its call
        // rather than to log in.
        assertEquals("[retry]", recorder.calls.toString());
        String fresh = SessionManager.getInstance().getToken();
        assertNotEquals(old, fresh);
        assertEquals(100, server.state().sessionUid(fresh));
        // The repeated call uses the fresh token and gets the two liked contents, so the new
        // session serves the same user.
        Outcome<List<Content>> retried = call(ApiService.getInstance().getMyLikeList(fresh, System.currentTimeMillis(), 1));
        assertEquals(2, retried.result.get().data.size());
    }

    @Test
    public void unauthorizedAnswerToAnyCallRefreshesTheSessionForItsListeners() {
        logIn();
        String old = SessionManager.getInstance().getToken();
        server.state().expireTokens();
        List<String> heard = new ArrayList<>();
        SessionManager.SessionListener listener = new SessionManager.SessionListener() {
            @Override
            public void onSessionChanged(String sessionId) {
                heard.add(sessionId);
            }
        };
        // The listener sits on a singleton, hence the finally below; left attached, it would keep
        // collecting in later tests.
        SessionManager.getInstance().addListener(listener);
        try {
            // a call whose screen keeps errors to itself (no ErrorHandler)
            Outcome<List<Author>> answer = call(ApiService.getInstance().getFollowedAuthors(old, System.currentTimeMillis(), 1));
            // The caller still receives the 401 itself; the refresh happens beside the error, not
            // in place of it.
            assertEquals(401, ((ApiException) answer.error.get()).getCode());
            // The refresh can finish after the error has been delivered, so the listener is
            // awaited separately.
            assertTrue(idleUntil(() -> !heard.isEmpty()));
        } finally {
            SessionManager.getInstance().removeListener(listener);
        }

        assertEquals(SessionManager.getInstance().getToken(), heard.get(0));
        assertEquals(100, server.state().sessionUid(heard.get(0)));
    }

    @Test
    public void concurrentUnauthorizedCallsShareOneRefresh() {
        logIn();
        String old = SessionManager.getInstance().getToken();
        server.state().expireTokens();
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        // Both calls are subscribed before any waiting, so their 401 answers meet the same expired
        // session.
        subscribe(ApiService.getInstance().getMyLikeList(old, System.currentTimeMillis(), 1), a);
        subscribe(ApiService.getInstance().getMyLookList(old, System.currentTimeMillis(), 1), b);
        assertTrue(idleUntil(() -> !a.calls.isEmpty() && !b.calls.isEmpty()));

        assertEquals("[retry]", a.calls.toString());
        assertEquals("[retry]", b.calls.toString());
        assertEquals(100, server.state().sessionUid(SessionManager.getInstance().getToken()));
    }

    @Test
    public void refreshThatFailsEndsTheSessionAndAsksForLoginOnly() {
        logIn();
        // A refresh token the server never issued makes the refresh itself fail once the access
        // token has expired.
        AccountManager.getInstance().setRefreshToken("no-such-refresh-token");
        server.state().expireTokens();

        Recorder recorder = new Recorder();
        subscribe(ApiService.getInstance().getMyLikeList(
                SessionManager.getInstance().getToken(), System.currentTimeMillis(), 1), recorder);
        assertTrue(idleUntil(() -> !recorder.calls.isEmpty()));

        assertEquals("[login]", recorder.calls.toString());
        // A failed refresh leaves the logged-out state: an empty session token and uid 0.
        assertEquals("", SessionManager.getInstance().getToken());
        assertEquals(0, AccountManager.getInstance().getUid());
    }

    @Test
    public void subscribedContentsComeInPagesThatAddUpToTheFeed() {
        logIn();
        String token = SessionManager.getInstance().getToken();
        List<Long> paged = new ArrayList<>();
        // Pages start at 1 with size 2 and end at the first empty page. The bound of 19 stops the
        // loop if the server never answers empty. For example, five followed contents come back as
        // 2, 2 and 1, and an empty page 4 ends the loop.
        for (int page = 1; page < 20; page++) {
            List<Content> rows = call(ApiService.getInstance().getSubscribeContents(token, System.currentTimeMillis(), page, 2))
                    .result.get().data;
            if (rows.isEmpty()) {
                break;
            }
            assertTrue(rows.size() <= 2);
            for (Content c : rows) {
                paged.add(c.contentId);
            }
        }

        // The expected feed is the server's contents in its own order, filtered to authors that
        // uid 100 follows, so the pages must add up to it with no gaps, repeats or reordering.
        List<Long> expected = new ArrayList<>();
        for (ServerState.Item c : server.state().contents()) {
            if (server.state().follows(100).contains(c.author)) {
                expected.add(c.id);
            }
        }
        // More than two items means the loop really crossed a page boundary.
        assertTrue(expected.size() > 2);
        assertEquals(expected, paged);
    }

    @Test
    public void nonOkWrapperReachesTheErrorHandlingWithTheServersMessage() {
        Recorder recorder = new Recorder();
        // An invalid phone number is answered with a non-OK wrapper, which is the path under test.
        Outcome<String> failed = subscribe(AccountApi.getInstance().sendVerifyCode("12345", System.currentTimeMillis()), recorder);
        assertTrue(idleUntil(failed::done));

        assertEquals(null, failed.result.get());
        // The toast shows the message the server put in the wrapper, and ErrorHandler reports a
        // single onFailure.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("[failure]", recorder.calls.toString());
    }
}
