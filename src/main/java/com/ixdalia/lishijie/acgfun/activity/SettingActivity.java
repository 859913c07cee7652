/*
 * Settings screen. onCreate binds four switches through bindSwitch(), each showing its stored
 * value and writing changes back; most also call report(). It also fills in the installed version
 * name and wires the check-update and logout rows. checkUpdate() asks the server for the newest
 * version, and showUpdate() opens the shared UpdateDialog, whose finished download starts an
 * install. confirmLogout() asks first, then logout() ends the session and closes the page.
 * onResume shows logout only with a session, and onDestroy releases the dialog.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Version;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.event.DeviceInfoEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.LoginManager;
import com.ixdalia.lishijie.acgfun.net.ResponseUnwrapper;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.ApkInstaller;
import com.ixdalia.lishijie.acgfun.util.ImageLoader;
import com.ixdalia.lishijie.acgfun.util.PlaySettings;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.ToastUtil;
import com.ixdalia.lishijie.acgfun.widget.UpdateDialog;

/**
 * Settings: push notifications, data saving (ask before playing a video on a mobile network),
 * feed auto-play on Wi-Fi only, the coin badge, check for update (the same dialog and download as
 * the home screen's check) and logout. Each change is reported under its SettingEvents name.
 */
public class SettingActivity extends BaseActivity {

    /**
     * The store GoldManager keeps its coin state and badge switch in.
     */
    private static final String GOLD_STORE = "acgfun.save.gold";

