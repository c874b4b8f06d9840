/*
 * Normalizes a permission name sent by the page and requests it through the base class. The reply
 * is always a success whose payload carries the granted flag, so a denial is not an error here.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.text.TextUtils;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.request.PermissionInfo;
import com.brivitro.framework.webapp.bridge.bean.response.PermissionResult;

import java.util.Locale;

/**
 * 权限检测 {permission}：未授权时向用户申请 → {granted}
 * 权限名可省略 "android.permission." 前缀，如 camera
 */
public class PermissonHandler extends JSBridgeHandler<PermissionInfo, PermissionResult> {

    @Override
    public void handler(PermissionInfo info, CallBackFunction f) {
        if (info == null || TextUtils.isEmpty(info.getPermission())) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        String permission = info.getPermission();
        // A name with no dot is short form, so camera becomes android.permission.CAMERA. Any name
        // containing a dot, such as android.permission.RECORD_AUDIO, passes through unchanged,
        // including its case.
        if (!permission.contains(".")) {
            permission = "android.permission." + permission.toUpperCase(Locale.ROOT);
        }
        requestPermission(granted -> f.onCallBack(WebResponseBean.createSuccess(new PermissionResult(granted)).toString()), permission);
    }

    @Override
    public String getName() {
        return WebApiName.CHECK_PERMISSIONS;
    }

}
