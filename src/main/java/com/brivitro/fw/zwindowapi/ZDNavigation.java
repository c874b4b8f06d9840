/*
 * Answers native navigation queries from the window API. updateSwitchStatus sets the cat, log and
 * location-log switches. getNativePagePosition reports whether a route page is on top, still alive
 * or gone, by comparing the top activity and LifecycleManager's records by simple class name.
 * setupSdk re-opens a router URL while the map navigation activity is on top.
 */
package com.brivitro.fw.zwindowapi;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AmapRouteActivity;
import com.brivitro.fDriver.App.LifecycleManager;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.map.RoutePlanActivity;
import com.brivitro.fDriver.util.RNSwitchStatus;
import com.brivitro.fDriver.util.ZZTCatUtil;
import com.brivitro.fDriver.util.ZZTLogUtil;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.fw.zrouter.ZRouterUtil;
import com.brivitro.fw.zwindowapi.response.ZWindowResult;

public class ZDNavigation extends BaseZWindowApi {

    public static final String PAGE_ROUTE_NAVIGATION = "RouteNavigationPage";
    public static final String PAGE_ROUTE_PREVIEW = "RoutePreviewPage";

    /**
     * 更新各种开关状态
     */
    public void updateSwitchStatus(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<ZWindowResult<Boolean>> callback) {
        if (request != null && request.getParams() != null) {
            Integer catEnable = request.getParams().getInteger("catEnable");
            if (catEnable != null) {
                // Only the value 1 enables a switch and any other integer disables it; an absent
                // key leaves the switch unchanged. The same rule holds for all three switches.
                ZZTCatUtil.setCatEnable(catEnable == 1);
            }

            Integer logEnable = request.getParams().getInteger("logEnable");
            if (logEnable != null) {
                ZZTLogUtil.setLogEnable(logEnable == 1);
            }

            Integer locationChangeLogEnable = request.getParams().getInteger("locationChangeLogEnable");
            if (locationChangeLogEnable != null) {
                RNSwitchStatus.LOCATION_CHANGE_LOG_ENABLE = locationChangeLogEnable == 1;
            }
        }
        onSuccess(callback, true);
    }

    /**
     * 获取页面位置
     */
    public void getNativePagePosition(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<ZWindowResult<Integer>> callback) {
        if (request != null && request.getParams() != null) {
            String pageName = request.getParams().getString("pageName");
            Class pageClass = null;
            // A null page name is mapped to an empty string so the switch reaches default instead
            // of throwing.
            switch (pageName == null ? "" : pageName) {
                case PAGE_ROUTE_PREVIEW:
                    pageClass = RoutePlanActivity.class;
                    break;
                case PAGE_ROUTE_NAVIGATION:
                    pageClass = AmapRouteActivity.class;
                    break;
                default:
                    break;
            }
            if (pageClass == null) {
                onFail(callback, "暂无传入页面,请检查APP版本或参数");
            } else {
                // Result codes: 0 when the page is the top activity, 1 when LifecycleManager still
                // reports it as valid, -1 otherwise. Activities are matched by simple class name.
                Activity top = LifecycleManager.getManager().getTopActivity();
                if (top != null && TextUtils.equals(top.getClass().getSimpleName(), pageClass.getSimpleName())) {
                    //表示在最上层
                    onSuccess(callback, 0);
                } else {
                    boolean isExist = LifecycleManager.getManager().isValidActivity(pageClass.getSimpleName());
                    if (isExist) {
                        //表示页面存在
                        onSuccess(callback, 1);
                    } else {
                        //表示页面销毁
                        onSuccess(callback, -1);
                    }
                }
            }
        } else {
            onFail(callback, "请求参数异常,请检查参数!!!");
        }
    }

    public void setupSdk(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<ZWindowResult<Boolean>> callback) {
        FLog.d("ZDNavigation-openRouteInNavigation", request.getParams());
        Activity top = LifecycleManager.getManager().getTopActivity();
        // Works only when the top activity is the navigation activity itself; an instance that is
        // finishing or destroyed is reported as closing.
        if (top instanceof AmapRouteActivity) {
            if (top.isFinishing() || top.isDestroyed()) {
                onFail(callback, "导航页面正在关闭");
            } else {
                // 通过打开页面的方式重新传递参数
                if (request.getContext() != null && request.getParams() != null && request.getParams().containsKey("url")) {
                    String url = request.getParams().getString("url");
                    // Success is reported once openPage returns; whether the page accepted the URL
                    // is not checked.
                    ZRouterUtil.openPage(url);
                    onSuccess(callback, true);
                    return;
                }
                // A missing context, parameters or url key gives the same message as having no
                // navigation page open.
                onFail(callback, "参数缺失或者未打开导航页面");
            }
        } else {
            onFail(callback, "参数缺失或者未打开导航页面");
        }
    }
}
