package com.brivitro.framework.zmas.window.api.response;

/**
 * 底部操作菜单结果
 */
public class ZMASActionSheetResult {

    //点击的按钮文字
    public String title;

    //点击的按钮位置
    public int buttonIndex;
}
