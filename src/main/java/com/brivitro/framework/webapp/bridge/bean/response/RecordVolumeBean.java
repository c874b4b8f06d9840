/*
 * Wraps one decibel reading so the reply carries a named volume field.
 */
package com.brivitro.framework.webapp.bridge.bean.response;

/**
 * getRecordVolume 返回的声音分贝
 */
public class RecordVolumeBean {

    public double volume;

    public RecordVolumeBean(double volume) {
        this.volume = volume;
    }

}
