/*
 * Routes every level to ZMASWindowLog.INSTANCE. Debug and info both log at debug level and error
 * at error level. String.valueOf turns a null message into the text "null" instead of passing null
 * on.
 */
package com.brivitro.framework.zmas.window.log;

import com.brivitro.framework.zmas.window.ZMASWindowLog;

/**
 * 默认日志：交给 ZMASWindowLog，只有打开时才输出到 logcat
 */
public class ZWindowLog implements IWindowLogger {

    @Override
    public void showLog(boolean isShowLog) {
        ZMASWindowLog.INSTANCE.setDebug(isShowLog);
    }

    @Override
    public void debug(String msg) {
        ZMASWindowLog.INSTANCE.d(String.valueOf(msg));
    }

    @Override
    public void info(String msg) {
        ZMASWindowLog.INSTANCE.d(String.valueOf(msg));
    }

    @Override
    public void error(String msg) {
        ZMASWindowLog.INSTANCE.e(String.valueOf(msg));
    }
}
