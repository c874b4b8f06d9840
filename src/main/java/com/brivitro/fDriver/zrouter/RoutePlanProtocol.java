/*
 * Handles a router request by opening RoutePlanActivity with the request's nativeParams as
 * extra_data and the ROUTE_PLAN route string as source. It then returns the AMapNavi device id
 * through ZRouterUtil.callback under gaodeDeviceId. Empty or missing native parameters end the
 * call before anything starts.
 */
package com.brivitro.fDriver.zrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.navi.AMapNavi;
import com.brivitro.fDriver.map.RoutePlanActivity;
import com.brivitro.fw.zrouter.ZRouterUtil;
import com.brivitro.router.RouterRequest;
import com.brivitro.router.ZTPRouterProtocol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RoutePlanProtocol extends BaseRouterProtocol implements ZTPRouterProtocol {
    public final static String RN_ROUTE_PLAN_EVENT = "_rn_navi_receive_event";

    @Override
    public void onHandler(Context context, RouterRequest routerRequest) {
        if (routerRequest.nativeParams == null || routerRequest.nativeParams.isEmpty()) {
            return;
        }
        Map<String, Object> params = routerRequest.nativeParams;
        Intent intent = new Intent(context, RoutePlanActivity.class);
        // The cast requires the nativeParams map to be Serializable, as a HashMap is.
        intent.putExtra("extra_data", (Serializable) params);
        intent.putExtra("source", RouterConstant.ROUTE_PLAN);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // The callback is sent as soon as startActivity returns, without waiting for the route
        // plan screen.
        Map<String, String> _data = new HashMap<>();
        _data.put("gaodeDeviceId", AMapNavi.getDeviceId(context));
        ZRouterUtil.callback(_data);
    }
}
