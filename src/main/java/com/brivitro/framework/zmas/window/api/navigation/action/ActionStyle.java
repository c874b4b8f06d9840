package com.brivitro.framework.zmas.window.api.navigation.action;

/**
 * 导航栏按钮样式
 */
public class ActionStyle {

    //图片地址
    public String url;

    //宽度，0 为默认
    public int width;

    //高度，0 为默认
    public int height;

    //按钮文字
    public String text;
}
