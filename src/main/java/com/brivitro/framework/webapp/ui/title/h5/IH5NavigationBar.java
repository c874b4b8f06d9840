/*
 * Adds H5-style controls to IWebNavigationBar. The back, close and more buttons each accept text,
 * a text color, a text size, an image URL and a visibility. Image sizes can be set for the back
 * and more buttons, and so can the bar background. Custom NavigationBarActionView buttons can be
 * appended to the back area or the menu area, and each area has a clear call that removes them
 * again.
 */
package com.brivitro.framework.webapp.ui.title.h5;

import androidx.annotation.ColorInt;

import com.brivitro.framework.webapp.ui.title.IWebNavigationBar;
import com.brivitro.framework.webapp.ui.title.view.NavigationBarActionView;

/**
 * H5 风格导航栏：返回、关闭、更多按键可定制文字和图片，并支持自定义按钮
 */
public interface IH5NavigationBar extends IWebNavigationBar {

    /**
     * 设置返回按键的图片
     */
    void setBackUrl(String url);

    void setBackText(String text);

    void setBackTextColor(@ColorInt int color);

    void setBackTextSize(float size);

    void setBackVisibility(int visibility);

    void setCloseText(String text);

    void setCloseTextColor(@ColorInt int color);

    void setCloseTextSize(float size);

    /**
     * 设置关闭按键的图片
     */
    void setCloseUrl(String url);

    void setCloseVisibility(int visibility);

    void setMoreText(String text);

    void setMoreTextColor(@ColorInt int color);

    void setMoreTextSize(float size);

    /**
     * 设置更多按键的图片
     */
    void setMoreUrl(String url);

    void setMoreVisibility(int visibility);

    /**
     * 返回菜单中追加自定义按钮
     */
    void addBackLayoutAction(NavigationBarActionView... actionView);

    /**
     * Counterpart of addBackLayoutAction; it removes the custom buttons that were appended to the
     * back area.
     */
    void clearBackLayoutAction();

    /**
     * 更多菜单中追加自定义按钮
     */
    void addMenuLayoutAction(NavigationBarActionView... actionView);

    /**
     * Counterpart of addMenuLayoutAction; it removes the custom buttons that were appended to the
     * more menu.
     */
    void clearMenuLayoutAction();

    /**
     * 返回按键图片的大小，小于等于0的边保持原值
     */
    void setBackViewSize(int w, int h);

    /**
     * 更多按键图片的大小，小于等于0的边保持原值
     */
    void setMoreViewSize(int w, int h);

    /**
     * 导航栏布局的背景色
     */
    void setBackgroundLayoutColor(@ColorInt int color);
}
