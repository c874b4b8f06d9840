package com.brivitro.framework.zmas.window.api.response;

/**
 * 提示框结果
 */
public class ZMASAlertResult {

    //点击的按钮文字
    public String title;

    //点击的按钮位置
    public int buttonIndex;

    //输入框内容，没有输入框时为空
    public String[] inputs;
}
