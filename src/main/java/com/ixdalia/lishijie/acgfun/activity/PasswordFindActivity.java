/*
 * Sets a new password. Both fields share one TextWatcher that enables the done button only when
 * each field has text and no request is out. A tap on done runs submitPassword(): it checks the
 * token, the length and the match in turn, showing a toast for the first that fails. If all pass,
 * it sends resetPassword with the token. Success shows a toast and moves to openLogin(); failure
 * re-enables the button and passes the error to ApiErrorHandler.
 */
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.net.AccountApi;
import com.ixdalia.lishijie.acgfun.net.ApiErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.util.DeviceInfo;

/**
 * 找回密码：sets a new password for the phone that VerifyCodeActivity checked, whose one-time
 * token comes in the "optoken" extra. The password needs at least MIN_PASSWORD_LENGTH characters
 * and is typed twice. Once the server takes it, LoginActivity is brought back in password mode.
 */
public class PasswordFindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Counted in characters of the first field. Example: a 7-character password gets the length
     * toast; an 8-character one passes this check.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;

    private EditText passwordEdit;
    private EditText confirmEdit;
    private TextView doneView;
    private String opToken;
    /**
     * True from the moment resetPassword is sent until it answers; it keeps the done button
     * disabled and makes repeated taps return early.
     */
    private boolean requesting;

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pagePasswordFind);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_find);
        if (getIntent() != null) {
            // A missing extra leaves opToken null; it is reported at submit time, not here.
            opToken = getIntent().getStringExtra("optoken");
        }
        initViews();
        DeviceInfo.showSoftInput(this, passwordEdit);
    }

    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.password_find_password_et);
        confirmEdit = (EditText) findViewById(R.id.password_find_confirm_et);
        doneView = (TextView) findViewById(R.id.password_find_done_tv);
        doneView.setOnClickListener(this);
        findViewById(R.id.password_find_back_iv).setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDoneEnabled();
            }
        };
        passwordEdit.addTextChangedListener(watcher);
        confirmEdit.addTextChangedListener(watcher);
    }

    private void updateDoneEnabled() {
        // Only emptiness is checked here, so length and match are judged on the tap. Example:
        // "abc" in both fields enables the button, and tapping it shows the length toast.
        doneView.setEnabled(!requesting && passwordEdit.getText().length() > 0 && confirmEdit.getText().length() > 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.password_find_back_iv:
                finish();
                break;
            case R.id.password_find_done_tv:
                submitPassword(passwordEdit.getText().toString(), confirmEdit.getText().toString());
                break;
        }
    }

    private void submitPassword(String password, String confirm) {
        if (requesting) {
            return;
        }
        // Token first, so a missing token is reported even when the password itself would pass.
        if (TextUtils.isEmpty(opToken)) {
            Toast.makeText(this, getString(R.string.activity_password_find_token_error), Toast.LENGTH_SHORT).show();
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            Toast.makeText(this, getString(R.string.activity_password_find_length_error, MIN_PASSWORD_LENGTH),
                    Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirm)) {
            Toast.makeText(this, getString(R.string.activity_password_find_mismatch), Toast.LENGTH_SHORT).show();
        } else {
            // Set before updateDoneEnabled() so the button turns disabled at once.
            requesting = true;
            updateDoneEnabled();
            addDisposable(AccountApi.getInstance().resetPassword(opToken, password, System.currentTimeMillis())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultChecker<Wrapper<String>>() {
                        @Override
                        public void accept(Wrapper<String> wrapper) throws Exception {
                            super.accept(wrapper);
                            // The button is not re-enabled here because openLogin() finishes this
                            // page.
                            requesting = false;
                            Toast.makeText(PasswordFindActivity.this, getString(R.string.activity_password_find_success),
                                    Toast.LENGTH_SHORT).show();
                            openLogin();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            requesting = false;
                            updateDoneEnabled();
                            ApiErrorHandler.handle(PasswordFindActivity.this, throwable);
                        }
                    }));
        }
    }

    /**
     * Back to the login screen below (VerifyCodeActivity and this one close), in password mode.
     */
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP closes every activity above an existing LoginActivity in the task. With
        // SINGLE_TOP that instance receives this intent rather than being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(LoginActivity.EXTRA_PASSWORD_MODE, true);
        startActivity(intent);
        finish();
    }
}
