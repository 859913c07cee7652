/*
 * Drives the profile editor end to end through the Me tab of HomeActivity against the test server.
 * The first case changes the logged-in author's nickname, description and avatar, then saves. It
 * checks the server state and the returned result, then shows that the Me header repeats the new
 * values once that result is handed back. pickAvatar supplies the avatar by writing PICTURE to a
 * cache file and walking the cropper's own picker request, so the cropped result reaches the
 * editor the way Android would deliver it. A second case types a nickname held by another user and
 * expects a toast, an open editor and an unchanged stored name.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.UserDetail;
import com.ixdalia.lishijie.acgfun.fragment.UserCenterFragment;
import com.ixdalia.lishijie.acgfun.me.MeTestSupport;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoUpdateActivityTest extends MeTestSupport {

    /**
     * The bytes written into the picked file and later compared with the upload the server keeps
     * for the new avatar.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    @Test
    public void editedProfileIsSavedAndTheMeHeaderShowsIt() throws IOException {
        login(AUTHOR_PHONE);
        HomeActivity home = launch(HomeActivity.class);
        ((ViewPager) home.findViewById(R.id.home_vp)).setCurrentItem(3);
        View me = meTab(home);
        // The logged-in row only shows once the author's profile has loaded, so clicking before
        // this would find it hidden.
        assertTrue(idleUntil(() -> me.findViewById(R.id.user_has_login_ll).getVisibility() == View.VISIBLE));

        me.findViewById(R.id.user_has_login_ll).performClick();
        // Taking the started intent from the shadow both checks the request code and gives the
        // exact intent the editor is launched with.
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        MyInfoUpdateActivity info = launch(MyInfoUpdateActivity.class, edit.intent).get();
        EditText nickname = info.findViewById(R.id.info_nickname_et);
        // The author's seeded nickname proves the editor was filled from the intent or the server
        // before it is overwritten.
        assertEquals("次元旅人", nickname.getText().toString());

        nickname.setText("新名字");
        ((EditText) info.findViewById(R.id.info_desc_et)).setText("只画猫");
        pickAvatar(info);
        info.findViewById(R.id.action_tv).performClick();
        // Saving goes through the server first, so the editor only finishes after the update and
        // avatar upload succeeded.
        assertTrue(idleUntil(info::isFinishing));

        ServerState.User user = server.state().user(AUTHOR_UID);
        assertEquals("新名字", user.name);
        assertEquals("只画猫", user.desc);
        ServerState.Upload avatar = null;
        // The avatar is found by matching the user's stored URL against every upload, so this
        // works whatever key the upload map uses.
        for (ServerState.Upload upload : server.state().uploads().values()) {
            if (upload.url.equals(user.avatar)) {
                avatar = upload;
            }
        }
        assertArrayEquals(PICTURE, avatar.bytes);
        // Result code 1 is the value the Me tab waits for, matching request code 1 above.
        assertEquals(1, shadowOf(info).getResultCode());
        Intent result = shadowOf(info).getResultIntent();
        UserDetail returned = result.getParcelableExtra("user.info.result");
        assertEquals(user.avatar, returned.avatar);

        // Handing the result back on the same request intent is what makes the Me tab refresh its
        // header from the returned UserDetail.
        shadowOf(home).receiveResult(edit.intent, 1, result);
        assertEquals("新名字", ((TextView) me.findViewById(R.id.user_nickname_tv)).getText().toString());
        assertEquals("只画猫", ((TextView) me.findViewById(R.id.user_introduce_tv)).getText().toString());
    }

    @Test
    public void aNicknameTakenByAnotherUserIsRefusedAndTheEditorStays() {
        login(AUTHOR_PHONE);
        MyInfoUpdateActivity info = launch(MyInfoUpdateActivity.class);
        ((EditText) info.findViewById(R.id.info_nickname_et)).setText("番剧研究所");
        info.findViewById(R.id.action_tv).performClick();

        // The refusal arrives asynchronously from the server, so the test waits for a toast before
        // reading its text.
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(info.getString(R.string.activity_nickname_repeat_error), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // The name stays at the seeded value, proving the server rejected the change rather than
        // the client skipping the request.
        assertEquals("次元旅人", server.state().user(AUTHOR_UID).name);
    }

    /** The avatar row opens the cropper, which asks the system picker; the picked file comes back. */
    private void pickAvatar(MyInfoUpdateActivity info) throws IOException {
        File file = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PICTURE);
        }
        // Clicking the avatar row starts CropImageActivity for a result, and the cropper in turn
        // starts the system picker for a result.
        info.findViewById(R.id.info_avatar_rl).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = launch(CropImageActivity.class, crop.intent).get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        // Answering the picker with RESULT_OK and a file URI is enough for the cropper to finish
        // with its own result, as the next assertion checks.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(cropper.isFinishing());
        // The cropper's result code and intent are forwarded unchanged, so the editor sees exactly
        // what the cropper produced.
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * Returns the view of the first UserCenterFragment the home fragment manager holds, failing
     * the test when the Me tab has not been attached.
     */
    private static View meTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }
}
