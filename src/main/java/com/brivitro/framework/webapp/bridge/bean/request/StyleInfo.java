/*
 * Only the exact lowercase string dark counts as dark; null or any other value gives the light
 * style.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * setStatusBarStyle/setCloseStyle 参数
 */
public class StyleInfo {

    // dark：深色文字图标，其他：浅色文字图标
    private String style;

    public boolean isDark() {
        return "dark".equals(style);
    }
}
