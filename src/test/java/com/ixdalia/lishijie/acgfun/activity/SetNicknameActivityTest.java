/*
 * Checks how nickname setup refuses names. A fresh phone number logs in straight through
 * AccountApi to get a session token, and SetNicknameActivity opens with that token. A blank name
 * keeps the complete button disabled. A name that is too long and a name already in use are both
 * sent and refused, each with the server's own message. Afterwards the screen is still open and
 * the user's stored name is still empty.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.net.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The nickname rules of SetNicknameActivity: length and uniqueness, told by the server. */
@RunWith(RobolectricTestRunner.class)
public class SetNicknameActivityTest extends AppTestSupport {

    @Test
    public void tooLongOrTakenNicknameIsRefusedWithItsMessage() {
        String phone = "13912345678";
        // A code has to be requested first so the server has one for lastCode to read back.
        // blockingFirst makes each call finish before the next line runs.
        AccountApi.getInstance().sendVerifyCode(phone, System.currentTimeMillis()).blockingFirst();
        // The login reply's token is what the activity needs to set a name for this account.
        Wrapper<User> login = AccountApi.getInstance()
                .login(phone, System.currentTimeMillis(), server.state().lastCode(phone)).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNicknameActivity.class)
                .putExtra("nickname.token", login.data.token);
        SetNicknameActivity activity = Robolectric.buildActivity(SetNicknameActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.nickname_et);
        View complete = activity.findViewById(R.id.nickname_complete_tv);

        edit.setText("   ");
        // A name of only spaces leaves the button disabled.
        assertFalse(complete.isEnabled());
        // Eleven characters, which the server refuses as too long.
        edit.setText("一二三四五六七八九十一");
        // checkedPerformClick fails unless the view is shown and enabled, so it also proves that a
        // non-blank name enables the button.
        shadowOf(complete).checkedPerformClick();
        assertTrue(idleUntil(() -> "昵称长度不符合要求".equals(ShadowToast.getTextOfLatestToast())));
        // A name that another account already holds.
        edit.setText("次元旅人");
        shadowOf(complete).checkedPerformClick();
        assertTrue(idleUntil(() -> "该昵称已被使用，换一个吧".equals(ShadowToast.getTextOfLatestToast())));

        assertFalse(activity.isFinishing());
        // Neither refusal may change the stored name, which stays empty.
        assertEquals("", server.state().userByPhone(phone).name);
    }
}
