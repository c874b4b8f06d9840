/*
 * Reuses the contacts permission logic for the RECORD_AUDIO permission.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;

/**
 * 麦克风权限，申请与校验同通讯录权限
 */
public class ZMASPermissionMicrophone extends ZMASPermissionContact {

    public ZMASPermissionMicrophone() {
        super(Manifest.permission.RECORD_AUDIO);
    }
}
