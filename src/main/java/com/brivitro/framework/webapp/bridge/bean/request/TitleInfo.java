/*
 * Title text plus two colour strings for the text and the background, passed on unparsed; null
 * fields mean the value was absent.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * setTitle 参数；颜色为 #RRGGBB 或 #AARRGGBB
 */
public class TitleInfo {

    private String title;

    // 标题文字颜色
    private String color;

    // 导航栏背景色
    private String bgColor;

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getBgColor() {
        return bgColor;
    }
}
