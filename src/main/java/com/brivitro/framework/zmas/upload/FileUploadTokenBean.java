/*
 * Carries the fields of the upload-token response, filled by Gson by field name. FileUpLoadManager
 * signs nonce, timeStamp and uploadToken, and sends them with appId and fileExpires as form
 * fields.
 */
package com.brivitro.framework.zmas.upload;

public class FileUploadTokenBean {
    public String nonce;
    public String timeStamp;
    public int expires;
    public String appId;
    public String uploadToken;
    public String signature;
    /**
     * Sent as the "expires" form field of the upload request.
     */
    public int fileExpires;
    /**
     * When empty, the uploader builds the default upload URL from its own host.
     */
    public String fileUploadUrl;

    @Override
    public String toString() {
        return "FileUploadTokenBean{" +
                "nonce='" + nonce + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", expires=" + expires +
                ", appId='" + appId + '\'' +
                ", uploadToken='" + uploadToken + '\'' +
                ", signature='" + signature + '\'' +
                ", fileExpires=" + fileExpires +
                ", fileUploadUrl='" + fileUploadUrl + '\'' +
                '}';
    }
}
