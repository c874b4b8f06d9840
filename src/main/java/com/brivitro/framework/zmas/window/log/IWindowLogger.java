/*
 * A three-level logging contract plus a switch that enables or disables output.
 */
package com.brivitro.framework.zmas.window.log;

/**
 * 窗口日志接口
 */
public interface IWindowLogger {

    /**
     * 打开或关闭日志输出
     */
    void showLog(boolean isShowLog);

    void debug(String msg);

    void info(String msg);

    void error(String msg);
}
