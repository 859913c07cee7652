/*
 * Tests the verification-code button of VerifyCodeActivity. One test swaps RxJava's computation
 * scheduler for a TestScheduler, so the sixty-second resend countdown can be stepped by hand and
 * the label and clickability checked at each point. The other test sends a number the server
 * refuses and checks that the countdown stops at once, the retry label comes back and the refusal
 * shows as a toast. resetClock puts the real schedulers back after each test.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The resend countdown of VerifyCodeActivity, shown through its hand-written data binding. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest extends AppTestSupport {

    @After
    public void resetClock() {
        // Without this reset the replaced computation scheduler would remain in place for later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void resendCountsDownSixtySecondsThenOffersRetry() {
        TestScheduler clock = new TestScheduler();
        // Installed before the activity is built, so every computation-scheduled timer, the
        // countdown included, runs on this clock and only moves when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        VerifyCodeActivity activity = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.register_code_tv);
        assertEquals("获取验证码", code.getText().toString());
        ((TextView) activity.findViewById(R.id.phone_input)).setText("13800000000");
        shadowOf(code).checkedPerformClick();
        // The server has issued a code for this number by the time lastCode is non-null.
        assertTrue(idleUntil(() -> server.state().lastCode("13800000000") != null));
        // Right after sending, the label shows 60 before any tick.
        assertEquals("重新发送（60）", code.getText().toString());

        // the first tick comes after a second and shows (59): the label reads (1) a minute in
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        // Ticks are delivered to the label through the main looper, so it must be idled after each
        // advance of the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重新发送（1）", code.getText().toString());
        // The button stays unclickable for as long as the countdown runs.
        assertFalse(code.isClickable());

        // One more second ends the countdown: the label changes to retry and the button becomes
        // clickable again.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重新获取", code.getText().toString());
        assertTrue(code.isClickable());
    }

    @Test
    public void aRefusedNumberStopsTheCountdownAndSaysWhy() {
        VerifyCodeActivity activity = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.register_code_tv);
        ((TextView) activity.findViewById(R.id.phone_input)).setText("12345");
        shadowOf(code).checkedPerformClick();

        // With no TestScheduler installed, the retry label can only come back this soon because
        // the failure ended the countdown.
        assertTrue(idleUntil(() -> "重新获取".equals(code.getText().toString())));
        assertTrue(code.isClickable());
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }
}
