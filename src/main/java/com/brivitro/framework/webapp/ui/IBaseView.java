/*
 * Screen contract for permission requests, waiting and progress dialogs, dismissal and toasts;
 * H5AbstractFragment implements it by delegating to ViewHelper.
 */
package com.brivitro.framework.webapp.ui;

import com.brivitro.framework.PermissionManager;

/**
 * 页面基础能力：权限申请、加载框、提示
 */
public interface IBaseView {

    void requestPermission(PermissionManager.PermissionsListener listener, String... permissions);

    void showWaiting();

    void showProgress(int resId);

    void showProgress(String message);

    void dismiss();

    void toast(int resId);

    void toast(String message);
}
