/*
 * Converts strings and loose objects to numbers, returning a default instead of throwing on bad
 * input; failures print their stack trace. handString and getString turn null or empty input into
 * "".
 */
package com.brivitro.fDriver.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class StringUtil {

    /**
     * Falls back to 0. Integer.parseInt rejects decimals and whitespace, so "12.5" and " 3" both
     * give 0. Null input also gives 0, because its exception is caught.
     */
    public static int str2Int(String str) {
        int result;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    public static int str2Int(String str, int defValue) {
        int result;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            result = defValue;
            e.printStackTrace();
        }
        return result;
    }

    public static float str2Float(String str, float defValue) {
        float result;
        try {
            // BigDecimal accepts plain decimals and exponent notation, so "1.5e2" gives 150.0. It
            // rejects surrounding whitespace, and null input throws an exception that is caught
            // here.
            BigDecimal bigDecimal = new BigDecimal(str);
            result = bigDecimal.floatValue();
        } catch (Exception e) {
            result = defValue;
            e.printStackTrace();
        }
        return result;
    }

    public static float str2Float(String str) {
        return str2Float(str, 0.0f);
    }

    public static double str2Double(String str, double defValue) {
        double result;
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
            result = bigDecimal.doubleValue();
        } catch (Exception e) {
            result = defValue;
            e.printStackTrace();
        }
        return result;
    }

    public static double str2Double(String str) {
        return str2Double(str, 0);
    }

    public static String handString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * 获取字符串，未加密。
     */
    public static String getString(Object info) {
        // Null gives "", and a String goes through handString. Other objects use String.valueOf,
        // so Integer 42 becomes "42".
        return !(info instanceof String) ? (info == null ? "" : handString(String.valueOf(info))) : handString((String) info);
    }

    public static int toInt(Object info , int defaultValue){
        if (info == null){
            return defaultValue;
        }
        // An Integer is unboxed directly. Other types are stringified and parsed: Long 5 gives 5,
        // but Double 3.0 becomes "3.0", fails parseInt, and returns defaultValue.
        if (info instanceof  Integer){
            return (int) info;
        }else{
            return str2Int(String.valueOf(info) ,defaultValue);
        }
    }

    public static double toDouble(Object object){
        if (object == null){
            return 0;
        }
        // A Double is returned as is. Other types are stringified first, so Integer 7 gives 7.0
        // and Float 1.1f gives 1.1 through its string "1.1"; unparseable values give 0.
        if (object instanceof Double){
            return (Double)object;
        }else{
            return str2Double(String.valueOf(object));
        }
    }
}
