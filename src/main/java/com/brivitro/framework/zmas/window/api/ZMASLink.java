/*
 * Window API that opens pages through ZRouter. One variant only reports whether the route opened.
 * The other also keeps a listener, keyed by the calling window's Context, that forwards every
 * result the opened page sends back.
 */
package com.brivitro.framework.zmas.window.api;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.link.ZMASLinkManager;
import com.brivitro.framework.zmas.window.data.ZMASError;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.router.ZRouter;

/**
 * 路由跳转
 */
public class ZMASLink {

    /**
     * 通过路由打开页面，参数 {url}；路由未找到时回调错误
     */
    public void openLink(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        String url = request.getParams().getString("url");
        // ZRouter.open returns false when no route matches the url, and that case goes to onError.
        if (ZRouter.open(url)) {
            callBack.onCall(null);
        } else {
            callBack.onError(ZMASError.exception("路由打开失败：" + url));
        }
    }

    /**
     * 通过路由打开页面，参数 {url}；被打开的页面每次回传结果都回调一次
     */
    public void openLinkWithCallback(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        String url = request.getParams().getString("url");
        if (ZRouter.open(url)) {
            // The listener is added only after the route opened, so a failed open leaves nothing
            // registered. onCall may run many times for one request.
            ZMASLinkManager.getInstance().addListener(request.getContext(), new ZMASLinkManager.CallApiListener() {
                @Override
                public void onCall(Object data) {
                    callBack.onCall(data);
                }
            });
        } else {
            callBack.onError(ZMASError.exception("路由打开失败：" + url));
        }
    }
}
