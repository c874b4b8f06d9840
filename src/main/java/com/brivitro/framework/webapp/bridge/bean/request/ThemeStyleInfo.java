/*
 * Carries one integer theme id; a missing value stays 0.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * setThemeStyle 参数
 */
public class ThemeStyleInfo {

    // 导航栏主题
    private int theme;

    public int getTheme() {
        return theme;
    }
}
