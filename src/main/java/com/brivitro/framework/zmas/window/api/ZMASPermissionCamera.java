/*
 * Exposes the camera permission to window API callers as a granted or denied status. Unlike the
 * sibling permission classes, it builds a new ZMASPermission bound to the request's Activity on
 * each call instead of using the shared PermissionManager. applyPermission answers from the
 * request's result callback, while checkPermission reads the state and answers synchronously
 * within the same call.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;
import android.app.Activity;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.scan.permission.ZMASPermission;
import com.brivitro.framework.zmas.window.api.permission.ZMASPermissionStatusType;
import com.brivitro.framework.zmas.window.api.response.ZMASPermissionResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

public class ZMASPermissionCamera {

    private final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * 拍照权限申请
     */
    public void applyPermission(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<ZMASPermissionResult> callBack) {
        // A fresh helper is made per call, so nothing is kept between requests; the context must
        // be an Activity or the cast throws.
        new ZMASPermission((Activity) request.getContext())
                .request(PERMISSIONS, (granted) -> {
                    ZMASPermissionResult params = new ZMASPermissionResult();
                    params.status = granted ? ZMASPermissionStatusType.GRANTED.getType() : ZMASPermissionStatusType.DENIED.getType();
                    callBack.onCall(params);
                });
    }

    /**
     * 校验权限
     */
    public void checkPermission(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<ZMASPermissionResult> callBack) {
        ZMASPermissionResult result = new ZMASPermissionResult();
        result.status = new ZMASPermission((Activity) request.getContext())
                .check(PERMISSIONS)
                ? ZMASPermissionStatusType.GRANTED.getType()
                : ZMASPermissionStatusType.DENIED.getType();
        callBack.onCall(result);
    }
}
