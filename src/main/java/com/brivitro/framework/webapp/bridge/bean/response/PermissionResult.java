/*
 * Wraps one granted flag so the reply's data is an object rather than a bare boolean.
 */
package com.brivitro.framework.webapp.bridge.bean.response;

/**
 * canUsePermission 结果
 */
public class PermissionResult {

    // 是否已授权
    public boolean granted;

    public PermissionResult(boolean granted) {
        this.granted = granted;
    }
}
