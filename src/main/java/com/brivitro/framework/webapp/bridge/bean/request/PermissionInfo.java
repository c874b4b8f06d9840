/*
 * Carries one permission name, in full or short form, to be checked.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * canUsePermission 参数
 */
public class PermissionInfo {

    // 权限名，如 android.permission.CAMERA 或 CAMERA
    private String permission;

    public String getPermission() {
        return permission;
    }
}
