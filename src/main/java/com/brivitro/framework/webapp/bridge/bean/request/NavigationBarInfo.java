/*
 * Single visibility flag read by NavigationBarHandler; a missing value means the bar is shown.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * setNavigationStatus 参数
 */
public class NavigationBarInfo {

    // true 隐藏导航栏，false 显示
    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }
}
