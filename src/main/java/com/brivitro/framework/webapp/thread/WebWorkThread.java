/*
 * Eagerly created singleton that owns one WorkQueueUtil named "webapp-work-thread". run only posts
 * the Runnable and returns without waiting for it.
 */
package com.brivitro.framework.webapp.thread;

import com.brivitro.framework.tools.WorkQueueUtil;

/**
 * webapp 公用的工作线程，任务按提交顺序逐个执行
 */
public class WebWorkThread {

    private static final WebWorkThread INSTANCE = new WebWorkThread();

    private final WorkQueueUtil mWorkQueueUtil = WorkQueueUtil.create("webapp-work-thread");

    private WebWorkThread() {
    }

    public static WebWorkThread getInstance() {
        return INSTANCE;
    }

    public void run(Runnable runnable) {
        mWorkQueueUtil.post(runnable);
    }
}
