// Stand-in for com.huawei.hms.push.SendException (Huawei HMS Push SDK, Huawei Maven only): an upstream message that could not be sent.
package com.huawei.hms.push;

public class SendException extends Exception {

    private final int errorCode;

    public SendException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
