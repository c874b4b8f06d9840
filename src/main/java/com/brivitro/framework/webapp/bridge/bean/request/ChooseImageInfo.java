/*
 * Parameters for picking one image; both flags stay false when absent, which means album and no
 * compression.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * chooseImage 参数：拍照或相册选一张
 */
public class ChooseImageInfo {

    // true 拍照，false 相册
    private boolean camera;

    // 拍照后是否压缩
    private boolean compress;

    public boolean isCamera() {
        return camera;
    }

    public boolean isCompress() {
        return compress;
    }
}
