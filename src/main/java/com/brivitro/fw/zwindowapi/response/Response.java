/*
 * Read-only reply holder: there are only getters, so the fields are set by whatever parses the
 * reply, and until then status is false and the rest are null.
 */
package com.brivitro.fw.zwindowapi.response;

/**
 * Reply of the file upload server: {"status": bool, "statusCode": "...", "message": "...", "result": ...}.
 */
public class Response<T> {
    private boolean status;
    private String statusCode;
    private String message;
    private T result;

    public boolean isStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
