/*
 * Fetches a count for a sub type from the API and hands it to a callback on the main thread,
 * through one process-wide instance. A busy flag makes every call made while a request is in
 * flight return at once, and that caller's callback is never invoked. Any error reports 0 rather
 * than failing, and so does a timeout.
 */
package com.ixdalia.lishijie.acgfun.util;

import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CountFetcher {

    private boolean requesting = false;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CountFetcher instance;

    public interface CountCallback {
        void onCount(int count);
    }

    public static CountFetcher getInstance() {
        if (instance == null) {
            synchronized (CountFetcher.class) {
                if (instance == null) {
                    instance = new CountFetcher();
                }
            }
        }

        return instance;
    }

    public void fetchCount(String subType, final CountCallback callback) {
        if (!requesting) {
            requesting = true;
            // The timeout runs on the main-thread scheduler, so a reply slower than 1000 ms goes
            // to the error consumer and the callback receives 0.
            ApiService.getInstance().getCount(subType)
                    .timeout(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<Integer>>() {
                        @Override
                        public void accept(Wrapper<Integer> response) throws Exception {
                            // The flag is cleared before the callback, so a callback that calls
                            // fetchCount again starts a new request instead of being dropped.
                            requesting = false;
                            if (callback != null) {
                                callback.onCount(response.data);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            requesting = false;
                            if (callback != null) {
                                callback.onCount(0);
                            }
                        }
                    });
        }
    }
}
