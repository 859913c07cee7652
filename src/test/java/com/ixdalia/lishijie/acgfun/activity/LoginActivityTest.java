/*
 * Drives LoginActivity against the stub server. requestCode types the phone, taps the code button
 * and reads the code the server stored for that phone. submitCode enters that code and taps login.
 * The tests cover the countdown on the code button, refusal of a wrong code, the offline path, and
 * a new phone going through SetNicknameActivity before login completes. Success is checked on both
 * sides: the uid held by AccountManager and the server session bound to the stored token.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login and registration by phone and verify code on LoginActivity, and the nickname step. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /**
     * Logging in with this phone is expected to yield uid 100.
     */
    private static final String PHONE = "13800000000";

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the phone and taps "get code"; answers the code the server wrote to its log. */
    private String requestCode(LoginActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.login_phone_et)).setText(phone);
        // The code comes from the server state, not the UI. The wait is needed because lastCode
        // stays null until the asynchronous request has reached the server.
        activity.findViewById(R.id.register_code_tv).performClick();
        assertTrue(idleUntil(() -> server.state().lastCode(phone) != null));
        return server.state().lastCode(phone);
    }

    private void submitCode(LoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.login_code_et)).setText(code);
        // checkedPerformClick fails unless the view can be clicked, so the entered code must have
        // enabled the login button.
        shadowOf((View) activity.findViewById(R.id.login_tv)).checkedPerformClick();
    }

    @Test
    public void codeFromTheServerLogsIn() {
        LoginActivity activity = open();
        String code = requestCode(activity, PHONE);
        TextView codeButton = activity.findViewById(R.id.register_code_tv);
        // Right after a request the button shows a 60 second resend countdown and cannot be
        // clicked.
        assertEquals("重新发送（60）", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());

        submitCode(activity, code);
        assertTrue(idleUntil(activity::isFinishing));

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After a successful login the account uid and the uid the server maps the saved token to
        // must both be 100.
        assertEquals(100, AccountManager.getInstance().getUid());
        assertEquals(100, server.state().sessionUid(SessionManager.getInstance().getToken()));
    }

    @Test
    public void wrongOrEmptyCodeIsRefused() {
        LoginActivity activity = open();
        String code = requestCode(activity, PHONE);
        TextView login = activity.findViewById(R.id.login_tv);
        // With only the phone entered and no code, the login button stays disabled.
        assertFalse(login.isEnabled());

        // Changes only the first digit, to 0 if it was 9 and to 9 otherwise, so the length is
        // kept. For example, 123456 becomes 923456, and 912345 becomes 012345.
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        submitCode(activity, wrong);
        assertTrue(idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));

        assertFalse(activity.isFinishing());
        assertTrue(login.isEnabled());
        // A refused code leaves the token empty, the activity open and the button enabled.
        // Clearing the code field then disables the button again.
        assertEquals("", SessionManager.getInstance().getToken());
        ((EditText) activity.findViewById(R.id.login_code_et)).setText("");
        assertFalse(login.isEnabled());
    }

    @Test
    public void withoutNetworkNoCodeIsSentAndTheButtonComesBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection. The code button then returns to a
        // clickable retry label, and no code reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity activity = open();
        ((EditText) activity.findViewById(R.id.login_phone_et)).setText(PHONE);
        TextView codeButton = activity.findViewById(R.id.register_code_tv);
        shadowOf((View) codeButton).checkedPerformClick();
        assertTrue(idleUntil(() -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast())));

        assertEquals("重新获取", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());
        assertEquals(null, server.state().lastCode(PHONE));
    }

    @Test
    public void newPhoneRegistersAndSetsItsNickname() {
        String phone = "13912345678";
        LoginActivity login = open();
        submitCode(login, requestCode(login, phone));
        // A phone without an account is registered. The activity then starts SetNicknameActivity
        // for a result instead of finishing.
        assertTrue(idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null));
        Intent nicknameIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SetNicknameActivity.class.getName(), nicknameIntent.getComponent().getClassName());
        assertFalse(login.isFinishing());

        SetNicknameActivity nickname = Robolectric.buildActivity(SetNicknameActivity.class, nicknameIntent).setup().get();
        ((EditText) nickname.findViewById(R.id.nickname_et)).setText("新番观察员");
        shadowOf((View) nickname.findViewById(R.id.nickname_complete_tv)).checkedPerformClick();
        assertTrue(idleUntil(nickname::isFinishing));
        // The nickname activity finishes with result code 1 once the server has stored the new
        // name.
        assertEquals(1, shadowOf(nickname).getResultCode());
        assertEquals("新番观察员", server.state().userByPhone(phone).name);

        // Feeding result 1 back to the login activity finishes it. The new user's uid is then both
        // the current account and the uid of the server session.
        shadowOf(login).receiveResult(nicknameIntent, 1, null);
        assertTrue(login.isFinishing());
        assertEquals(server.state().userByPhone(phone).uid, AccountManager.getInstance().getUid());
        assertEquals(server.state().userByPhone(phone).uid,
                server.state().sessionUid(SessionManager.getInstance().getToken()));
    }
}
