/*
 * Renders a Throwable's stack trace, including any "Caused by" chain, into a string, and can log
 * that text through FLog.d.
 */
package com.brivitro.fDriver.util;

import com.brivitro.fDriver.FLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtil {

    public static String getThrowable(Throwable throwable){
        if (throwable == null){
            return "throwable is null.";
        }
        // If printing the trace fails, the throwable's one-line toString is returned instead.
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            return writer.toString();
        } catch (Throwable t) {
            return throwable.toString();
        }
    }
    /**
     * A null throwable logs the placeholder text rather than throwing.
     */
    public static void printThrowable(Throwable throwable){
        FLog.d(getThrowable(throwable));
    }
}
