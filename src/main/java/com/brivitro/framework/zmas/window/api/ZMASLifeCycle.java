/*
 * Registers window callbacks for page and app lifecycle events with the shared lifecycle manager,
 * keyed by the window's Context. None of the methods calls back at registration time. Each
 * callback fires later, once for every matching event, so a single request can be answered many
 * times.
 */
package com.brivitro.framework.zmas.window.api;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.lifecycle.ZMASWindowLifeCycleManager;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.BecameBackListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.BecameForegroundListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.LifeCycleListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewDidDisappearListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewDidListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewWillAppearListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewWillDisappearListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewWillDismissListener;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

/**
 * 窗口生命周期：以窗口的 Context 为 key 注册监听，每次事件发生都回调一次
 */
public class ZMASLifeCycle {

    /**
     * 页面即将出现
     */
    public void activityWillAppear(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<Object> callBack) {
        // The cast picks which listener sub-interface the lambda implements, and that type tells
        // the manager which event it answers.
        put(request, (ViewWillAppearListener) () -> callBack.onCall(null));
    }

    /**
     * 页面已经出现
     */
    public void activityDidAppear(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<Object> callBack) {
        // Same registration pattern as above; only the listener type differs.
        put(request, (ViewDidListener) () -> callBack.onCall(null));
    }

    /**
     * 页面即将消失
     */
    public void activityWillDisappear(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<Object> callBack) {
        // Same registration pattern as above; only the listener type differs.
        put(request, (ViewWillDisappearListener) () -> callBack.onCall(null));
    }

    /**
     * 页面已经消失
     */
    public void activityDidDisappear(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<Object> callBack) {
        // Same registration pattern as above; only the listener type differs.
        put(request, (ViewDidDisappearListener) () -> callBack.onCall(null));
    }

    /**
     * 页面即将销毁
     */
    public void activityDismiss(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<Object> callBack) {
        // Same registration pattern as above; only the listener type differs.
        put(request, (ViewWillDismissListener) () -> callBack.onCall(null));
    }

    /**
     * 应用回到前台
     */
    public void appDidBecomeActive(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<Object> callBack) {
        // The key is still the window's Context, but app-level events reach listeners under every
        // key.
        put(request, (BecameForegroundListener) () -> callBack.onCall(null));
    }

    /**
     * 应用进入后台
     */
    public void appDidEnterBackground(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<Object> callBack) {
        // Same as above, for the app moving to the background.
        put(request, (BecameBackListener) () -> callBack.onCall(null));
    }

    /**
     * 页面事件只分发给 key 相同的监听，前后台事件分发给所有 key
     */
    private void put(ZMASWindowRequest<Object> request, LifeCycleListener listener) {
        // Each call adds a new listener, so calling the same API twice from one window gives two
        // callbacks per event.
        ZMASWindowLifeCycleManager.getInstance().putLifeCycleListener(request.getContext(), listener);
    }
}
