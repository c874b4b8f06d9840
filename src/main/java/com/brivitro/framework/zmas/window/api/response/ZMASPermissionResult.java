package com.brivitro.framework.zmas.window.api.response;

/**
 * 权限结果
 */
public class ZMASPermissionResult {

    //权限状态，见 ZMASPermissionStatusType
    public String status;
}
