/*
 * Stores the callback in mMaxRecordEndfunction for RecordStartHandler's auto-stop to use, instead
 * of replying now. A new registration replaces the old one.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;

/**
 * 注册录音达到最长时间的回调：RecordStartHandler 在自动停止时回调录音路径和时长
 */
public class RecordEndHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        mMaxRecordEndfunction = f;
    }

    @Override
    public String getName() {
        return WebApiName.ON_RECORD_END;
    }

}
