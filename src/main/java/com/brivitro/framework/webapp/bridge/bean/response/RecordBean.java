/*
 * Pairs the recorded file's full path with its length in milliseconds, both fixed at construction.
 */
package com.brivitro.framework.webapp.bridge.bean.response;

/**
 * 录音结果：stopRecord 与 onRecordEnd 返回
 */
public class RecordBean {

    // 录音文件全路径
    public String path;
    // 录音时长，单位毫秒
    public long duration;

    public RecordBean(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

}
