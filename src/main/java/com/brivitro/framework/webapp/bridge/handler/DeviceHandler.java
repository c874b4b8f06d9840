/*
 * Gathers device identity from DeviceUtil and the window size from the activity's display metrics,
 * adds the status bar height, and replies with a DeviceResult. All sizes are raw pixels, with no
 * density conversion.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.util.DisplayMetrics;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.response.DeviceResult;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.framework.zmas.window.api.util.DeviceUtils;

/**
 * 获取设备信息 → {brand, model, deviceId, windowWidth, windowHeight, barHeight}，尺寸单位 px
 */
public class DeviceHandler extends JSBridgeHandler<Object, DeviceResult> {

    @Override
    public void handler(String data, CallBackFunction f) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        DeviceResult result = new DeviceResult();
        result.brand = DeviceUtil.getBrand();
        result.model = DeviceUtil.getModel();
        result.deviceId = DeviceUtil.getDeviceId();
        result.windowWidth = metrics.widthPixels;
        result.windowHeight = metrics.heightPixels;
        // The status bar height comes from DeviceUtils, a separate helper class from the
        // DeviceUtil used above.
        result.barHeight = DeviceUtils.getStatusHeight(activity);
        // createSuccess builds a new response rather than using the inherited webResponse.
        f.onCallBack(WebResponseBean.createSuccess(result).toString());
    }

    @Override
    public String getName() {
        return WebApiName.DEVICE_INFO_API;
    }

}
