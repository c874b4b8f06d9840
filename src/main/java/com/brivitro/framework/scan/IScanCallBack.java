/*
 * One call per successful decode; frames without a code produce no call.
 */
package com.brivitro.framework.scan;

import com.google.zxing.Result;

/**
 * Receives a decoded code from CaptureHandler, on the main thread.
 */
public interface IScanCallBack {

    void handleDecode(Result result);
}
