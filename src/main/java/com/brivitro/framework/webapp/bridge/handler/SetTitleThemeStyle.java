/*
 * Forwards the requested theme to the fragment's setTitleTheme and replies success. Only a missing
 * payload fails with 1004; the theme value is not checked here, so any value reaches
 * setTitleTheme.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.ThemeStyleInfo;

/**
 * 设置导航栏主题风格 {theme}
 */
public class SetTitleThemeStyle extends JSBridgeHandler<ThemeStyleInfo, Object> {

    @Override
    public void handler(ThemeStyleInfo info, CallBackFunction f) {
        if (info == null) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        fragment.setTitleTheme(info.getTheme());
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.SET_THEME_STYLE;
    }

}
