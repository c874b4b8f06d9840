/*
 * Reports whether the app holds both the Bluetooth and fine location permissions as a granted or
 * denied status to a window API callback. applyPermission asks the shared PermissionManager for
 * them and answers once the request completes, while checkPermission only reads the current state
 * and answers at once. Both cast the request context to Activity, so a non-Activity context throws
 * ClassCastException before the callback runs.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;
import android.app.Activity;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.zmas.window.api.permission.ZMASPermissionStatusType;
import com.brivitro.framework.zmas.window.api.response.ZMASPermissionResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

public class ZMASPermissionBluetooth {

    /**
     * Requested and checked as one set, so the status is granted only when the manager reports
     * true for the whole set.
     */
    private final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 蓝牙权限申请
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
        result.status = PermissionManager.getInstance()
                .check((Activity) request.getContext(), PERMISSIONS)
                ? ZMASPermissionStatusType.GRANTED.getType()
                : ZMASPermissionStatusType.DENIED.getType();
        callBack.onCall(result);
    }
}
