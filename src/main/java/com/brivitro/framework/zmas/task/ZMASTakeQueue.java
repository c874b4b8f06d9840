/*
 * Holds a list of ZMASTake tasks in one shared instance and runs them in list order when run is
 * called. Adding returns the queue so calls can be chained, and errors while adding are logged
 * instead of thrown.
 */
package com.brivitro.framework.zmas.task;

import com.brivitro.framework.zmas.manager.ZMASManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZMASTakeQueue {

    private static ZMASTakeQueue mInstance;
    /**
     * A copy-on-write list: run iterates over a snapshot, so tasks added while run is going on
     * wait for the next call to run.
     */
    private final List<ZMASTake> mTaskList = new CopyOnWriteArrayList<>();

    public static ZMASTakeQueue getInstance() {
        if (null == mInstance) {
            mInstance = new ZMASTakeQueue();
        }
        return mInstance;
    }

    public ZMASTakeQueue addTask(ZMASTake take) {
        try {
            mTaskList.add(take);
        } catch (Throwable e) {
            ZMASManager.logger.error("ZMAS初始化任务添加异常", e);
        }
        return this;
    }

    /**
     * An index below zero or past the list size throws inside add. That error is logged, the task
     * is dropped, and chaining continues.
     */
    public ZMASTakeQueue addTask(int index, ZMASTake take) {
        try {
            mTaskList.add(index, take);
        } catch (Throwable e) {
            ZMASManager.logger.error("ZMAS初始化任务添加异常", e);
        }
        return this;
    }

    /**
     * Each task runs on the calling thread. A task that throws has its stack trace printed and the
     * rest still run. The list is not cleared, so a second call runs every task again.
     */
    public void run() {
        for (ZMASTake take : mTaskList) {
            try {
                take.onRun();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
