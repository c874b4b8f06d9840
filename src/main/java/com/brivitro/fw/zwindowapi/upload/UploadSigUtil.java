/*
 * Static wrapper that turns the checked NoSuchAlgorithmException of Utilities.makeSignature into
 * an empty result, so callers need no try block; the private constructor keeps the class from
 * being instantiated.
 */
package com.brivitro.fw.zwindowapi.upload;

import com.brivitro.framework.zmas.upload.Utilities;

import java.security.NoSuchAlgorithmException;

public final class UploadSigUtil {
    private UploadSigUtil() {
    }

    /**
     * 上传签名: the file server's signature (Utilities.makeSignature) over nonce, timestamp and the
     * upload token or the app secret; "" when SHA-1 is not available, so no signature is sent.
     */
    public static String makeSignature(String nonce, String timestamp, String tokenOrSecret) {
        try {
            return Utilities.makeSignature(nonce, timestamp, tokenOrSecret);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
