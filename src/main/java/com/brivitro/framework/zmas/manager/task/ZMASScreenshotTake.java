/*
 * Starts screenshot reporting through ZMASScreenshotHelper when the task runs; it holds no state.
 */
package com.brivitro.framework.zmas.manager.task;

import com.brivitro.framework.zmas.branch.screenshot.ZMASScreenshotHelper;
import com.brivitro.framework.zmas.task.ZMASTake;

/**
 * 截图上报初始化
 */
public class ZMASScreenshotTake implements ZMASTake {

    @Override
    public void onRun() throws Throwable {
        ZMASScreenshotHelper.INSTANCE.init();
    }

}
