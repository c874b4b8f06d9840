package com.brivitro.framework.zmas.window.api.manager;

/**
 * 埋点事件适配器，由宿主通过 ZMASWindowApiManager.setWindowCatEventAdapter 设置
 */
public interface ZMASWindowCatEventAdapter {
}
