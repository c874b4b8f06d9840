/*
 * Storage usage reply. The byte count is a decimal string built with String.valueOf in
 * GetStorageInfoHandler, sent alongside the list of keys.
 */
package com.brivitro.framework.webapp.bridge.bean.response;

import java.util.List;

/**
 * getStorageInfo 结果（与 zt 的 StorageInfoResult 同名字段）
 */
public class StorageInfoResult {

    // 当前占用的空间大小，单位字节
    public String data;

    // 当前占用空间所有的key
    public List<String> keys;

    public StorageInfoResult(String data, List<String> keys) {
        this.data = data;
        this.keys = keys;
    }
}
