/*
 * Runs the step where a phone number receives a verification code and that code is then checked,
 * opening the password screen with the token the server returns. Sending starts a 60-second
 * countdown on the code button, and the button stays unclickable until the countdown ends or the
 * send fails. The countdown subscription is kept in a shared field so that both the countdown and
 * the send's error path can stop it. Two text watchers keep the next button enabled only while
 * both inputs hold text.
 */
package com.ixdalia.lishijie.acgfun.activity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.CodeToken;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.databinding.ActivityVerifyCodeBinding;
import com.ixdalia.lishijie.acgfun.viewmodel.VerifyCodeViewModel;
import com.ixdalia.lishijie.acgfun.net.AccountApi;
import com.ixdalia.lishijie.acgfun.net.ApiErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ApiSubscriber;
import com.ixdalia.lishijie.acgfun.util.CountDownTimerHelper;
import com.ixdalia.lishijie.acgfun.util.DeviceInfo;
import com.ixdalia.lishijie.acgfun.util.PhoneInputWatcher;

import java.util.concurrent.TimeUnit;

/**
 * 忘记密码
 */

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    private ActivityVerifyCodeBinding binding;
    private VerifyCodeViewModel viewModel;
    /**
     * The countdown's subscription, saved when it subscribes. It is disposed at tick 60 or when
     * the send fails, so the label stops changing.
     */
    private Disposable disposable;
    private CountDownTimerHelper countDownTimer;
    /**
     * Set while a code check is in flight so extra taps on next send no second request. It is
     * cleared on both success and failure.
     */
    private boolean requesting;
    /**
     * Updated by the phone watcher; read together with codeFilled to decide whether next is
     * enabled.
     */
    boolean phoneFilled;
    boolean codeFilled;
    /**
     * Taken from the "verify.code.next" extra and falls back to 0 when the extra is absent.
     */
    private int nextStep;
    private String opToken;

    /**
     * The number passed here is what readIntent later reads back into nextStep.
     */
    public static void start(Context context, int i) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        intent.putExtra("verify.code.next", i);
        context.startActivity(intent);
    }

    /**
     * Creates the helper lazily on first use, so repeated calls reuse one instance.
     */
    @Override
    protected void restartCountDown() {
        if (countDownTimer == null)
            countDownTimer = new CountDownTimerHelper(this);
        countDownTimer.start();
    }

    /**
     * Stops any running helper before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before the intent is read, because initViews sets the binding that
        // the rest of the class uses.
        initViews();
        readIntent();
    }

    private void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_verify_code);
        viewModel = new VerifyCodeViewModel();
        binding.setViewModel(viewModel);
        // Sets the starting label; the countdown later overwrites it with the resend text.
        viewModel.codeText.set(getString(R.string.activity_login_get_code));
        binding.registerNextTv.setOnClickListener(this);
        binding.registerCodeTv.setOnClickListener(this);
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bindInputWatchers();
        // Brings up the keyboard on the phone field, where input starts.
        DeviceInfo.showSoftInput(this, binding.phoneInput);
    }

    private void readIntent() {
        requesting = false;
        if (getIntent() != null)
            nextStep = getIntent().getIntExtra("verify.code.next", 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_code_tv:
                // Made unclickable before sending so repeated taps cannot send again.
                // sendVerifyCode restores it at once for an empty number or a failed send; otherwise
                // it stays off until the countdown ends.
                binding.registerCodeTv.setClickable(false);
                sendVerifyCode(binding.phoneInput.getText().toString());
                break;
            case R.id.register_next_tv:
                verifyCode(binding.phoneInput.getText().toString(), binding.codeInput.getText().toString());
                break;
        }
    }

    /**
     * Ticks start at 0 after one second and arrive on the main thread. The subscription is added
     * through addDisposable and also stored in disposable by the onSubscribe consumer.
     */
    private void startTimer() {
        addDisposable(Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long num) throws Exception {
                        // 计时器任务(每落在1000ms的间隔执行)
                        //60秒倒计时完毕
                        if (num == 60) {
                            // Tick 60 comes about 61 seconds after the start. It brings back the
                            // click, the retry label and the accent colour, then disposes the
                            // subscription and returns so the number is no longer shown.
                            binding.registerCodeTv.setClickable(true);
                            viewModel.codeText.set(getString(R.string.activity_login_get_code_retry));
                            binding.registerCodeTv.setTextColor(getResources().getColor(R.color.color_5ccccc));
                            if (disposable != null) {
                                disposable.dispose();
                                return;
                            }
                        }
                        // Example: on tick 5 the label reads the resend text followed by "（55）",
                        // and on tick 59 it reads "（1）".
                        String format = getString(R.string.activity_login_again_send) + "（" + (60 - num) + "）";
                        viewModel.codeText.set(format);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable1) throws Exception {
                        // Keeps the handle so the tick-60 branch and the send failure handler can
                        // dispose this same subscription.
                        disposable = disposable1;
                    }
                }));
    }

    /**
     * 尝试发送验证码
     *
     * @param registerPhone 输入的手机号码
     */
    private void sendVerifyCode(String registerPhone) {
        // Logs the raw number before any check, including an empty one.
        Log.i("Code", "phone:" + registerPhone);
        if (TextUtils.isEmpty(registerPhone)) {
            Toast.makeText(VerifyCodeActivity.this, getString(R.string.activity_login_account_prompt), Toast.LENGTH_SHORT).show();
            // An empty number sends no request and starts no timer, so the click that onClick
            // turned off is restored here.
            binding.registerCodeTv.setClickable(true);
        } else {
            // The grey colour and the "（60）" label are shown at once, before the first tick
            // arrives a second later.
            binding.registerCodeTv.setTextColor(getResources().getColor(R.color.colorGray));
            String format = getString(R.string.activity_login_again_send) + "（60）";
            viewModel.codeText.set(format);
            // The countdown starts before the request is made, so it is already running while the
            // send is pending.
            startTimer();
            // If the send fails, the countdown is stopped, the retry label restored and the error
            // shown. The current time is sent along with the phone number.
            addDisposable(AccountApi.getInstance().sendVerifyCode(registerPhone, System.currentTimeMillis()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<Wrapper<String>>() {
                        @Override
                        public void accept(Wrapper<String> stringWrapper) throws Exception {
                            // Success only hands the response to ApiSubscriber; the countdown
                            // keeps running until tick 60.
                            super.accept(stringWrapper);
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Stops the countdown early so its ticks do not overwrite the retry
                            // label set just below.
                            if (disposable != null)
                                disposable.dispose();
                            binding.registerCodeTv.setClickable(true);
                            viewModel.codeText.set(getString(R.string.activity_login_get_code_retry));
                            binding.registerCodeTv.setTextColor(getResources().getColor(R.color.color_5ccccc));
                            ApiErrorHandler.handle(VerifyCodeActivity.this, throwable);
                        }
                    })
            );
        }
    }

    /**
     * 验证验证码
     */
    private void verifyCode(String phone, String verifyCode) {
        // The phone is checked before the code, so when both are empty only the phone prompt is
        // shown.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(VerifyCodeActivity.this, getString(R.string.activity_login_account_prompt), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(VerifyCodeActivity.this, getString(R.string.activity_login_code_prompt), Toast.LENGTH_SHORT).show();
        } else if (!requesting) {
            // Set before subscribing, so a second tap before the response arrives falls through
            // every branch and does nothing.
            requesting = true;
            addDisposable(AccountApi.getInstance().checkVerifyCode(phone, System.currentTimeMillis(), verifyCode).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<Wrapper<CodeToken>>() {
                        @Override
                        public void accept(Wrapper<CodeToken> stringWrapper) throws Exception {
                            // The base handling runs first; after that the token is read from the
                            // response's data and passed on.
                            super.accept(stringWrapper);
                            requesting = false;
                            opToken = stringWrapper.data.opToken;
                            // This activity is not finished, so going back from the password
                            // screen returns here.
                            openPasswordFind();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            requesting = false;
                            ApiErrorHandler.handle(VerifyCodeActivity.this, throwable);
                        }
                    })
            );
        }
    }

    /**
     * The token is sent under the "optoken" key.
     */
    private void openPasswordFind() {
        Intent intent = new Intent();
        intent.putExtra("optoken", opToken);
        intent.setClass(this, PasswordFindActivity.class);
        startActivity(intent);
    }

    private void bindInputWatchers() {
        // The phone watcher reports the current number through its own listener, and it is still
        // registered as a text watcher on the field below.
        PhoneInputWatcher phoneInputWatcher = new PhoneInputWatcher(binding.phoneInput);
        phoneInputWatcher.setOnPhoneTextChangedListener(new PhoneInputWatcher.OnPhoneTextChangedListener() {
            @Override
            public void onPhoneTextChanged(String phone) {
                if (!TextUtils.isEmpty(phone))
                    phoneFilled = true;
                else
                    phoneFilled = false;
                // Each watcher sets its own flag and then checks both, so next turns on only when
                // the other field also holds text.
                if (phoneFilled && codeFilled)
                    binding.registerNextTv.setEnabled(true);
                else
                    binding.registerNextTv.setEnabled(false);
            }
        });
        binding.phoneInput.addTextChangedListener(phoneInputWatcher);
        binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A code of any length counts as filled; the only test is that it is not empty.
                if (!TextUtils.isEmpty(editable.toString()))
                    codeFilled = true;
                else
                    codeFilled = false;
                if (phoneFilled && codeFilled)
                    binding.registerNextTv.setEnabled(true);
                else
                    binding.registerNextTv.setEnabled(false);
            }
        });
    }

}
