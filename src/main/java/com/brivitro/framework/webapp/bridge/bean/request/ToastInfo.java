/*
 * Carries only the toast text, with no length or emptiness checks here.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * toast 参数
 */
public class ToastInfo {

    // 提示文字
    private String title;

    public String getTitle() {
        return title;
    }
}
