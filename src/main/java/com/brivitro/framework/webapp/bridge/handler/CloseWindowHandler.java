/*
 * Replies success before finishing the activity, so the reply is sent before the page's activity
 * is torn down; the incoming data is ignored.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;

/**
 * 关闭H5窗口，返回上一层
 */
public class CloseWindowHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        f.onCallBack(webResponse.onSuccess());
        activity.finish();
    }

    @Override
    public String getName() {
        return WebApiName.CLOSE_WINDOW_API;
    }

}
