/*
 * Static entry points that a window container calls at each page lifecycle step. Each one forwards
 * the window key unchanged to the matching method of the ZMASWindowLifeCycleManager singleton,
 * which does the dispatch. Nothing is checked or stored in this class.
 */
package com.brivitro.framework.zmas.window.api.manager;

import com.brivitro.framework.zmas.window.api.lifecycle.ZMASWindowLifeCycleManager;

/**
 * 窗口容器上报页面生命周期的入口，key 为窗口对象（如 WebView），交给 ZMASWindowLifeCycleManager 分发
 */
public class ZMASWindowLifeCycle {

    public static void viewWillAppear(Object key) {
        ZMASWindowLifeCycleManager.getInstance().onViewWillAppear(key);
    }

    public static void viewDidAppear(Object key) {
        ZMASWindowLifeCycleManager.getInstance().onViewDidAppear(key);
    }

    public static void viewWillDisappear(Object key) {
        ZMASWindowLifeCycleManager.getInstance().onViewWillDisappear(key);
    }

    public static void viewDidDisappear(Object key) {
        ZMASWindowLifeCycleManager.getInstance().onViewDidDisappear(key);
    }

    public static void viewWillDismiss(Object key) {
        ZMASWindowLifeCycleManager.getInstance().onViewWillDismiss(key);
    }
}
