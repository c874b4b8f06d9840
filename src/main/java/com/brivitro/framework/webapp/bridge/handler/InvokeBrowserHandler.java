/*
 * Hands the url to the system with an ACTION_VIEW intent so that an external app opens it, then
 * replies success.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.UrlInfo;

/**
 * 使用系统浏览器打开 {url}
 */
public class InvokeBrowserHandler extends JSBridgeHandler<UrlInfo, Object> {

    @Override
    public void handler(UrlInfo info, CallBackFunction f) {
        // A null or empty url fails with code 1004 before any intent is built.
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
            f.onCallBack(webResponse.onSuccess());
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException is thrown when no app can handle the url and is reported
            // as 1005. Success is sent only after startActivity returns.
            f.onCallBack(webResponse.onFail("1005", "没有可以打开链接的浏览器"));
        }
    }

    @Override
    public String getName() {
        return WebApiName.INVOKE_BORWSER;
    }

}
