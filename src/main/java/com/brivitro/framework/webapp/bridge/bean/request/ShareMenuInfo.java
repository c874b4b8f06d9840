/*
 * Single flag; a missing value stays false, so the menu is hidden.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * 分享菜单（导航栏"更多"按钮）是否显示
 */
public class ShareMenuInfo {

    private boolean show;

    public boolean isShow() {
        return show;
    }
}
