/*
 * Reports the result of one log file upload to its caller.
 */
package com.brivitro.framework.zmas.logger;

/**
 * Result of one log file upload: the file's name on the server, or a failure.
 */
public interface LogUploadCallBack {

    void onSuccess(String url);

    void onFail();
}
