/*
 * Calls fragment.dismiss to close whichever dialog the fragment currently tracks, then replies
 * success whether or not one was open.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;

/**
 * 关闭提示框（showLoading 的加载框或 confirm 的确认框）
 */
public class DialogDismissHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        fragment.dismiss();
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.DISMISS_DIALOG_API;
    }

}