    private TextView logoutView;
    /**
     * Created on the first update offer and reused for later ones; released in onDestroy.
     */
    private UpdateDialog updateDialog;
    /**
     * True while a version request is out, so repeated taps on the row are ignored; both callbacks
     * clear it.
     */
    private boolean checkingUpdate;

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageSetting);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle(getString(R.string.ui_setting));

        bindSwitch(R.id.setting_push_rl, R.id.setting_push_sw, AccountManager.getInstance().isPushEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AccountManager.getInstance().setPushEnabled(isChecked);
                        report(isChecked ? StatEvents.SettingEvents.openSystemNotification
                                : StatEvents.SettingEvents.closeSystemNotification);
                        // The home screen sends the device info again, now with the new push flag.
                        RxBus.getInstance().post(new DeviceInfoEvent());
                    }
                });
        bindSwitch(R.id.setting_save_net_rl, R.id.setting_save_net_sw, PlaySettings.getInstance().isWifiOnly(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Read by the detail player (PlaySettings) and the feed player (AccountManager).
                        PlaySettings.getInstance().setWifiOnly(isChecked);
                        // Both stores get the same value so the two players stay in step.
                        AccountManager.getInstance().setWifiOnly(isChecked);
                        report(isChecked ? StatEvents.SettingEvents.openSaveNetMode
                                : StatEvents.SettingEvents.closeSaveNetMode);
                    }
                });
        bindSwitch(R.id.setting_auto_play_rl, R.id.setting_auto_play_sw, PlaySettings.getInstance().isMobilePlayDisabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PlaySettings.getInstance().setMobilePlayDisabled(isChecked);
                    }
                });
        bindSwitch(R.id.setting_coins_rl, R.id.setting_coins_sw, AccountManager.get(GOLD_STORE).isGoldVisible(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Pages show or hide their badge when they are shown again.
                        AccountManager.get(GOLD_STORE).setGoldVisible(isChecked);
                        report(isChecked ? StatEvents.SettingEvents.openCoinsWindows
                                : StatEvents.SettingEvents.closeCoinsWindows);
                    }
                });

        TextView versionView = (TextView) findViewById(R.id.setting_version_tv);
        // Falls back to an empty version name when the package info cannot be read.
        versionView.setText(getString(R.string.activity_setting_current_version, getVersionName()));
        findViewById(R.id.setting_check_update_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(StatEvents.SettingEvents.clickCheckUpdate);
                checkUpdate();
            }
        });

        logoutView = (TextView) findViewById(R.id.setting_logout_tv);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logout is offered only while logged in (the page may come back from a login).
        logoutView.setVisibility(TextUtils.isEmpty(SessionManager.getInstance().getSessionId()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Released so the dialog's download listener, which refers to this activity, does not
        // outlive it.
        if (updateDialog != null) {
            updateDialog.release();
            updateDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the stored value on the switch, then listens for changes; a tap on the row flips it.
     */
    private void bindSwitch(int rowId, int switchId, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        final SwitchCompat switchView = (SwitchCompat) findViewById(switchId);
        // Set before the listener is attached, so showing the stored value writes and reports
        // nothing.
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(listener);
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() goes through setChecked, so the change listener runs just as for a tap
                // on the switch.
                switchView.toggle();
            }
        });
    }

    /**
     * The same action name goes to both StatReporter and EventTracker.
     */
    private void report(String action) {
        StatReporter.reportPageView(action);
        EventTracker.trackEvent(action);
    }

    private String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 when the package info is missing, so any server version code above 0 then counts as
        // newer.
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Asks the server for the newest version: a newer one opens the update dialog (type 1
     * offered, 2 forced), anything else says the app is up to date.
     */
    private void checkUpdate() {
        if (checkingUpdate) {
            return;
        }
        checkingUpdate = true;
        // Shows a checking toast at once; the result comes as a second toast or the dialog.
        ToastUtil.showToast(this, R.string.activity_setting_checking_update, true);
        addDisposable(ApiService.getInstance().getVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<Version>>() {
                    @Override
                    public void accept(@NonNull Wrapper<Version> wrapper) throws Exception {
                        super.accept(wrapper);
                        checkingUpdate = false;
                        Version version = ResponseUnwrapper.create().unwrap(wrapper);
                        // Example: installed code 40 and server code 41 with type 1 opens the
                        // offered dialog. Type 2 opens the forced one, and any other type, or a
                        // server code of 40 or lower, gives the up-to-date toast.
                        if (version.versionCode > getVersionCode() && (version.type == 1 || version.type == 2)) {
                            showUpdate(version);
                        } else {
                            ToastUtil.showToast(SettingActivity.this, R.string.activity_setting_latest_version, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        checkingUpdate = false;
                        int code = ErrorHandler.extractCode(throwable);
                        if (code == 200) {
                            // Answered without a version: nothing newer to offer.
                            ToastUtil.showToast(SettingActivity.this, R.string.activity_setting_latest_version, true);
                        } else if (code != -1 && !TextUtils.isEmpty(throwable.getMessage())) {
                            ErrorHandler.showErrorMessage(SettingActivity.this, throwable);
                        } else if (!NetworkUtils.isNetworkAvailable(SettingActivity.this)) {
                            ToastUtil.showToast(SettingActivity.this, R.string.common_net_prompt, true);
                        } else {
                            ToastUtil.showToast(SettingActivity.this, R.string.activity_setting_check_update_failed, true);
                        }
                    }
                }));
    }

    private void showUpdate(final Version version) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this);
        }
        // Replaced on every offer, so onCompleted installs the file named after this version.
        // Example: versionCode 41 installs the apk at getApkPath("41").
        updateDialog.setDownloadListener(new UpdateDialog.DownloadListener() {
            @Override
            public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void onCompleted(BaseDownloadTask task) {
                ApkInstaller.install(SettingActivity.this, ImageLoader.getApkPath("" + version.versionCode));
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
            }
        });
        // The home screen need not offer the same version again soon.
        AccountManager.getInstance().setLastUpdateCheckTime(System.currentTimeMillis());
        // Type 2 opens the forced form of the dialog; the checked types leave only type 1 for
        // show().
        if (version.type == 2) {
            updateDialog.showForced(version);
        } else {
            updateDialog.show(version);
        }
    }

    private void confirmLogout() {
        // The cancel button has no listener, so it only closes the dialog; only OK reaches
        // logout().
        new AlertDialog.Builder(this)
                .setMessage(R.string.activity_setting_logout_confirm)
                .setNegativeButton(R.string.common_text_cancel, null)
                .setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .show();
    }

    /**
     * Ends the session the app's usual way (LoginManager.logout: the account is cleared and
     * AccessTokenEvent("") tells every session listener), then leaves the settings.
     */
    private void logout() {
        // Reported before the session is cleared and the page finishes.
        report(StatEvents.SettingEvents.logout);
        LoginManager.getInstance().logout();
        ToastUtil.showToast(this, R.string.activity_setting_logout_done, true);
        finish();
    }
}
