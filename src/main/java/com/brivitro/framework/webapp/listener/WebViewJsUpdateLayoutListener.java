/*
 * Host-side contract for changing native chrome on a page's behalf: full screen, navigation
 * hiding, and the menu, back, close and title parts of the title bar, each set by its own method.
 * Texts, sizes and colors arrive as String, float and int. Back and close images come as Strings,
 * while the full-screen close image is an int resource id. Click handlers are plain
 * View.OnClickListener instances.
 */
package com.brivitro.framework.webapp.listener;

import android.view.View;

/**
 * JavaScript更新原生布局（显示隐藏原生状态栏、修改状态栏背景颜色、状态栏标题内容、颜色、字体等）
 */
public interface WebViewJsUpdateLayoutListener {

    /**
     * 全屏
     */
    void onFullScreen();

    /**
     * 隐藏导航栏
     */
    void setHideNavigation(boolean includeTranslucent);

    /**
     * 全屏时关闭按钮图片
     */
    void setFullScreenCloseImageResource(int resid);

    /**
     * 菜单（更多）可见性
     */
    void setMenuVisibility(int menuVisibility);

    void setMenuText(String menuText);

    void setMenuTextOnClickListener(View.OnClickListener menuClickListener);

    /**
     * 导航栏主题
     */
    void setTitleTheme(int titleTheme);

    void setBackText(String backText);

    void setBackTextSize(float backTextSize);

    void setBackTextColor(int backTextColor);

    void setBackImage(String backImage);

    void setBackTextOnClickListener(View.OnClickListener backClickListener);

    void setCloseText(String closeText);

    void setCloseTextSize(float closeTextSize);

    void setCloseTextColor(int closeTextColor);

    void setCloseImage(String closeImage);

    void setTitleText(String titleText);

    void setTitleTextSize(float titleTextSize);

    void setTitleTextColor(int titleTextColor);

    void setTitleBackgroundColor(int backgroundColor);
}
