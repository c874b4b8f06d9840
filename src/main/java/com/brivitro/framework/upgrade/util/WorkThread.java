/*
 * A single process-wide instance wraps one thread named "ztp-upgrade", so tasks passed to run
 * execute one at a time in the order they were submitted.
 */
package com.brivitro.framework.upgrade.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the upgrade SDK's file work.
 */
public class WorkThread {
    private static final WorkThread INSTANCE = new WorkThread();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ztp-upgrade");
        // The thread is a daemon, so a queued task never keeps the JVM from shutting down.
        thread.setDaemon(true);
        return thread;
    });

    public static WorkThread getInstance() {
        return INSTANCE;
    }

    public void run(Runnable runnable) {
        executor.execute(runnable);
    }
}
