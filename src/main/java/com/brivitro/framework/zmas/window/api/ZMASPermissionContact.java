/*
 * Window API that requests or checks a fixed set of Android runtime permissions, contacts by
 * default. The result is mapped to a GRANTED or DENIED status code. Subclasses reuse both methods
 * by passing their own permissions to the package-private constructor.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;
import android.app.Activity;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.zmas.window.api.permission.ZMASPermissionStatusType;
import com.brivitro.framework.zmas.window.api.response.ZMASPermissionResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

/**
 * 通讯录权限
 */
public class ZMASPermissionContact {

    /**
     * Set once by the constructor; both methods pass the whole array, so granted means every
     * listed permission.
     */
    private final String[] PERMISSIONS;

    public ZMASPermissionContact() {
        this(Manifest.permission.READ_CONTACTS);
    }

    /**
     * 同样方式申请、校验其他权限（如麦克风）
     */
    ZMASPermissionContact(String... permissions) {
        PERMISSIONS = permissions;
    }

    /**
     * 权限申请
     */
    public void applyPermission(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<ZMASPermissionResult> callBack) {
        PermissionManager.getInstance()
                .request((Activity) request.getContext(), (granted) -> {
                    // The result is sent asynchronously, after the user has answered the system
                    // dialog.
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
        // Checking runs synchronously and shows no dialog; the result is sent at once.
        result.status = PermissionManager.getInstance()
                .check((Activity) request.getContext(), PERMISSIONS)
                ? ZMASPermissionStatusType.GRANTED.getType()
                : ZMASPermissionStatusType.DENIED.getType();
        callBack.onCall(result);
    }
}
