// Stand-in for com.huawei.hms.framework.common.StringUtils (Huawei HMS network-common, Huawei Maven only): the one called member.
package com.huawei.hms.framework.common;

public class StringUtils {

    /**
     * Null-safe equality: two nulls are equal, null and a string are not.
     */
    public static boolean strEquals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
