/*
 * Plain generic bean with a getter and setter for each field; T is the payload type, and every
 * field starts empty until a setter runs.
 */
package com.brivitro.fw.zwindowapi.response;

/**
 * App window API result handed back to the calling page: {code, status, message, result}. The
 * window API turns it into the reply through its getters (fastjson), and reads a sync answer back
 * through the setters.
 */
public class ZWindowResult<T> {

    private String code;
    /**
     * Defaults to false, so a result whose status was never set reads as a failure.
     */
    private boolean status;
    private String message;
    private T result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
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
