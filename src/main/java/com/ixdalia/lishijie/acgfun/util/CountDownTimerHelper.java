package com.ixdalia.lishijie.acgfun.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;

/**
 * 60-second resend countdown on the verify-code button (R.id.register_code_tv) of a screen: the
 * button is disabled and reads "重新发送（n）" until the time is up, then offers a retry.
 */
public class CountDownTimerHelper {

    private static final long TOTAL = 60 * 1000L;
    private static final long STEP = 1000L;

    private final Activity activity;
    private CountDownTimer timer;

    public CountDownTimerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the countdown from 60; a countdown already running starts over.
     */
    public void start() {
        stop();
        final TextView codeView = (TextView) activity.findViewById(R.id.register_code_tv);
        if (codeView != null) {
            codeView.setClickable(false);
            codeView.setText(activity.getString(R.string.activity_login_again_send) + "（60）");
        }
        timer = new CountDownTimer(TOTAL, STEP) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (codeView != null && !activity.isFinishing()) {
                    codeView.setText(activity.getString(R.string.activity_login_again_send)
                            + "（" + ((millisUntilFinished + 999) / 1000) + "）");
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (codeView != null && !activity.isFinishing()) {
                    codeView.setClickable(true);
                    codeView.setText(activity.getString(R.string.activity_login_get_code_retry));
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
