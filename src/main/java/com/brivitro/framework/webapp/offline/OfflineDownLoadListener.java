/*
 * Outcome of an offline package download: either the unpacked directory path or a failure message.
 */
package com.brivitro.framework.webapp.offline;

/**
 * 离线包下载结果
 */
public interface OfflineDownLoadListener {

    /**
     * @param path 解压后的离线包目录
     */
    void onSuccess(String path);

    void onFail(String msg);
}
