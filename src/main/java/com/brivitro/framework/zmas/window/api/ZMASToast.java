/*
 * Shows a short message toast with an optional success or error icon. Once the attempt to show it
 * is over, the callback gets null, even if showing threw.
 */
package com.brivitro.framework.zmas.window.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.request.ZMASToastBean;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.router.app.AppActivityManager;

public class ZMASToast {

    private static final String SUCCESS = "success";

    private static final String ERROR = "error";

    /**
     * 展示 toast 弹窗
     */
    public void showToast(ZMASWindowRequest<ZMASToastBean> request, ZMASWindowApiCallBack<Object> callBack) {
        Context context;
        if (request.getContext() instanceof Activity) {
            context = request.getContext();
        } else {
            // A non-Activity context is swapped for the top Activity only when the global flag is
            // set; otherwise it stays, and the cast below fails.
            context = request.getParams().global ? AppActivityManager.getInstance().getTopActivity() : request.getContext();
        }
        // -1 is passed when the type is neither success nor error.
        int icon = -1;
        if (TextUtils.equals(SUCCESS, request.getParams().type)) {
            icon = R.mipmap.icon_zmas_toast_success;
        } else if (TextUtils.equals(ERROR, request.getParams().type)) {
            icon = R.mipmap.icon_zmas_toast_error;
        }
        try {
            // A failure here, including the cast of a non-Activity context, is printed and
            // swallowed so the callback still runs.
            new com.brivitro.framework.zmas.window.api.toast.ZMASToast((Activity) context)
                    .setMessage(request.getParams().title)
                    .setIcon(icon)
                    .setDuration(request.getParams().duration)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        callBack.onCall(null);
    }
}
