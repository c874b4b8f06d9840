/*
 * Generic envelope for server replies, filled through its setters. An unfilled Response reports
 * failure because status starts as false. getResult returns the typed payload and getMessage the
 * server's text.
 */
package com.brivitro.framework.zmas.base.net.bean;

/**
 * 服务端统一返回: {"status": true, "message": "...", "result": ...}.
 */
public class Response<T> {

    private boolean status;
    private String message;
    private T result;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
