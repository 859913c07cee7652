/*
 * Walks the forgotten-password path against the test server: the forgot link on LoginActivity
 * opens VerifyCodeActivity, a code the server recorded for the phone is typed, and
 * PasswordFindActivity takes the new password. Every tap goes through checkedPerformClick, so a
 * hidden or disabled view fails the test instead of being clicked. The first case saves a new
 * password, returns to the existing login screen through newIntent in password mode and logs in
 * with it as uid 100. The second shows that a seven-character password and two different entries
 * are each refused with a toast, with the stored password left null.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A forgotten password: LoginActivity's "forgot" link, the verify code on VerifyCodeActivity, a
 * new password on PasswordFindActivity, then a password login.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordFindActivityTest extends AppTestSupport {

    private static final String PHONE = "13800000000";

    private static void tap(View view) {
        // checkedPerformClick throws when the view is not shown or not enabled, so a tap a user
        // could not make fails here.
        shadowOf(view).checkedPerformClick();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the login screen's "forgot" link through the verify code to PasswordFindActivity. */
    private PasswordFindActivity openPasswordFind(LoginActivity login) {
        tap(login.findViewById(R.id.login_forget_tv));
        Intent verifyIntent = shadowOf(login).getNextStartedActivity();
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, verifyIntent).setup().get();
        type(verify, R.id.phone_input, PHONE);
        tap(verify.findViewById(R.id.register_code_tv));
        // The code is read from the server state, so the test waits until the request for a code
        // has reached the server.
        assertTrue(idleUntil(() -> server.state().lastCode(PHONE) != null));
        type(verify, R.id.code_input, server.state().lastCode(PHONE));
        tap(verify.findViewById(R.id.register_next_tv));
        // Checking the code is asynchronous; the next screen is only started after the server
        // accepted it.
        assertTrue(idleUntil(() -> shadowOf(verify).peekNextStartedActivity() != null));
        Intent findIntent = shadowOf(verify).getNextStartedActivity();
        assertEquals(PasswordFindActivity.class.getName(), findIntent.getComponent().getClassName());
        return Robolectric.buildActivity(PasswordFindActivity.class, findIntent).setup().get();
    }

    @Test
    public void forgottenPasswordBecomesANewPasswordThatLogsIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        PasswordFindActivity find = openPasswordFind(login);
        type(find, R.id.password_find_password_et, "newpass123");
        type(find, R.id.password_find_confirm_et, "newpass123");
        tap(find.findViewById(R.id.password_find_done_tv));
        assertTrue(idleUntil(find::isFinishing));
        assertEquals("newpass123", server.state().userByPhone(PHONE).password);

        // back on the login screen below, in password mode
        Intent back = shadowOf(find).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the intent to the login screen already under test, rather than building a new
        // one, checks that it switches modes through onNewIntent.
        controller.newIntent(back);
        // The code row is hidden in password mode, so its visibility tells which mode the screen
        // is in.
        assertEquals(View.GONE, login.findViewById(R.id.login_code_ll).getVisibility());
        type(login, R.id.login_phone_et, PHONE);
        type(login, R.id.login_password_et, "newpass123");
        tap(login.findViewById(R.id.login_tv));
        assertTrue(idleUntil(login::isFinishing));
        assertEquals(100, AccountManager.getInstance().getUid());
    }

    @Test
    public void shortOrMismatchedPasswordIsRefusedBeforeTheServer() {
        PasswordFindActivity find = openPasswordFind(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // "short12" has seven characters, one short of the eight the toast asks for.
        type(find, R.id.password_find_password_et, "short12");
        type(find, R.id.password_find_confirm_et, "short12");
        tap(find.findViewById(R.id.password_find_done_tv));
        assertEquals("密码至少需要8位", ShadowToast.getTextOfLatestToast());

        // The confirmation is filled first, so the mismatch is checked with both fields now at
        // eight or more characters.
        type(find, R.id.password_find_confirm_et, "newpass124");
        type(find, R.id.password_find_password_et, "newpass123");
        tap(find.findViewById(R.id.password_find_done_tv));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        assertFalse(find.isFinishing());
        // The phone's user has no password stored before the test, and null here proves neither
        // attempt reached the server.
        assertNull(server.state().userByPhone(PHONE).password);
    }
}
