/*
 * Handles the map SDK's privacy consent and route navigation events. event drops location-change
 * events unless their switch is on. It then merges the extra values with the event name and
 * description into a new map and logs it under "RouteNavi". For a screen opened from RN it also
 * posts that same map as a notification.
 */
package com.brivitro.fDriver.util;

import android.content.Context;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.NaviSetting;
import com.brivitro.fDriver.zrouter.RoutePlanProtocol;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;

import java.util.HashMap;

/**
 * Navigation events of the route screens: written to the ZMAS log, and for a screen opened from RN
 * also posted to the pages as the notification RoutePlanProtocol.RN_ROUTE_PLAN_EVENT.
 */
public class MapHelper {

    private static final String EVENT_LOCATION_CHANGE = "LocationChange";

    /**
     * 高德地图、导航隐私合规：AMap refuses MapView and AMapNavi until it is told its privacy policy
     * was shown and agreed, so the map screens call this before their first use.
     */
    public static void agreePrivacy(Context context) {
        // Sets both the show and the agree flags for the map SDK and the navigation SDK, since
        // each keeps its own consent state.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        NaviSetting.updatePrivacyShow(context, true, true);
        NaviSetting.updatePrivacyAgree(context, true);
    }

    public static void event(boolean fromRN, String event, String desc, HashMap<String, Object> extra) {
        // 轨迹点变化很频繁，只有打开了轨迹变化日志开关才记录
        if (EVENT_LOCATION_CHANGE.equals(event) && !RNSwitchStatus.LOCATION_CHANGE_LOG_ENABLE) {
            return;
        }
        // A new map, so the caller's extra is never changed; event and desc overwrite any keys of
        // the same name from extra.
        HashMap<String, Object> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("event", event);
        params.put("desc", desc);
        ZZTLogUtil.logEvent("RouteNavi", desc, params);
        if (fromRN) {
            ZMASWindowApiManager.getInstance().postNotify(RoutePlanProtocol.RN_ROUTE_PLAN_EVENT, params);
        }
    }
}
