package com.brivitro.framework.zmas.window.api.lifecycle.listener;

/**
 * 页面生命周期监听的公共类型，具体事件见各子接口
 */
public interface LifeCycleListener {
}
