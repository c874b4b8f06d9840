/*
 * Describes this app for a version query: the constructor fills bundleId from the static pkName
 * and version from the app version name, while the caller fills appKey, userCode and tag.
 */
package com.brivitro.framework.zrn.cache.bean;

import com.brivitro.framework.tools.Util;

import java.util.Map;

public class RNVersion {
    public String appKey;
    public String userCode;
    public String plateForm = "Android";
    public String bundleId;
    public String version;
    public Map<String, Object> tag;

    /**
     * Starts as the package name when the class loads; LegoJSBundleManager.setPackageName replaces
     * it and each constructor reads its current value.
     */
    public static String pkName = Util.getPackageName();
    public RNVersion() {
        this.bundleId = pkName;
        this.version = Util.getVersionName();
    }

    @Override
    public String toString() {
        return "RNVersion{" +
                "appKey='" + appKey + '\'' +
                ", userCode='" + userCode + '\'' +
                ", plateForm='" + plateForm + '\'' +
                ", bundleId='" + bundleId + '\'' +
                ", version='" + version + '\'' +
                ", tag=" + tag +
                '}';
    }
}
