/*
 * Sets the full-screen close button icon from the style parameter. dark picks the black icon; a
 * null parameter or any other style picks the default icon. It always replies success.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.StyleInfo;

/**
 * 全屏时关闭按钮的样式 {style}：dark 深色图标，其他浅色图标
 */
public class CloseStyleHandler extends JSBridgeHandler<StyleInfo, Object> {

    @Override
    public void handler(StyleInfo info, CallBackFunction f) {
        fragment.setFullScreenCloseImageResource(info != null && info.isDark() ? R.drawable.fp_ic_close_black : R.drawable.ic_zmas_sdk_close);
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.FULL_SCREEN_CLOSE_STYLE;
    }

}
