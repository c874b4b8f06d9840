/*
 * Records which dialog button was pressed. DialogConfirmHandler passes 0 for the cancel button and
 * buttons.length - 1 for the confirm button.
 */
package com.brivitro.framework.webapp.bridge.bean.response;

/**
 * confirm 结果（与窗口 API 的 ZMASAlertResult 同名字段）
 */
public class ConfirmResult {

    // 点击的按钮文字
    public String title;
    // 点击的按钮位置，从左到右从 0 开始
    public int buttonIndex;

    public ConfirmResult(String title, int buttonIndex) {
        this.title = title;
        this.buttonIndex = buttonIndex;
    }
}
