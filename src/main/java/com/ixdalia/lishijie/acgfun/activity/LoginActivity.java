package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AccountEvent;
import com.ixdalia.lishijie.acgfun.net.AccountApi;
import com.ixdalia.lishijie.acgfun.net.ApiErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ApiSubscriber;
import com.ixdalia.lishijie.acgfun.net.LoginManager;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.CountDownTimerHelper;
import com.ixdalia.lishijie.acgfun.util.DeviceInfo;
import com.ixdalia.lishijie.acgfun.util.PhoneInputWatcher;

/**
 * 登录 / 注册：手机号 + 验证码（新手机号即注册），或手机号 + 密码。
 * The server writes the verify code to its log (no SMS). A successful login is stored by
 * LoginManager.onLogin (AccountManager + AccessTokenEvent, so SessionManager's listeners refresh).
 * A new account without a nickname first goes to SetNicknameActivity ("nickname.token", result 1);
 * the session is stored once that step ends. "Forgot password" opens VerifyCodeActivity, whose
 * PasswordFindActivity comes back here in password mode (EXTRA_PASSWORD_MODE).
 * Callers read no result; a finished login answers RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean extra: open (or come back to) the screen with the password form.
     */
    public static final String EXTRA_PASSWORD_MODE = "login.password.mode";
    /**
     * SetNicknameActivity answers result 1 once the nickname is set.
     */
    private static final int REQUEST_CODE_NICKNAME = 101;
    private static final int PHONE_LENGTH = 11;
    private static final String STATE_PASSWORD_MODE = "login.state.password.mode";
    private static final String STATE_PENDING_USER = "login.state.pending.user";

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private View codeLayout;
    private TextView codeView;
    private TextView loginView;
    private TextView titleView;
    private TextView switchView;
    private CountDownTimerHelper countDownTimer;
    private boolean passwordMode;
    private boolean requesting;
    /**
     * A new account that waits for its nickname; its session is stored when that step ends.
     */
    private User pendingUser;

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageLoginActivity);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        if (savedInstanceState != null) {
            passwordMode = savedInstanceState.getBoolean(STATE_PASSWORD_MODE, false);
            pendingUser = (User) savedInstanceState.getSerializable(STATE_PENDING_USER);
        } else if (getIntent() != null) {
            passwordMode = getIntent().getBooleanExtra(EXTRA_PASSWORD_MODE, false);
        }
        setPasswordMode(passwordMode);
        DeviceInfo.showSoftInput(this, phoneEdit);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Back from PasswordFindActivity: log in with the new password.
        if (intent != null && intent.getBooleanExtra(EXTRA_PASSWORD_MODE, false)) {
            passwordEdit.setText("");
            setPasswordMode(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PASSWORD_MODE, passwordMode);
        if (pendingUser != null) {
            outState.putSerializable(STATE_PENDING_USER, pendingUser);
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        super.onDestroy();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.login_phone_et);
        codeEdit = (EditText) findViewById(R.id.login_code_et);
        passwordEdit = (EditText) findViewById(R.id.login_password_et);
        codeLayout = findViewById(R.id.login_code_ll);
        codeView = (TextView) findViewById(R.id.register_code_tv);
        loginView = (TextView) findViewById(R.id.login_tv);
        titleView = (TextView) findViewById(R.id.login_title_tv);
        switchView = (TextView) findViewById(R.id.login_switch_tv);

        findViewById(R.id.login_back_iv).setOnClickListener(this);
        findViewById(R.id.login_forget_tv).setOnClickListener(this);
        codeView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        switchView.setOnClickListener(this);

        PhoneInputWatcher phoneInputWatcher = new PhoneInputWatcher(phoneEdit);
        phoneInputWatcher.setOnPhoneTextChangedListener(new PhoneInputWatcher.OnPhoneTextChangedListener() {
            @Override
            public void onPhoneTextChanged(String phone) {
                updateLoginEnabled();
            }
        });
        phoneEdit.addTextChangedListener(phoneInputWatcher);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginEnabled();
            }
        };
        codeEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
    }

    /**
     * Shows the password form (true) or the verify-code form (false).
     */
    private void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
        codeLayout.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        passwordEdit.setVisibility(passwordMode ? View.VISIBLE : View.GONE);
        titleView.setText(passwordMode ? R.string.activity_login_title_password : R.string.activity_login_title_code);
        switchView.setText(passwordMode ? R.string.activity_login_switch_to_code : R.string.activity_login_switch_to_password);
        updateLoginEnabled();
    }

    /**
     * The login button needs a phone and, by the form shown, a code or a password.
     */
    private void updateLoginEnabled() {
        String secret = (passwordMode ? passwordEdit : codeEdit).getText().toString();
        loginView.setEnabled(!requesting && phoneEdit.getText().length() > 0 && !TextUtils.isEmpty(secret));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back_iv:
                finish();
                break;
            case R.id.register_code_tv:
                sendVerifyCode(phoneEdit.getText().toString());
                break;
            case R.id.login_tv:
                login(phoneEdit.getText().toString());
                break;
            case R.id.login_switch_tv:
                EventTracker.onEvent(passwordMode ? StatEvents.LoginEvents.loginTypePhone
                        : StatEvents.LoginEvents.loginTypePassword);
                setPasswordMode(!passwordMode);
                break;
            case R.id.login_forget_tv:
                VerifyCodeActivity.start(this, 0);
                break;
        }
    }

    private boolean isPhoneValid(String phone) {
        return phone != null && phone.length() == PHONE_LENGTH && phone.charAt(0) == '1';
    }

    /**
     * Asks the server for a code; the button counts down 60 s before it can send again. A failed
     * send gives the button back at once.
     */
    private void sendVerifyCode(String phone) {
        if (!isPhoneValid(phone)) {
            Toast.makeText(this, getString(R.string.activity_login_account_prompt), Toast.LENGTH_SHORT).show();
            return;
        }
        EventTracker.onEvent(StatEvents.LoginEvents.getCode);
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimerHelper(this);
        }
        countDownTimer.start();
        codeEdit.requestFocus();
        addDisposable(AccountApi.getInstance().sendVerifyCode(phone, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<String>>() {
                    @Override
                    public void accept(Wrapper<String> wrapper) throws Exception {
                        super.accept(wrapper);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        countDownTimer.stop();
                        codeView.setClickable(true);
                        codeView.setText(getString(R.string.activity_login_get_code_retry));
                        ApiErrorHandler.handle(LoginActivity.this, throwable);
                    }
                }));
    }

    private void login(String phone) {
        if (requesting) {
            return;
        }
        String secret = (passwordMode ? passwordEdit : codeEdit).getText().toString();
        if (!isPhoneValid(phone)) {
            Toast.makeText(this, getString(R.string.activity_login_account_prompt), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(secret)) {
            Toast.makeText(this, getString(passwordMode ? R.string.activity_login_password_prompt
                    : R.string.activity_login_code_prompt), Toast.LENGTH_SHORT).show();
            return;
        }
        EventTracker.onEvent(passwordMode ? StatEvents.LoginEvents.passwordLogin : StatEvents.LoginEvents.phoneLogin);
        requesting = true;
        updateLoginEnabled();
        long ts = System.currentTimeMillis();
        Observable<Wrapper<User>> call = passwordMode
                ? AccountApi.getInstance().loginByPassword(phone, ts, secret)
                : AccountApi.getInstance().login(phone, ts, secret);
        addDisposable(call.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Wrapper<User>>() {
                    @Override
                    public void accept(Wrapper<User> wrapper) throws Exception {
                        super.accept(wrapper);
                        requesting = false;
                        onLoginSuccess(wrapper.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requesting = false;
                        updateLoginEnabled();
                        ApiErrorHandler.handle(LoginActivity.this, throwable);
                    }
                }));
    }

    private String getLoginType() {
        return passwordMode ? StatEvents.LoginTypeEvents.passwordType : StatEvents.LoginTypeEvents.phoneType;
    }

    /**
     * An account with no nickname (a phone registered by this login) sets one first.
     */
    private void onLoginSuccess(User user) {
        if (TextUtils.isEmpty(user.name)) {
            StatReporter.reportRegisterApp(getLoginType());
            pendingUser = user;
            Intent intent = new Intent(this, SetNicknameActivity.class);
            intent.putExtra("nickname.token", user.token);
            startActivityForResult(intent, REQUEST_CODE_NICKNAME);
        } else {
            finishLogin(user);
        }
    }

    /**
     * Stores the session (AccountManager, AccessTokenEvent), tells the home feeds and closes.
     */
    private void finishLogin(User user) {
        LoginManager.getInstance().onLogin(user);
        RxBus.getInstance().post(new AccountEvent());
        StatReporter.reportLoginStatus(getLoginType(), AccountManager.getInstance().getUserName(), 0);
        Toast.makeText(this, getString(R.string.activity_login_success), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account exists either way: with the nickname (result 1) or still without one, which
        // can be set later from the profile.
        if (requestCode == REQUEST_CODE_NICKNAME && pendingUser != null) {
            User user = pendingUser;
            pendingUser = null;
            finishLogin(user);
        }
    }
}
