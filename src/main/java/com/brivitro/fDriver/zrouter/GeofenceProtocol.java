/*
 * Handles a router request by opening MapActivity with the request's nativeParams as the
 * extra_data extra. It then reports the AMapNavi device id through ZRouterUtil.callback under
 * gaodeDeviceId. Requests without native parameters are ignored and get no callback.
 */
package com.brivitro.fDriver.zrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.navi.AMapNavi;
import com.brivitro.fDriver.map.MapActivity;
import com.brivitro.fw.zrouter.ZRouterUtil;
import com.brivitro.router.RouterRequest;
import com.brivitro.router.ZTPRouterProtocol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GeofenceProtocol extends BaseRouterProtocol implements ZTPRouterProtocol {

    @Override
    public void onHandler(Context context, RouterRequest routerRequest) {
        if (routerRequest.nativeParams == null || routerRequest.nativeParams.isEmpty()) {
            return;
        }
        Map<String, Object> params = routerRequest.nativeParams;
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("extra_data", (Serializable) params);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        Map<String, String> _data = new HashMap<>();
        _data.put("gaodeDeviceId", AMapNavi.getDeviceId(context));
        ZRouterUtil.callback(_data);
    }

}
