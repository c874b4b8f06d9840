/*
 * A LifeCycleListener subtype whose onChange carries no data about the event.
 */
package com.brivitro.framework.zmas.window.api.lifecycle.listener;

/**
 * 应用切换到前台
 */
public interface BecameForegroundListener extends LifeCycleListener {

    void onChange();
}
