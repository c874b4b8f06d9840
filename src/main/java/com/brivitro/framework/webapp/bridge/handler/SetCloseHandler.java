/*
 * Passes the button text, size, color and image straight to the fragment's setCloseLayout and
 * replies success. Only a missing payload is rejected with 1004, so empty fields reach
 * setCloseLayout as they are.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.NavButtonInfo;

/**
 * 设置导航栏关闭按钮 {text, textSize, textColor, image}
 */
public class SetCloseHandler extends JSBridgeHandler<NavButtonInfo, Object> {

    @Override
    public void handler(NavButtonInfo info, CallBackFunction f) {
        if (info == null) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        fragment.setCloseLayout(info.getText(), info.getTextSize(), info.getTextColor(), info.getImage());
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.SET_CLOSE_API;
    }

}
