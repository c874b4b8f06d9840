/*
 * Replies with a VersionResult built from the app's version name, read through the activity, and
 * always as a success.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.response.VersionResult;
import com.brivitro.framework.zmas.window.api.util.AppUtils;

/**
 * 容器版本 → {version: 应用版本名称, sdk_version}
 */
public class VersionHandler extends JSBridgeHandler<Object, VersionResult> {

    @Override
    public void handler(String data, CallBackFunction f) {
        // Only the version name is passed in; any other field in the response is filled in by
        // VersionResult itself.
        f.onCallBack(WebResponseBean.createSuccess(new VersionResult(AppUtils.getVersionName(activity))).toString());
    }

    @Override
    public String getName() {
        return WebApiName.GET_VERSION_API;
    }

}
