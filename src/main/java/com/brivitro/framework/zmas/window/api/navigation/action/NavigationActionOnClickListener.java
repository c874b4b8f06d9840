/*
 * A single click callback with no arguments for one navigation bar button.
 */
package com.brivitro.framework.zmas.window.api.navigation.action;

/**
 * @desc ZMAS 导航栏 单个按钮点击事件
 */
public interface NavigationActionOnClickListener {

    void onClick();
}
