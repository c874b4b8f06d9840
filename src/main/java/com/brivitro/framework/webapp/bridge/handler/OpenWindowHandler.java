/*
 * Works out a target url from the request and opens it through WebProvider.open. It replies with
 * success, with 1004 when there is no usable target, or with 1005 when opening fails.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.text.TextUtils;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebProvider;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.OpenWindowInfo;

/**
 * 在新的容器页面打开 {url}，或内置应用 {appKey, path}（http://127.0.0.1/{appKey}/{path}）
 */
public class OpenWindowHandler extends JSBridgeHandler<OpenWindowInfo, Object> {

    @Override
    public void handler(OpenWindowInfo info, CallBackFunction f) {
        String url = null;
        // An explicit url wins. appKey and path are used only when url is empty, and both must
        // then be non-empty.
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            url = info.getUrl();
        } else if (info != null && !TextUtils.isEmpty(info.getAppKey()) && !TextUtils.isEmpty(info.getPath())) {
            url = "http://127.0.0.1/" + info.getAppKey() + "/" + info.getPath();
        }
        if (url == null) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
        } else if (WebProvider.getInstance().open(url)) {
            f.onCallBack(webResponse.onSuccess());
        } else {
            f.onCallBack(webResponse.onFail("1005", "页面打开失败"));
        }
    }

    @Override
    public String getName() {
        return WebApiName.OPEN_WINDOW_API;
    }

}
