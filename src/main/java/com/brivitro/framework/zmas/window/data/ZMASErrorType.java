/*
 * Each category stores its int explicitly, so getValue stays fixed, from DEFAULT at 0 to
 * METHOD_NOT_FOUND at 4, even if the constants are reordered.
 */
package com.brivitro.framework.zmas.window.data;

/**
 * 错误类型，对应 ZMASError.errorType
 */
public enum ZMASErrorType {
    /**
     * API 自身的错误（权限、网络、参数内容等）
     */
    DEFAULT(0),
    /**
     * 请求格式错误
     */
    FORMAT_ERROR(1),
    /**
     * 状态错误（未初始化）
     */
    STATUS(2),
    /**
     * 非法使用
     */
    ILLEGAL_USE(3),
    /**
     * 方法不存在
     */
    METHOD_NOT_FOUND(4);

    private final int value;

    ZMASErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
