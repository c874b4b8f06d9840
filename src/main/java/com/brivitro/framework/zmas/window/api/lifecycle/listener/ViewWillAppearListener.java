/*
 * A LifeCycleListener subtype; onChange takes no arguments and returns nothing.
 */
package com.brivitro.framework.zmas.window.api.lifecycle.listener;

/**
 * 页面即将出现
 */
public interface ViewWillAppearListener extends LifeCycleListener {

    void onChange();
}
