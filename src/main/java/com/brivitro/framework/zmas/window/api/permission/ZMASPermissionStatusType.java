/*
 * Two permission states, each carrying a lowercase string for a result's status field; getType
 * returns it.
 */
package com.brivitro.framework.zmas.window.api.permission;

/**
 * 权限状态，对应 ZMASPermissionResult.status
 */
public enum ZMASPermissionStatusType {
    GRANTED("granted"),
    DENIED("denied");

    private final String type;

    ZMASPermissionStatusType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
