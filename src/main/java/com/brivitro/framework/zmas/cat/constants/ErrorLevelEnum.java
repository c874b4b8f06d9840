/*
 * Two severity levels, ERROR and WARN in that order, so ERROR has ordinal 0.
 */
package com.brivitro.framework.zmas.cat.constants;

/**
 * 错误级别 of an H5 or RN error record.
 */
public enum ErrorLevelEnum {
    ERROR,
    WARN
}
