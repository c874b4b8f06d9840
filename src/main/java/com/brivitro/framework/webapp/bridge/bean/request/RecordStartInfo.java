/*
 * Single limit on recording length; a missing value stays 0, which disables the automatic stop.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * startRecord 参数
 */
public class RecordStartInfo {

    // 最长录音时间，单位秒；1 秒及以下不自动结束
    private long maxTime;

    public long getMaxTime() {
        return maxTime;
    }
}
