/*
 * A LifeCycleListener subtype; onChange receives no arguments describing the disappearance.
 */
package com.brivitro.framework.zmas.window.api.lifecycle.listener;

/**
 * 页面已经消失
 */
public interface ViewDidDisappearListener extends LifeCycleListener {

    void onChange();
}
