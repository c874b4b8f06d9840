/*
 * Shows the fragment's progress indicator and replies success at once, not when it is dismissed.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.LoadingInfo;

/**
 * 显示加载框 {title}，由 dismiss 关闭
 */
public class ShowLoadingHandler extends JSBridgeHandler<LoadingInfo, Object> {

    @Override
    public void handler(LoadingInfo info, CallBackFunction f) {
        // A missing payload passes a null title instead of failing.
        fragment.showProgress(info == null ? null : info.getTitle());
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.SHOW_LOADING_API;
    }

}
