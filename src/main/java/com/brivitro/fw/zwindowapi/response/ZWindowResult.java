package com.brivitro.fw.zwindowapi.response;

/**
 * App window API result handed back to the calling page: {code, status, message, result}.
 */
public class ZWindowResult<T> {

    private String code;
    private boolean status;
    private String message;
    private T result;

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
