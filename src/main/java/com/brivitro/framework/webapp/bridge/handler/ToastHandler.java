/*
 * Shows the title as a toast through the base class toast helper, then replies success.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.text.TextUtils;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.ToastInfo;

/**
 * 显示toast {title}
 */
public class ToastHandler extends JSBridgeHandler<ToastInfo, Object> {

    @Override
    public void handler(ToastInfo info, CallBackFunction f) {
        // An empty title is rejected with 1004 instead of showing an empty toast, and a missing
        // payload is treated the same way.
        if (info == null || TextUtils.isEmpty(info.getTitle())) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        toast(info.getTitle());
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.SHOW_TOAST_API;
    }

}
