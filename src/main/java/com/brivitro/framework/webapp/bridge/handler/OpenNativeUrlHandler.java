/*
 * Bridge call openNativeURL: checks that a url was sent, hands it to ZRouter.open, and turns the
 * boolean result into success or a 1005 failure on the callback.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.text.TextUtils;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.bean.request.UrlInfo;
import com.brivitro.router.ZRouter;

/**
 * 通过路由打开原生页面 {url}
 */
public class OpenNativeUrlHandler extends JSBridgeHandler<UrlInfo, Object> {

    @Override
    public void handler(UrlInfo info, CallBackFunction f) {
        // A missing payload and an empty url are handled the same way, so the router never
        // receives an empty string.
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
        } else if (ZRouter.open(info.getUrl())) {
            f.onCallBack(webResponse.onSuccess());
        } else {
            f.onCallBack(webResponse.onFail("1005", "页面打开失败"));
        }
    }

    @Override
    public String getName() {
        return "openNativeURL";
    }

}
