/*
 * A LifeCycleListener subtype whose onChange carries no data about the event.
 */
package com.brivitro.framework.zmas.window.api.lifecycle.listener;

/**
 * 应用切换到后台
 */
public interface BecameBackListener extends LifeCycleListener {

    void onChange();
}
