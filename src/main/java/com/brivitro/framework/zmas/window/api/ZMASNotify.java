/*
 * Window API for named notifications between windows. Listeners are stored under the window's
 * Context and a name, postNotify reaches every listener added under that name, and removal affects
 * only the calling window's listener for that name.
 */
package com.brivitro.framework.zmas.window.api;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

import java.util.Map;

/**
 * 跨窗口通知：监听以窗口的 Context 为标识，Activity 销毁时由 ZMASNotifyManager 移除
 */
public class ZMASNotify {

    /**
     * 添加通知监听，参数 {name}；每次收到通知都回调一次通知内容
     */
    public void notifyAdd(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Map<String, Object>> callBack) {
        // No reply is sent when the listener is added; the callback runs only when a matching
        // notification is posted, once per post.
        ZMASWindowApiManager.getInstance().addNotifyListener(request.getContext(), request.getParams().getString("name"), dataMap -> callBack.onCall(dataMap));
    }

    /**
     * 发布通知，参数 {name, params}
     */
    public void notifyPost(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        // A missing params field posts null as the notification content.
        ZMASWindowApiManager.getInstance().postNotify(request.getParams().getString("name"), request.getParams().getJSONObject("params"));
        callBack.onCall(null);
    }

    /**
     * 移除本窗口该名称的通知监听，参数 {name}
     */
    public void notifyRemove(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        // Only this window's listener for the name is removed; other windows listening under the
        // same name keep theirs.
        ZMASWindowApiManager.getInstance().removeNotifyListener(request.getContext(), request.getParams().getString("name"));
        callBack.onCall(null);
    }
}
