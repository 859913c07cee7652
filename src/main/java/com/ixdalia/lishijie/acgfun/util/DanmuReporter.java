/*
 * Sends a report against one danmu through ApiService. A single shared instance holds the report
 * arguments, so setReportArgs must be called before report. report does nothing unless a session
 * id exists and every argument is non-zero or non-empty. Both the success and the error callback
 * clear the arguments, so after a response or error a new report needs fresh arguments.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class DanmuReporter {
    private long danmuId; // 举报的弹幕id
    private String reason;
    private long contentId;
    private long userId;

    private DanmuReporter() {
    }


    private static volatile DanmuReporter instance = null;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads once it is assigned.
     */
    public static DanmuReporter getInstance() {
        if (instance == null) {
            synchronized (DanmuReporter.class) {
                if (instance == null) {
                    instance = new DanmuReporter();
                }
            }
        }
        return instance;
    }

    public void setReportArgs(long danmuId, String reason, long contentId, long userId) {
        this.danmuId = danmuId;
        this.reason = reason;
        this.contentId = contentId;
        this.userId = userId;
    }

    private void reset() {
        this.danmuId = 0;
        this.reason = null;
        this.contentId = 0;
        this.userId = 0;
    }

    public void report(final BaseActivity activity) {
        String sessionId = SessionManager.getInstance().getSessionId();
        // Returns silently on any missing value, so a freshly reset instance (all zeros and a null
        // reason) never sends.
        if (TextUtils.isEmpty(sessionId) || danmuId == 0 || contentId == 0 || userId == 0 || TextUtils.isEmpty(reason)) {
            return;
        }

        activity.addDisposable(ApiService.getInstance().reportDanmu(sessionId, danmuId, reason, contentId, userId)
                .subscribe(new Consumer<Wrapper<String>>() {
                    @Override
                    public void accept(
                            @NonNull Wrapper<String> wrapper) throws Exception {
                        // Cleared before the response is inspected, whatever its code.
                        reset();
                        if (wrapper != null) {
                            if (wrapper.code == 200) {
                                // runOnUiThread posts the toast to the main thread, whatever
                                // thread this callback runs on; the toast appears only for code
                                // 200.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity,  activity.getString(R.string.dialog_danmu_inform_success), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        // Posted for any response, including a null or non-200 one; only the error
                        // path skips it.
                        RxBus.getInstance().post(new ClickEvent("danmu_report_success"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(
                            @NonNull Throwable throwable) throws Exception {
                        reset();
                    }
                }));
    }
}
