package com.brivitro.framework.zmas.cat.ex;

/**
 * Stops an upload: the server failed too often and the back-off time has not passed.
 */
public class UploadServiceException extends RuntimeException {
}
