/*
 * A LifeCycleListener subtype; onChange takes no arguments and returns nothing.
 */
package com.brivitro.framework.zmas.window.api.lifecycle.listener;

/**
 * 页面即将消失
 */
public interface ViewWillDisappearListener extends LifeCycleListener {

    void onChange();
}
