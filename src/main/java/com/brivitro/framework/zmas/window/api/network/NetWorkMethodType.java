/*
 * Request methods whose string values equal the constant names; getValue returns that uppercase
 * string.
 */
package com.brivitro.framework.zmas.window.api.network;

/**
 * 网络请求方式
 */
public enum NetWorkMethodType {
    GET("GET"),
    POST("POST"),
    /**
     * 表单（可带文件），以 POST 发送
     */
    FORM("FORM");

    private final String value;

    NetWorkMethodType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
