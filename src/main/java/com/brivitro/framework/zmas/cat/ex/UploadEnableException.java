package com.brivitro.framework.zmas.cat.ex;

/**
 * Stops an upload: CAT is switched off.
 */
public class UploadEnableException extends RuntimeException {
}
