/*
 * Logging contract with debug, info, warning and error levels. Implementers supply the tagged
 * methods, the default tag and the show flag. Each untagged default method forwards to its tagged
 * counterpart using getDefaultTag().
 */
package com.brivitro.framework.zmas.core.log;

public interface IZMLogger {

    /**
     * 获取默认TAG
     */
    String getDefaultTag();

    /***
     * 设置是否展示日志
     * @param isShow   展示
     */
    void showLog(boolean isShow);

    /***
     * 获取日志展示状态 展示、隐藏
     */
    boolean isShowLog();

    void debug(String tag, String msg);

    void debug(String tag, String msg, Object data);

    /**
     * getDefaultTag() is called on every untagged call, so the tag in effect at that moment is
     * used.
     */
    default void debug(String msg) {
        debug(getDefaultTag(), msg);
    }

    default void debug(String msg, Object data) {
        debug(getDefaultTag(), msg, data);
    }

    void info(String tag, String msg);

    void info(String tag, String msg, Object data);

    default void info(String msg) {
        info(getDefaultTag(), msg);
    }

    default void info(String msg, Object data) {
        info(getDefaultTag(), msg, data);
    }

    void warning(String tag, String msg);

    void warning(String tag, String msg, Object data);

    default void warning(String msg) {
        warning(getDefaultTag(), msg);
    }

    default void warning(String msg, Object data) {
        warning(getDefaultTag(), msg, data);
    }


    void error(String tag, String msg);

    void error(String tag, String msg, Object data);

    void error(String tag, String msg, Throwable tr);

    /**
     * The fullest error form; the untagged message-data-throwable default forwards here with the
     * default tag.
     */
    void error(String tag, String msg, Object data, Throwable tr);

    default void error(String msg) {
        error(getDefaultTag(), msg);
    }

    default void error(String msg, Object data) {
        error(getDefaultTag(), msg, data);
    }

    default void error(String msg, Throwable tr) {
        error(getDefaultTag(), msg, tr);
    }

    default void error(String msg, Object data, Throwable tr) {
        error(getDefaultTag(), msg, data, tr);
    }
}
