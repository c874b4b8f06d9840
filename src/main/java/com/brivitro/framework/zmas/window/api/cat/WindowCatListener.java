package com.brivitro.framework.zmas.window.api.cat;

/**
 * 窗口埋点监听，按窗口对象注册在 ZMASWindowApiManager
 */
public interface WindowCatListener {
}
