/*
 * Works only when the hosting activity is a ZWAScanActivity; in any other activity it fails with
 * 1005.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.scan.ZWAScanActivity;

/**
 * 开关闪光灯：仅在连续扫码页（ZWAScanActivity 上层的 H5）有效，与点击扫码页的闪光灯按钮相同
 */
public class SwitchFlashLightHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        if (activity instanceof ZWAScanActivity) {
            // performClick toggles the light, so two calls bring it back to its starting state.
            // The reply never says whether the light is now on or off.
            activity.findViewById(R.id.img_flash_light).performClick();
            f.onCallBack(webResponse.onSuccess());
        } else {
            f.onCallBack(webResponse.onFail("1005", "当前页面不是扫码页，无法开关闪光灯"));
        }
    }

    @Override
    public String getName() {
        return WebApiName.FLASH_LIGHT;
    }

}
