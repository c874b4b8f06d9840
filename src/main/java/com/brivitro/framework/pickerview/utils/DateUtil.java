/*
 * Maps a date-pattern string to the picker columns to show, and formats a chosen Date as text.
 * getShowType compares the given pattern with eight fixed formatter patterns through
 * isPareFormatSuccess and returns six flags. getTime does not use those formatters and builds its
 * own.
 */
package com.brivitro.framework.pickerview.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * These formatters only hold patterns: getShowType reads them through toPattern and never
     * formats or parses with them.
     */
    private static SimpleDateFormat FORMAT_YM = new SimpleDateFormat("yyyy-MM");
    private static SimpleDateFormat FORMAT_YMD = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat FORMAT_YMD_HMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat FORMAT_YMD_HM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat FORMAT_YMD_H = new SimpleDateFormat("yyyy-MM-dd HH");
    private static SimpleDateFormat FORMAT_MD_H = new SimpleDateFormat("MM-dd HH");
    private static SimpleDateFormat FORMAT_MD = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat FORMAT_HM = new SimpleDateFormat("HH:mm");

    /**
     * The flags run in the order year, month, day, hour, minute, second, which is how the
     * patterns' true entries line up. Matching is by exact string, so "yyyy-MM-dd HH" gives four
     * leading trues, while "yyyy/MM/dd" matches nothing and gets the all-true fallback.
     */
    public static boolean[] getShowType(String pattern) {
        if (isPareFormatSuccess(FORMAT_YM, pattern)) {
            return new boolean[]{true, true, false, false, false, false};
        } else if (isPareFormatSuccess(FORMAT_YMD, pattern)) {
            return new boolean[]{true, true, true, false, false, false};
        } else if (isPareFormatSuccess(FORMAT_YMD_HMS, pattern)) {
            return new boolean[]{true, true, true, true, true, true};
        } else if (isPareFormatSuccess(FORMAT_YMD_HM, pattern)) {
            return new boolean[]{true, true, true, true, true, false};
        } else if (isPareFormatSuccess(FORMAT_YMD_H, pattern)) {
            return new boolean[]{true, true, true, true, false, false};
        } else if (isPareFormatSuccess(FORMAT_MD_H, pattern)) {
            return new boolean[]{false, true, true, true, false, false};
        } else if (isPareFormatSuccess(FORMAT_MD, pattern)) {
            return new boolean[]{false, true, true, false, false, false};
        } else if (isPareFormatSuccess(FORMAT_HM, pattern)) {
            return new boolean[]{false, false, false, true, true, false};
        }
        return new boolean[]{true, true, true, true, true, true};
    }

    public static String getTime(Date date) {
        Log.d("getTime", "select date millis: " + date.getTime());
        // Builds a new formatter on each call instead of reusing FORMAT_YMD_HMS, which has the
        // same pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    private static boolean isPareFormatSuccess(SimpleDateFormat simpleDateFormat, String pattern) {
        return simpleDateFormat.toPattern().equals(pattern);
    }
}
