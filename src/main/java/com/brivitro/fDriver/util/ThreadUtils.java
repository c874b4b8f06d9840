/*
 * Runs tasks on one shared cached pool, which reuses idle threads and starts new ones without
 * limit, so tasks never queue behind each other.
 */
package com.brivitro.fDriver.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class ThreadUtils {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void runOnBackgroundThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
