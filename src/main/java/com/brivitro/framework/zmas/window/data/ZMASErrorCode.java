/*
 * Each constant holds its code as a String returned by getValue, so LOCATION yields "1001", not an
 * int.
 */
package com.brivitro.framework.zmas.window.data;

/**
 * 错误 CODE，对应 ZMASError.code
 */
public enum ZMASErrorCode {
    /**
     * 非法使用
     */
    ILLEGAL_USE("403"),
    /**
     * 定位失败
     */
    LOCATION("1001"),
    /**
     * 网络请求失败
     */
    NETWORK("1002"),
    /**
     * 二维码失败
     */
    QRCODE("1003");

    private final String value;

    ZMASErrorCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
