/*
 * Carries only the image address; no validation of it happens here.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * saveImage 参数：要保存到相册的图片地址
 */
public class SaveImageInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
