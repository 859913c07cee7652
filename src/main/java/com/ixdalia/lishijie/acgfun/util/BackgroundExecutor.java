package com.ixdalia.lishijie.acgfun.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread for disk work (database reads and writes), so the work runs in the order
 * it was handed in.
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor instance = new BackgroundExecutor();

    private final ExecutorService executor;

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    private BackgroundExecutor() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "acg-background");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
