// Stand-in for com.tbruyelle.rxpermissions2.Permission (RxPermissions 0.9.x, JitPack only): one answer, or several combined into one.
package com.tbruyelle.rxpermissions2;

import java.util.List;

/**
 * Unlike the library's Permission, this stub has no name field; it keeps only the granted and
 * rationale flags.
 */
public class Permission {

    public final boolean granted;
    /**
     * Denied, and the system would still show its dialog next time (not "don't ask again").
     */
    public final boolean shouldShowRequestPermissionRationale;

    Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * Combined: granted if all are, rationale if any has one.
     */
    Permission(List<Permission> permissions) {
        boolean allGranted = true;
        boolean anyRationale = false;
        for (Permission permission : permissions) {
            allGranted &= permission.granted;
            anyRationale |= permission.shouldShowRequestPermissionRationale;
        }
        this.granted = allGranted;
        this.shouldShowRequestPermissionRationale = anyRationale;
    }
}
