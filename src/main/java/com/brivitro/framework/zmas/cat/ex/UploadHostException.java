package com.brivitro.framework.zmas.cat.ex;

/**
 * Stops an upload: no upload host is set.
 */
public class UploadHostException extends RuntimeException {
}
