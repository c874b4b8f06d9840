package com.brivitro.router.log;

/**
 * @desc: 路由器日志接口
 */
public interface IRouterLogger {

    String defaultTag = "ZRouter";

    /**
     * 打开日志开关
     *
     * @param isShowLog
     */
    void showLog(boolean isShowLog);

    /**
     * 打开 or 关闭代码行、线程等调试信息
     *
     * @param isShowStackTrace
     */
    void showStackTrace(boolean isShowStackTrace);

    /**
     * The one-argument overloads pass getDefaultTag() as the tag, so an implementation can change
     * the tag once for all of them.
     */
    default void debug(String s) {
        debug(getDefaultTag(), s);
    }

    default void info(String s) {
        info(getDefaultTag(), s);
    }

    default void warning(String s) {
        warning(getDefaultTag(), s);
    }

    default void error(String s) {
        error(getDefaultTag(), s);
    }

    default void error(String s, Throwable e) {
        error(getDefaultTag(), s, e);
    }

    /**
     * debug 日志
     *
     * @param tag
     * @param s
     */
    void debug(String tag, String s);

    /**
     * info 日志
     *
     * @param tag
     * @param s
     */
    void info(String tag, String s);

    /**
     * warn 日志
     *
     * @param tag
     * @param s
     */
    void warning(String tag, String s);

    /**
     * error 日志
     *
     * @param tag
     * @param s
     */
    void error(String tag, String s);

    /**
     * Unlike the two-argument form, this variant also receives the Throwable so its stack trace
     * can be logged.
     */
    void error(String tag, String s, Throwable e);

    String getDefaultTag();

}
