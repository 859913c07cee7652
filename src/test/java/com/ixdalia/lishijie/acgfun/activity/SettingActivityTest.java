/*
 * Robolectric tests of the settings screen, using MeTestSupport's launch, login and server.
 * SWITCHES pairs each tappable row with the switch it flips. The switch test taps every row and
 * checks the value in the stores, then relaunches the screen to show the values were kept. The
 * update check is run twice: once against the server's current version and once after raising it.
 * The logout tests check that logging out clears the session and user id, which makes the open
 * HomeActivity's Me tab switch to its guest header, and that logout is hidden for a guest.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.fragment.UserCenterFragment;
import com.ixdalia.lishijie.acgfun.me.MeTestSupport;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.PlaySettings;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.widget.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends MeTestSupport {

    /**
     * Each entry is {row id, switch id}; the order of entries is the order the assertions below
     * index by.
     */
    private static final int[][] SWITCHES = {
            {R.id.setting_push_rl, R.id.setting_push_sw},
            {R.id.setting_save_net_rl, R.id.setting_save_net_sw},
            {R.id.setting_auto_play_rl, R.id.setting_auto_play_sw},
            {R.id.setting_coins_rl, R.id.setting_coins_sw}};

    private static boolean checked(SettingActivity settings, int switchId) {
        return ((SwitchCompat) settings.findViewById(switchId)).isChecked();
    }

    @Test
    public void eachSettingFlipsOnATapAndIsKept() {
        SettingActivity settings = launch(SettingActivity.class);
        boolean[] before = new boolean[SWITCHES.length];
        // Each switch's state is recorded just before its tap, so the test holds whatever the
        // defaults are.
        for (int i = 0; i < SWITCHES.length; i++) {
            before[i] = checked(settings, SWITCHES[i][1]);
            settings.findViewById(SWITCHES[i][0]).performClick();
        }
        assertEquals(!before[0], AccountManager.getInstance().isPushEnabled());
        assertEquals(!before[1], PlaySettings.getInstance().isWifiOnly());
        // The save-data switch is checked in both PlaySettings and AccountManager, since both
        // report it.
        assertEquals(!before[1], AccountManager.getInstance().isWifiOnly());
        assertEquals(!before[2], PlaySettings.getInstance().isMobilePlayDisabled());
        // The coins switch is read through the store named acgfun.save.gold.
        assertEquals(!before[3], AccountManager.get("acgfun.save.gold").isGoldVisible());

        // A new instance reads its switches from the stores, so matching values show that they
        // were persisted.
        SettingActivity again = launch(SettingActivity.class);
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals("switch " + i, !before[i], checked(again, SWITCHES[i][1]));
        }
    }

    @Test
    public void checkForUpdateOffersANewerVersionOrSaysItIsTheLatest() {
        SettingActivity settings = launch(SettingActivity.class);
        // Against the server's starting version, the check must report that the app is the latest.
        settings.findViewById(R.id.setting_check_update_rl).performClick();
        String latest = settings.getString(R.string.activity_setting_latest_version);
        assertTrue(idleUntil(() -> latest.equals(ShadowToast.getTextOfLatestToast())));

        // Raises the server's version so that the same check now offers an update.
        server.state().version().versionCode = 10000600;
        server.state().version().versionName = "1.0.6";
        settings.findViewById(R.id.setting_check_update_rl).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The dialog title is built from the server's versionName.
        assertEquals("发现新版本 1.0.6",
                ((TextView) update.findViewById(R.id.dialog_update_title_tv)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndTheMeTabShowsTheGuestHeader() {
        login(AUTHOR_PHONE);
        HomeActivity home = launch(HomeActivity.class);
        ((ViewPager) home.findViewById(R.id.home_vp)).setCurrentItem(3);
        View me = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                me = f.getView();
            }
        }
        View guestHeader = me.findViewById(R.id.user_no_login_ll);
        // Logged in, the guest header is gone once the user's data has loaded.
        assertTrue(idleUntil(() -> guestHeader.getVisibility() == View.GONE));

        SettingActivity settings = launch(SettingActivity.class);
        settings.findViewById(R.id.setting_logout_tv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout goes through a confirmation dialog; only its positive button logs out.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is always true just runs pending work once.
        idleUntil(() -> true);

        assertTrue(settings.isFinishing());
        assertEquals("", SessionManager.getInstance().getSessionId());
        assertEquals("", AccountManager.getInstance().getUserId());
        // The guest header view found before logout comes back on its own, without relaunching
        // HomeActivity.
        assertEquals(View.VISIBLE, guestHeader.getVisibility());
    }

    @Test
    public void logoutIsOfferedOnlyWhileLoggedIn() {
        SettingActivity settings = launch(SettingActivity.class);
        // No login happens in this test, so the logout row is gone.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_logout_tv).getVisibility());
    }
}
