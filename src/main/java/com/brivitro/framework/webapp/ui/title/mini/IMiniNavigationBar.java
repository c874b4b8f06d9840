package com.brivitro.framework.webapp.ui.title.mini;

import android.view.View;

import com.brivitro.framework.webapp.ui.title.IWebNavigationBar;

/**
 * 小程序风格导航栏：多一个回到首页的按键
 */
public interface IMiniNavigationBar extends IWebNavigationBar {

    /**
     * 设置主页按键的点击事件
     */
    void setHomeClickListener(View.OnClickListener listener);

    /**
     * 设置主页按键的显示
     */
    void setHomeVisibility(int visibility);
}
