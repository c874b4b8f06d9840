/*
 * Confirm dialog parameters. DialogConfirmHandler treats a null or empty buttons array as the two
 * default labels and uses the last entry as the confirm button.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * confirm 参数
 */
public class ConfirmInfo {

    private String title;

    private String content;

    // 按钮文字，从左到右（取消、确定），为空时为"取消"、"确定"
    private String[] buttons;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String[] getButtons() {
        return buttons;
    }
}
