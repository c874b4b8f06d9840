package com.brivitro.framework.zmas.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间相关
 */
public class DateUtil {
    /**
     * 时间格式"yyyy-MM-dd HH:mm:ss"
     */
    public static final String yyyy_MM_DD_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_PATTERN_YMD = "yyyy_MM_dd";


    /**
     * 按时间格式格式化时间
     *
     * @param data 时间戳
     * @param formatType 时间格式
     * @return 格式化后时间字符串
     */
    public static String format(long data, String formatType) {
        return format(new Date(data), formatType);
    }


    /**
     * 按时间格式格式化时间
     *
     * @param data 时间
     * @param formatType 时间格式
     * @return 格式化后时间字符串
     */
    public static String format(Date data, String formatType) {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe; the
        // default locale and time zone apply.
        return new SimpleDateFormat(formatType).format(data);
    }
}
