package com.brivitro.framework.webapp.ui.title;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;

/**
 * Common operations every navigation bar style supports; style-specific extras live in
 * sub-interfaces.
 */
public interface IWebNavigationBar {

    /**
     * Shared key for the default choice.
     */
    String DEFAULT = "default";

    /**
     * 设置导航条的主题
     *
     * @param resourceId
     */
    void setTheme(@IdRes int resourceId);

    /**
     * 标题的文本内容
     *
     * @param title
     */
    void setTitle(String title);


    /**
     * 设置标题的颜色
     *
     * @param color
     */
    void setTitleColor(@ColorInt int color);

    /**
     * 设置标题文本的大小
     *
     * @param size
     */
    void setTitleSize(float size);

    /**
     * 设置返回键的点击事件
     *
     * @param listener
     */
    void setBackClickListener(View.OnClickListener listener);

    /**
     * 设置关闭键的点击事件
     *
     * @param listener
     */
    void setCloseClickListener(View.OnClickListener listener);

    /**
     * 设置更多键的点击事件
     *
     * @param listener
     */
    void setMoreClickListener(View.OnClickListener listener);

    /**
     * 设置更多按键的角标
     *
     * @param num
     */
    default void setMoreBadgeNumber(int num){}
}
