/*
 * Takes a snapshot of the static siteValue at construction, so changing siteValue later leaves
 * existing tags unchanged.
 */
package com.brivitro.framework.webapp.bridge.bean.h5cache;

/**
 * 版本校验时附带的标签，site 取自 H5CacheManager.setSite
 */
public class CacheTag {

    public static String siteValue;

    private String site;

    public CacheTag() {
        this.site = siteValue;
    }
}
