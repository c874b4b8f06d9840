/*
 * Parameters for an extension call: a name and a free-form parameter map, which ExtendHandler
 * replaces with an empty map when null.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

import java.util.HashMap;

/**
 * 扩展接口参数，交给宿主的 WebViewExtendListener
 */
public class ExtendInfo {

    // 请求地址（扩展接口名）
    private String url;

    // 参数
    private HashMap<String, Object> params;

    public String getUrl() {
        return url;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
