/*
 * A LifeCycleListener subtype; onChange is its only method and takes no arguments.
 */
package com.brivitro.framework.zmas.window.api.lifecycle.listener;

/**
 * 页面即将销毁，之后该页面的监听全部移除
 */
public interface ViewWillDismissListener extends LifeCycleListener {

    void onChange();
}
