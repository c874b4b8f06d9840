package com.brivitro.framework.zmas.cat.ex;

/**
 * Stops an upload: the database holds no rows.
 */
public class UploadEmptyException extends RuntimeException {
}
