/*
 * Single duration field; a missing value stays 0, the case that gets the 400 ms default.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * vibrate 参数
 */
public class VibrateInfo {

    // 震动时长，单位毫秒；0 为 400 毫秒
    private long duration;

    public long getDuration() {
        return duration;
    }
}
