/*
 * One url string shared by several navigation calls; handlers such as InvokeBrowserHandler reject
 * it when null or empty.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * openURL/replaceURL/invokeBrowser/openNativeURL 参数（与 zt 的 OpenUrlBean、InvokeBrowserBean 同名字段）
 */
public class UrlInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
