// Stand-in for com.huawei.hms.hmsscankit.WriterException (Huawei HMS ScanKit, Huawei Maven only).
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}
