/*
 * Target of a new window, given either as a full url or as an appKey plus path; no validation
 * happens here.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * openWindow 参数：url，或内置应用的 appKey + path（与 zt 的 OpenWindowBean 同名字段）
 */
public class OpenWindowInfo {

    private String url;

    private String appKey;

    private String path;

    public String getUrl() {
        return url;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPath() {
        return path;
    }
}
