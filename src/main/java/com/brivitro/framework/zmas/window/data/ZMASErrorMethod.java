/*
 * Keeps the reserved method name defined in one place, and getValue returns the raw string for
 * comparing against method names.
 */
package com.brivitro.framework.zmas.window.data;

/**
 * 特殊的方法名：容器把不允许调用的请求改成这个方法名，管理器据此直接返回错误
 */
public enum ZMASErrorMethod {
    /**
     * Not in the "ApiName.MethodName" form, so it can never be a registered API.
     */
    ILLEGAL_USE("__zmas_illegal_use__");

    private final String value;

    ZMASErrorMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
