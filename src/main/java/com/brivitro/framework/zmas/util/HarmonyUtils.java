/*
 * Detects HarmonyOS and reads its version through reflection, so no vendor classes are needed at
 * compile time. Both methods swallow every failure and return a neutral value: false or "".
 */
package com.brivitro.framework.zmas.util;

import java.lang.reflect.Method;

/**
 * 鸿蒙系统判断: HarmonyOS has com.huawei.system.BuildEx with getOsBrand() "harmony"; its version is
 * the system property hw_sc.build.platform.version.
 */
public class HarmonyUtils {

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is static, so the receiver passed to invoke is ignored. A null result
            // becomes "null" and so compares false.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equalsIgnoreCase(String.valueOf(osBrand));
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // The hidden SystemProperties.get(String) is reached by reflection because it is not
            // part of the public SDK.
            return (String) get.invoke(systemProperties, "hw_sc.build.platform.version");
        } catch (Throwable e) {
            return "";
        }
    }
}
