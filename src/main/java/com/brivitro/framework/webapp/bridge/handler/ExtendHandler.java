/*
 * Forwards a custom call to the host's extension listener with its name, its parameters, a new
 * response bean and the page callback, leaving the reply to the host.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.request.ExtendInfo;

import java.util.HashMap;

/**
 * 扩展的JS接口 {url, params}：交给宿主的 WebViewExtendListener，由宿主回调结果
 */
public class ExtendHandler extends JSBridgeHandler<ExtendInfo, Object> {

    @Override
    public void handler(ExtendInfo info, CallBackFunction f) {
        if (info == null) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        // With no listener registered, the page gets code 1001 naming the requested url, so every
        // call still receives an answer.
        if (webViewExtendListener == null) {
            f.onCallBack(webResponse.onFail("1001", "未实现的扩展接口：" + info.getUrl()));
            return;
        }
        HashMap<String, Object> params = info.getParams() != null ? info.getParams() : new HashMap<>();
        webViewExtendListener.onJsHandlerExtend(info.getUrl(), params, new WebResponseBean<>(), f);
    }

    @Override
    public String getName() {
        // Registered under a literal name rather than a WebApiName constant.
        return "extend";
    }

}
