/*
 * A LifeCycleListener subtype; onChange receives no arguments describing the appearance.
 */
package com.brivitro.framework.zmas.window.api.lifecycle.listener;

/**
 * 页面已经出现
 */
public interface ViewDidListener extends LifeCycleListener {

    void onChange();
}
