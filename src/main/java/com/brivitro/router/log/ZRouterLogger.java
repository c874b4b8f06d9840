/*
 * Writes router log messages to Android logcat, gated by flags held in static fields so every
 * instance shares them, and also forwards each message with a priority to the log callback stored
 * in Warehouse. The tagless default methods of the interface fall through to the tagged methods
 * here, which substitute the default tag for an empty one.
 */
package com.brivitro.router.log;

import android.text.TextUtils;
import android.util.Log;

import com.brivitro.router.core.Warehouse;

/**
 * @desc: 路由器 Log实现类
 */
public class ZRouterLogger implements IRouterLogger {

    /**
     * Static, so showLog on any instance switches logcat output for all of them; forwarding to
     * Warehouse ignores this flag.
     */
    private static boolean isShowLog = false;
    private static boolean isShowStackTrace = false;

    @Override
    public void showLog(boolean isShowLog) {
        ZRouterLogger.isShowLog = isShowLog;
    }

    @Override
    public void showStackTrace(boolean isShowStackTrace) {
        ZRouterLogger.isShowStackTrace = isShowStackTrace;
    }

    @Override
    public void debug(String tag, String s) {
        if (isShowLog) {
            // Index 3 takes a frame above this method on the call stack, whose file, class, method
            // and line feed the optional suffix.
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.w(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, s + getExtInfo(element));
        }
        // Forwarded even when logcat output is off; priority 0 here and for info and warning, -1
        // for both error variants.
        log(0, s);
    }

    @Override
    public void info(String tag, String s) {
        if (isShowLog) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.i(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, s + getExtInfo(element));
        }
        log(0, s);
    }

    @Override
    public void warning(String tag, String s) {
        if (isShowLog) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.w(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, s + getExtInfo(element));
        }
        log(0, s);
    }

    @Override
    public void error(String tag, String s) {
        if (isShowLog) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.e(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, s + getExtInfo(element));
        }
        log(-1, s);
    }

    @Override
    public void error(String tag, String s, Throwable e) {
        if (isShowLog) {
            // The throwable goes to logcat only; the callback receives just the message.
            Log.e(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, s, e);
        }
        log(-1, s);
    }

    public static String getExtInfo(StackTraceElement element) {
        // With stack tracing off the suffix is empty, so messages go out unchanged.
        if (isShowStackTrace) {
            String threadName = Thread.currentThread().getName();
            String fileName = element.getFileName();
            String className = element.getClassName();
            String methodName = element.getMethodName();
            return "[ThreadId=" + Thread.currentThread().getId() + " & ThreadName=" + threadName +
                    " & FileName=" + fileName + " & ClassName=" + className + " & MethodName=" + methodName + " & LineNumber=" + element.getLineNumber() + " ] ";
        } else {
            return "";
        }
    }


    @Override
    public String getDefaultTag() {
        return IRouterLogger.defaultTag;
    }

    @Deprecated
    private void log(int priority, String message) {
        ZRouterLogInterface logInterface = Warehouse.getRouterLogInterface();
        if (logInterface != null)
            logInterface.onLog(priority, message);
    }
}
