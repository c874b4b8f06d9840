package com.brivitro.fDriver.util;

import com.brivitro.fDriver.zrouter.RoutePlanProtocol;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;

import java.util.HashMap;

/**
 * Navigation events of the route screens: written to the ZMAS log, and for a screen opened from RN
 * also posted to the pages as the notification RoutePlanProtocol.RN_ROUTE_PLAN_EVENT.
 */
public class MapHelper {

    private static final String EVENT_LOCATION_CHANGE = "LocationChange";

    public static void event(boolean fromRN, String event, String desc, HashMap<String, Object> extra) {
        // 轨迹点变化很频繁，只有打开了轨迹变化日志开关才记录
        if (EVENT_LOCATION_CHANGE.equals(event) && !RNSwitchStatus.LOCATION_CHANGE_LOG_ENABLE) {
            return;
        }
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
