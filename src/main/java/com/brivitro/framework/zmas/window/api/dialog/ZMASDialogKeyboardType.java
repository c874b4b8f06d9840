/*
 * Gives each keyboard type a lowercase string that matches InputItem.keyboardType values; getValue
 * returns that string.
 */
package com.brivitro.framework.zmas.window.api.dialog;

/**
 * 输入框键盘类型，对应 InputItem.keyboardType
 */
public enum ZMASDialogKeyboardType {
    URL("url"),
    NUMBER("number"),
    PHONE("phone"),
    EMAIL("email"),
    /**
     * 带小数点的数字
     */
    NUMERIC("numeric");

    private final String value;

    ZMASDialogKeyboardType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
