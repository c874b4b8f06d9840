/*
 * Asks the continuous scan page to close by posting a ScanCodeEvent on the default EventBus.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.callhandler.ScanCodeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 连续扫码（ZWAScanActivity）：关闭扫码页
 */
public class ScanCodeCloseHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        ScanCodeEvent event = new ScanCodeEvent();
        event.type = 2;
        EventBus.getDefault().post(event);
        // Replies right after posting, so success does not confirm that a scan page was open or
        // acted on type 2.
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.CLOSE_SCAN_CODE;
    }

}
