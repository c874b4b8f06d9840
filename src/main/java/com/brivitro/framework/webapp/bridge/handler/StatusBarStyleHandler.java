/*
 * Switches the status bar icon style from the request's dark flag and replies success every time.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.StyleInfo;

/**
 * 设置状态栏文字图标颜色 {style}：dark 深色，其他浅色
 */
public class StatusBarStyleHandler extends JSBridgeHandler<StyleInfo, Object> {

    @Override
    public void handler(StyleInfo info, CallBackFunction f) {
        // The names look inverted relative to the request: dark selects setStatusBarLightMode, and
        // anything else, including no payload, selects setStatusBarDarkMode.
        if (info != null && info.isDark()) {
            StatusBarUtil.setStatusBarLightMode(activity);
        } else {
            StatusBarUtil.setStatusBarDarkMode(activity);
        }
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.FULL_SCREEN_STATUSBAR_STYLE;
    }

}
