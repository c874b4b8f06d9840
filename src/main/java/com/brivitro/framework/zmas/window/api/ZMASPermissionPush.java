/*
 * Checks and requests the read external storage and phone state permissions as one set, mapping
 * the manager's single boolean to a granted or denied status for window API callers.
 * applyPermission delivers the status from the request's completion callback, whereas
 * checkPermission delivers it synchronously.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;
import android.app.Activity;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.zmas.window.api.permission.ZMASPermissionStatusType;
import com.brivitro.framework.zmas.window.api.response.ZMASPermissionResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

public class ZMASPermissionPush {

    /**
     * Read external storage also appears in the photo permission set, so a grant made through
     * either class counts toward both checks.
     */
    private final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * 推送服务权限申请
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
        // No prompt is shown here; only the current state is read.
        result.status = PermissionManager.getInstance()
                .check((Activity) request.getContext(), PERMISSIONS) ? ZMASPermissionStatusType.GRANTED.getType() : ZMASPermissionStatusType.DENIED.getType();
        callBack.onCall(result);
    }
}
