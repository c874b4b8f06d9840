/*
 * Asks the continuous scan page to pause by posting a ScanCodeEvent on the default EventBus.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.callhandler.ScanCodeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 连续扫码（ZWAScanActivity）：暂停扫码
 */
public class ScanCodePauseHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        ScanCodeEvent event = new ScanCodeEvent();
        event.type = 1;
        EventBus.getDefault().post(event);
        // The reply is immediate; it does not confirm that any subscriber received the type 1
        // event.
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.PAUSE_SCAN_CODE;
    }

}
