/*
 * Base class for tasks whose body may throw any Throwable, errors included. The Throwable is
 * caught and logged instead of reaching the thread running the task.
 */
package com.brivitro.framework.zmas.manager.task.runnable;

import com.brivitro.framework.zmas.manager.ZMASManager;

/**
 * A Runnable whose body may throw: what it throws is logged, not passed to the thread.
 */
public abstract class CrashRunnable implements Runnable {

    /**
     * Subclasses put their work here; run calls it.
     */
    public abstract void runnable() throws Throwable;

    /**
     * final so a subclass cannot override run and skip the catch.
     */
    @Override
    public final void run() {
        try {
            runnable();
        } catch (Throwable e) {
            ZMASManager.logger.error("[ZMAS]", "任务执行异常", e);
        }
    }
}
