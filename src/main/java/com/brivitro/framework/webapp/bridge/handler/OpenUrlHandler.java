/*
 * Bridge call that opens a url on a new WebView page through WebProvider.open. A missing or empty
 * url fails with 1004 before anything is opened.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.text.TextUtils;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebProvider;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.UrlInfo;

/**
 * 打开H5页面 {url}：跳转到新的 WebView 页面
 */
public class OpenUrlHandler extends JSBridgeHandler<UrlInfo, Object> {

    @Override
    public void handler(UrlInfo info, CallBackFunction f) {
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
        } else if (WebProvider.getInstance().open(info.getUrl())) {
            f.onCallBack(webResponse.onSuccess());
        } else {
            f.onCallBack(webResponse.onFail("1005", "页面打开失败"));
        }
    }

    @Override
    public String getName() {
        return WebApiName.OPEN_URL_API;
    }

}
