/*
 * Callback for a permission request: accept must be implemented; the other two hooks do nothing by
 * default.
 */
package com.brivitro.framework.zmas.scan.permission;

public interface PermissionListener {

    default void settingPass() {
    }

    default void toSetting() {

    }

    void accept(boolean accept);

}
