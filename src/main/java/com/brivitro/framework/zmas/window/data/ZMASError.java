/*
 * Error value object passed back to the front end when an API call fails. It carries a numeric
 * type, a code, a sub-code and a message. Static factories fill the fields from enum values.
 * Fluent setters let callers build or adjust an instance field by field.
 */
package com.brivitro.framework.zmas.window.data;

/**
 * @Description: API端口错误信息
 */
public class ZMASError {

    /**
     * 错误类型
     */
    public int errorType = ZMASErrorType.DEFAULT.getValue();

    /**
     * 错误CODE
     */
    public String code;

    /**
     * 错误子CODE
     */
    public String subCode;

    /**
     * 错误消息
     */
    public String message;

    /**
     * 错误类型
     */
    public ZMASError errorType(int errorType) {
        // Each setter overwrites without checks, null included, and returns this so calls chain,
        // e.g. new ZMASError().code(c).subCode(s).message(m).
        this.errorType = errorType;
        return this;
    }

    /**
     * 错误CODE
     */
    public ZMASError code(String code) {
        this.code = code;
        return this;
    }

    /**
     * 错误子CODE
     */
    public ZMASError subCode(String subCode) {
        this.subCode = subCode;
        return this;
    }

    /**
     * 错误信息，默认为null
     */
    public ZMASError message(String message) {
        this.message = message;
        return this;
    }

    /**
     * 错误信息，默认为null
     */
    public static ZMASError exception(String message) {
        // No factory sets subCode, so it stays null unless subCode(...) is called on the result;
        // code also stays null here and in the two enum-only factories.
        ZMASError error = new ZMASError();
        error.errorType = ZMASErrorType.DEFAULT.getValue();
        error.message = message;
        return error;
    }

    /**
     * 错误信息，默认为null
     */
    public static ZMASError exception(ZMASExceptionType type) {
        // The message is the enum's string value, not free text, so identical failure kinds
        // produce identical messages.
        ZMASError error = new ZMASError();
        error.errorType = ZMASErrorType.DEFAULT.getValue();
        error.message = type.getValue();
        return error;
    }

    /**
     * 错误CODE，默认为null
     */
    public static ZMASError exception(ZMASErrorCode code, ZMASExceptionType type) {
        ZMASError error = new ZMASError();
        error.errorType = ZMASErrorType.DEFAULT.getValue();
        error.code = code.getValue();
        error.message = type.getValue();
        return error;
    }

    /**
     * 错误信息，默认为null
     */
    public static ZMASError exception(ZMASErrorType errorType, ZMASExceptionType type) {
        // Unlike the factories above, errorType comes from the argument instead of the DEFAULT
        // value, so the front end can tell failure categories apart.
        ZMASError error = new ZMASError();
        error.errorType = errorType.getValue();
        error.message = type.getValue();
        return error;
    }

    /**
     * The only factory that fills code, a non-default errorType and message together; the manager
     * uses it for the illegal-use rejection.
     */
    public static ZMASError exception(ZMASErrorCode errorCode, ZMASErrorType errorType, ZMASExceptionType type) {
        ZMASError error = new ZMASError();
        error.code = errorCode.getValue();
        error.errorType = errorType.getValue();
        error.message = type.getValue();
        return error;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, so an unset code shows as
        // code='null'.
        return "ZMASError{" +
                "errorType=" + errorType +
                ", code='" + code + '\'' +
                ", subCode='" + subCode + '\'' +
                ", message='" + message + '\'' +
                '}';
    }


}
