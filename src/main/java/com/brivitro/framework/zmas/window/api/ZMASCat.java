/*
 * Bridges the window's tracking calls to the static ZMAS tracking API. Each method reads its
 * fields from the JSON params, uses the window's Context as the page reference, and reports
 * success as soon as the call returns. trackCat and monitorCat share one helper and differ only in
 * the type string.
 */
package com.brivitro.framework.zmas.window.api;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

/**
 * 埋点：转发给 ZMAS 埋点，页面引用对象为窗口的 Context；
 * 参数 {name, moduleId, pageName, args}，未传 moduleId/pageName 时按该页面登记的值
 */
public class ZMASCat {

    /**
     * 页面埋点，另有 {stayTime} 页面停留时长
     */
    public void pageCat(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        // A page record has no pageName field; only moduleId, name, stayTime and args are read.
        JSONObject params = request.getParams();
        // page takes moduleId before name, while event, custom and track take name first, so the
        // argument order here differs from the methods below.
        com.brivitro.framework.zmas.ZMASCat.page(request.getContext(), params.getString("moduleId"), params.getString("name"),
                params.getLongValue("stayTime"), params.getJSONObject("args"));
        callBack.onCall(null);
    }

    /**
     * 事件埋点
     */
    public void eventCat(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        JSONObject params = request.getParams();
        com.brivitro.framework.zmas.ZMASCat.event(request.getContext(), params.getString("name"), params.getString("moduleId"),
                params.getString("pageName"), params.getJSONObject("args"));
        callBack.onCall(null);
    }

    /**
     * 自定义埋点
     */
    public void customCat(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        JSONObject params = request.getParams();
        com.brivitro.framework.zmas.ZMASCat.custom(request.getContext(), params.getString("name"), params.getString("moduleId"),
                params.getString("pageName"), params.getJSONObject("args"));
        callBack.onCall(null);
    }

    /**
     * 按类型埋点，另有 {type}
     */
    public void trackCat(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        // A missing type field passes null as the type.
        track(request, request.getParams().getString("type"));
        callBack.onCall(null);
    }

    /**
     * 监控埋点，类型为 monitor
     */
    public void monitorCat(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        // Same fields as trackCat, but the type is fixed.
        track(request, "monitor");
        callBack.onCall(null);
    }

    /**
     * fastjson's getString and getJSONObject return null for missing fields, and those nulls go
     * straight to ZMASCat.track.
     */
    private void track(ZMASWindowRequest<JSONObject> request, String type) {
        JSONObject params = request.getParams();
        com.brivitro.framework.zmas.ZMASCat.track(request.getContext(), type, params.getString("name"), params.getString("moduleId"),
                params.getString("pageName"), params.getJSONObject("args"));
    }
}
