/*
 * Gives the process one shared work queue named "lego-zrn-work-thread". getInstance lazily creates
 * the single RNWorkThread, and run hands each Runnable to that queue.
 */
package com.brivitro.framework.zrn.thread;

import com.brivitro.framework.tools.WorkQueueUtil;

/**
 * RN 模块的后台工作线程：任务按提交顺序逐个执行
 */
public class RNWorkThread {

    /**
     * volatile so that a thread skipping the lock still sees a fully constructed instance.
     */
    private static volatile RNWorkThread instance;

    private final WorkQueueUtil workQueue = WorkQueueUtil.create("lego-zrn-work-thread");

    private RNWorkThread() {
    }

    public static RNWorkThread getInstance() {
        if (instance == null) {
            synchronized (RNWorkThread.class) {
                if (instance == null) {
                    instance = new RNWorkThread();
                }
            }
        }
        return instance;
    }

    public void run(Runnable runnable) {
        workQueue.post(runnable);
    }
}
