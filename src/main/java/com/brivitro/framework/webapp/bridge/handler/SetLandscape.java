/*
 * Locks the activity orientation from the landscape flag and replies success in every case.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.content.pm.ActivityInfo;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.bean.request.LandscapeInfo;

/**
 * 横竖屏切换 {landscape}：true 横屏，false 竖屏
 */
public class SetLandscape extends JSBridgeHandler<LandscapeInfo, Object> {

    @Override
    public void handler(LandscapeInfo info, CallBackFunction f) {
        // A missing payload and false both give portrait. The orientation is locked either way;
        // sensor rotation is never restored here.
        activity.setRequestedOrientation(info != null && info.isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return "setLandscape";
    }

}
