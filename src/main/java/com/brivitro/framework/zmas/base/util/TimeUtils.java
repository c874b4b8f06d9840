/*
 * Formats durations as localized text with half-size unit characters, and converts between epoch
 * milliseconds and date strings through SimpleDateFormat patterns. The Context overload of
 * formatTime picks one of five string resources by the magnitude of the cost: zero, seconds,
 * minutes, hours or days. Each tier shows two components at most and truncates the rest.
 */
package com.brivitro.framework.zmas.base.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.brivitro.framework.zmas.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * All durations are in milliseconds; DAY works out to 86,400,000.
     */
    public static final long SECOND = 1000L;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;

    /**
     * Patterns intended for the String-based formatTime overloads.
     */
    public static final String YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static SpannableString formatTime(Context context, long costTime) {
        SpannableString spannableTime;
        if (costTime == 0) {
            RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
            spannableTime = new SpannableString(context.getString(R.string.zmas_sdk_network_summary_total_time_default));
            spannableTime.setSpan(span, spannableTime.length() - 1, spannableTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (costTime < 100 * SECOND) { // less 100s
            RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
            spannableTime = new SpannableString(context.getString(R.string.zmas_sdk_network_summary_total_time_second, costTime / SECOND));
            spannableTime.setSpan(span, spannableTime.length() - 1, spannableTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (costTime < 100 * MINUTE) { // less 100min
            // E.g. 150,000 ms gives m = 2 and s = 30.
            long m = costTime / MINUTE;
            long s = (costTime % MINUTE) / SECOND;
            spannableTime = new SpannableString(context.getString(R.string.zmas_sdk_network_summary_total_time_minute, m, s));
            RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
            // The offsets assume the formatted text starts with the minute digits followed by a
            // single unit character; that character and the final one are shrunk.
            spannableTime.setSpan(span, String.valueOf(m).length(), String.valueOf(m).length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //当前位置（万一变了）
            span = new RelativeSizeSpan(0.5f);
            spannableTime.setSpan(span, spannableTime.length() - 1, spannableTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (costTime < 100 * HOUR) { // less 100h
            // E.g. 12,000,000 ms gives h = 3 and m = 20; here two characters after the hour digits
            // are shrunk.
            long h = costTime / HOUR;
            long m = (costTime % HOUR) / MINUTE;
            spannableTime = new SpannableString(context.getString(R.string.zmas_sdk_network_summary_total_time_hour, h, m));
            RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
            spannableTime.setSpan(span, String.valueOf(h).length(), String.valueOf(h).length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //当前位置（万一变了）
            span = new RelativeSizeSpan(0.5f);
            spannableTime.setSpan(span, spannableTime.length() - 1, spannableTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // From 100 h upward: 360,000,000 ms gives d = 4 and h = 4; one character after the day
            // digits and the last two characters are shrunk.
            long d = costTime / DAY;
            long h = (costTime % DAY) / HOUR;
            spannableTime = new SpannableString(context.getString(R.string.zmas_sdk_network_summary_total_time_day, d, h));
            RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
            spannableTime.setSpan(span, String.valueOf(d).length(), String.valueOf(d).length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //当前位置（万一变了）
            span = new RelativeSizeSpan(0.5f);
            spannableTime.setSpan(span, spannableTime.length() - 2, spannableTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableTime;
    }


    public static String formatTime(long milliSeconds, String pattern) {
        // A fresh SimpleDateFormat per call avoids sharing that non-thread-safe class; it uses the
        // default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(milliSeconds));
    }

    /**
     * Returns 0 when parsing fails, which cannot be told apart from a date at the epoch.
     */
    public static long formatTime(String dateStr, String pattern) {
        long timeInMillis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date date = sdf.parse(dateStr);
            if (date != null) {
                timeInMillis = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMillis;
    }
}
