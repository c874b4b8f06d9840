/*
 * Declares the allowed log type strings as a compile-time checked StringDef, which currently has
 * one value.
 */
package com.brivitro.framework.zmas.log;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志类型
 */
@StringDef({LogType.DEFAULT})
@Retention(RetentionPolicy.SOURCE)
public @interface LogType {
    String DEFAULT = "Default";
}
