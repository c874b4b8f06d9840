/*
 * Defines the three log level ints as a compile-time checked IntDef, with a helper that turns a
 * level into its lowercase name for log records.
 */
package com.brivitro.framework.zmas.log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志级别: 0 info, 1 warn, 2 error.
 */
@IntDef({LogLevel.INFO, LogLevel.WARN, LogLevel.ERROR})
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
    int INFO = 0;
    int WARN = 1;
    int ERROR = 2;

    // Nested in the annotation, so it is implicitly public and static and can be used as
    // LogLevel.Value.get(level).
    class Value {
        /**
         * Name of a level; an unknown level reads as "info".
         */
        public static String get(int level) {
            // Only WARN and ERROR have their own branch, so get(5) and get(-1) both return "info".
            switch (level) {
                case WARN:
                    return "warn";
                case ERROR:
                    return "error";
                default:
                    return "info";
            }
        }
    }
}
