/*
 * Fixed Chinese texts, one per failure kind, returned by getValue. They form the reply's message,
 * so editing a text changes what callers receive.
 */
package com.brivitro.framework.zmas.window.data;

/**
 * 错误信息，对应 ZMASError.message
 */
public enum ZMASExceptionType {
    FORMAT_ERROR("请求参数格式错误"),
    INIT_ERROR("ZMASWindow 未初始化"),
    ILLEGAL_USE("非法使用，当前页面不允许调用"),
    /**
     * The manager appends the method name in quotes when it logs this.
     */
    METHOD_NOT_FOUND("方法不存在"),
    /**
     * A sync API called asynchronously or the other way round.
     */
    METHOD_CALL_ERROR("方法调用方式错误，同步与异步不匹配"),
    THROWABLE("方法调用异常"),
    PERMISSION_REJECT("权限被拒绝");

    private final String value;

    ZMASExceptionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
