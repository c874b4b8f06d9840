/*
 * Requests the camera permission, then starts IDCardEmptyActivity and waits for the IDCardManager
 * singleton to report a result. The listener lives on the shared manager, so any result it reports
 * goes to this call's callback. A later call replaces the listener, and the earlier caller then
 * gets no reply.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.Manifest;
import android.content.Intent;

import com.brivitro.framework.idcard.IDCardBean;
import com.brivitro.framework.idcard.IDCardEmptyActivity;
import com.brivitro.framework.idcard.IDCardManager;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;

/**
 * 身份证识读：打开拍摄页（IDCardEmptyActivity 中转），返回识别到的身份证信息
 */
public class OpenScanIDCardHandler extends JSBridgeHandler<Object, IDCardBean> {

    @Override
    public void handler(String data, CallBackFunction f) {
        requestPermission(granted -> {
            if (granted) {
                // Assigned before startActivity, so a result reported by the started activity
                // always finds this call's listener in place.
                IDCardManager.getInstance().listener = new IDCardManager.IDCardListener() {
                    @Override
                    public void onSuccess(IDCardBean bean) {
                        f.onCallBack(new WebResponseBean<IDCardBean>().success(bean).toString());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The numeric error code is turned into a string for the failure response.
                        f.onCallBack(webResponse.onFail(code + "", msg));
                    }
                };
                activity.startActivity(new Intent(activity, IDCardEmptyActivity.class));
            } else {
                f.onCallBack(webResponse.onFail("1003", getString(R.string.no_permission)));
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public String getName() {
        return WebApiName.OPEN_SCAN_IDCARD;
    }

}
