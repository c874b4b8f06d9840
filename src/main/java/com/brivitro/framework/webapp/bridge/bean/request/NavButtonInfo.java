/*
 * Styling for one navigation bar button: text, size, colour string and image, plus a hidden flag
 * that only setRight uses. Absent numeric and boolean fields stay 0 and false.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * setLeft/setClose/setRight 参数：导航栏按钮的文字、字号、颜色（#RRGGBB）、图片
 */
public class NavButtonInfo {

    private String text;

    private float textSize;

    private String textColor;

    private String image;

    // 仅 setRight：true 隐藏右侧按钮
    private boolean hidden;

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getImage() {
        return image;
    }

    public boolean isHidden() {
        return hidden;
    }
}
