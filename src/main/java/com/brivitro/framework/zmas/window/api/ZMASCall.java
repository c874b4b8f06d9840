/*
 * Window API that opens the system dialer with a number filled in, leaving the actual call to the
 * user.
 */
package com.brivitro.framework.zmas.window.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

/**
 * 拨打电话：打开系统拨号页并填入号码，由用户确认拨出
 */
public class ZMASCall {

    /**
     * 拨号，参数 {phone}
     */
    public void callLink(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        Context context = request.getContext();
        // ACTION_DIAL only shows the number and does not place a call, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + request.getParams().getString("phone")));
        // 非 Activity 的 Context 需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no activity can handle the intent, startActivity throws and the callback below is not
        // reached.
        context.startActivity(intent);
        // Success is reported as soon as the dialer is launched, not when or whether a call is
        // made.
        callBack.onCall(null);
    }
}
