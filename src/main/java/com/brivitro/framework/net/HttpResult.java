/*
 * Generic reply envelope with a status flag, a message and a typed result. It has no setters, so
 * its fields are filled by reflection, as Gson does.
 */
package com.brivitro.framework.net;

/**
 * Common reply of the company services: {"status": bool, "message": "...", "result": ...}.
 */
public class HttpResult<T> {
    private boolean status;
    private String message;
    private T result;

    public boolean isStatus() {
        return status;
    }

    /**
     * Same flag as isStatus; callers use both names for it.
     */
    public boolean isSuccess() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
