/*
 * Reports the default Locale as a language tag, read again on every call.
 */
package com.brivitro.framework.zrn.utils;

import java.util.Locale;

public class LanguageUtil {

    /**
     * 系统当前语言，如 "zh-CN"、"en-US"
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
