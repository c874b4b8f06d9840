/*
 * Asks the continuous scan page to start scanning by posting a ScanCodeEvent on the default
 * EventBus.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.callhandler.ScanCodeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 连续扫码（ZWAScanActivity）：开始扫码
 */
public class ScanCodeStartHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        ScanCodeEvent event = new ScanCodeEvent();
        event.type = 0;
        EventBus.getDefault().post(event);
        // The reply comes right after the post; success does not mean a scan page handled type 0.
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.START_SCAN_CODE;
    }

}
