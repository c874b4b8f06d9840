/*
 * Applies a page's title text, text color and background color to the title bar through the title
 * listener. Each part is skipped when its value is missing or the listener is absent, and the
 * handler always answers success.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.request.TitleInfo;

public class SetTitleHandler extends JSBridgeHandler<TitleInfo, Object> {

    @Override
    public void handler(String data, CallBackFunction function) {
        TitleInfo titleInfo = new Gson().fromJson(data, TitleInfo.class);
        WebResponseBean<Object> webResponse = new WebResponseBean<>();
        // A null title is skipped, but an empty one is still applied.
        if (titleInfo.getTitle() != null && webViewTitleListener != null) {
            webViewTitleListener.setTitle(titleInfo.getTitle());
        }
        String color = titleInfo.getColor();
        // Only lengths 7 or 9 pass, as in "#FF0000" or "#80FF0000", so names such as "red" are
        // rejected here. A string that passes but is still invalid is dropped by the catch below.
        boolean isIll = !TextUtils.isEmpty(color) && (color.length() == 7 || color.length() == 9);
        if (isIll && webViewTitleListener != null) {
            try {
                webViewTitleListener.setTitleColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
            }
        }
        String bgColor = titleInfo.getBgColor();
        // There is no length check here, so any string that parseColor accepts is used.
        if (!TextUtils.isEmpty(bgColor) && webViewTitleListener != null) {
            try {
                webViewTitleListener.setTitleBackgroundColor(Color.parseColor(bgColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        webResponse.success();
        function.onCallBack(webResponse.toString());
    }

    @Override
    public String getName() {
        return WebApiName.SET_TITLE_API;
    }

}
