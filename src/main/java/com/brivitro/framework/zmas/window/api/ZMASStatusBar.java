/*
 * Handles status bar requests from window pages. Each method resolves the target Activity from the
 * request context, changes that Activity's window or status bar mode, and then always answers the
 * callback with null. Hiding toggles the fullscreen window flag. Style sends "dark" (also the
 * default when style is null) to light mode and any other value to dark mode, both through
 * StatusBarUtil.
 */
package com.brivitro.framework.zmas.window.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.request.ZMASStatusBarBean;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.router.app.AppActivityManager;

/**
 * 状态栏
 */
public class ZMASStatusBar {

    private static final String STYLE_DARK = "dark";

    /**
     * 隐藏/显示状态栏
     */
    public void statusBarHidden(ZMASWindowRequest<ZMASStatusBarBean.Hidden> request, ZMASWindowApiCallBack<Object> callBack) {
        // When no Activity can be resolved, the flag change is skipped but the callback below
        // still fires, so the caller is never left waiting.
        Activity activity = getActivity(request.getContext());
        if (activity != null) {
            Window window = activity.getWindow();
            if (request.getParams().hidden) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        callBack.onCall(null);
    }

    /**
     * 设置状态栏文字颜色
     */
    public void statusBarStyle(ZMASWindowRequest<ZMASStatusBarBean.Style> request, ZMASWindowApiCallBack<Object> callBack) {
        Activity activity = getActivity(request.getContext());
        // A null style falls back to "dark". For example, style "light" fails the equals check and
        // takes the else branch.
        String style = request.getParams().style == null ? STYLE_DARK : request.getParams().style;
        // dark 为深色文字图标，用于浅色状态栏
        if (TextUtils.equals(STYLE_DARK, style)) {
            // Light mode here means dark text and icons, so a null style ends in
            // setStatusBarLightMode.
            StatusBarUtil.setStatusBarLightMode(activity);
        } else {
            StatusBarUtil.setStatusBarDarkMode(activity);
        }
        callBack.onCall(null);
    }

    /**
     * 不是 Activity 的 Context（如 Flutter 的 Application）改用最上层页面
     */
    private Activity getActivity(Context context) {
        // An Activity context is used directly; any other context falls through to the top
        // Activity.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return AppActivityManager.getInstance().getTopActivity();
    }
}
