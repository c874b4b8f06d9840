/*
 * Stops sending ID card results to the page by setting the shared IDCardManager listener to null,
 * then replies success. The raw string data is ignored.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.idcard.IDCardManager;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;

/**
 * 关闭身份证识读：移除识别结果监听，之后的识别结果不再回调给 H5
 */
public class CloseScanIDCardHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        IDCardManager.getInstance().listener = null;
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.CLOSE_SCAN_IDCARD;
    }

}
