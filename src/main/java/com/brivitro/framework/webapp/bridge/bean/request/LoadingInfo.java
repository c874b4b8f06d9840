/*
 * Carries only the prompt text shown with the loading indicator.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * showLoading 参数
 */
public class LoadingInfo {

    // 提示文字
    private String title;

    public String getTitle() {
        return title;
    }
}
