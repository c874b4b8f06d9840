package com.brivitro.framework.zmas.window.api.response;

/**
 * 导航栏按钮点击结果
 */
public class ZMASNavigatorResult {

    //点击的按钮位置
    public int buttonIndex;
}
