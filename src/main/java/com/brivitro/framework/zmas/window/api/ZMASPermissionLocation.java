/*
 * Turns the coarse location permission into a granted or denied status for window API callers.
 * applyPermission routes the request through the shared PermissionManager and calls back once it
 * settles, while checkPermission reports the current state without prompting.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;
import android.app.Activity;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.zmas.window.api.permission.ZMASPermissionStatusType;
import com.brivitro.framework.zmas.window.api.response.ZMASPermissionResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

public class ZMASPermissionLocation {

    /**
     * Only coarse location is covered here; fine location is asked for by the Bluetooth permission
     * class instead.
     */
    private final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 定位权限申请
     */
    public void applyPermission(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<ZMASPermissionResult> callBack) {
        PermissionManager.getInstance()
                .request((Activity) request.getContext(), (granted) -> {
                    ZMASPermissionResult result = new ZMASPermissionResult();
                    result.status = granted ? ZMASPermissionStatusType.GRANTED.getType() : ZMASPermissionStatusType.DENIED.getType();
                    callBack.onCall(result);
                }, PERMISSIONS);
    }

    /**
     * 校验权限
     */
    public void checkPermission(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<ZMASPermissionResult> callBack) {
        ZMASPermissionResult result = new ZMASPermissionResult();
        // The state is read synchronously, so the callback fires before this method returns.
        result.status = PermissionManager.getInstance()
                .check((Activity) request.getContext(), PERMISSIONS)
                ? ZMASPermissionStatusType.GRANTED.getType()
                : ZMASPermissionStatusType.DENIED.getType();
        callBack.onCall(result);
    }
}
