/*
 * Replaces the fragment's back button appearance and click handling with the requested text, size,
 * color and image.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.NavButtonInfo;

/**
 * 设置导航栏左侧（返回）按钮 {text, textSize, textColor, image}；点击时不再返回，而是回调页面
 */
public class SetLeftHandler extends JSBridgeHandler<NavButtonInfo, Object> {

    @Override
    public void handler(NavButtonInfo info, CallBackFunction f) {
        if (info == null) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        // No reply is sent now. The callback fires on each click, so one call can produce several
        // successes, or none if the button is never clicked.
        fragment.setBackLayout(info.getText(), info.getTextSize(), info.getTextColor(), info.getImage(),
                v -> f.onCallBack(webResponse.onSuccess()));
    }

    @Override
    public String getName() {
        return WebApiName.SET_LEFT_API;
    }

}
