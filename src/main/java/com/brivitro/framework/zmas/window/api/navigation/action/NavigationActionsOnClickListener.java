package com.brivitro.framework.zmas.window.api.navigation.action;

/**
 * @desc ZMAS 导航栏 按钮组点击事件
 */
public interface NavigationActionsOnClickListener {
    /**
     * 导航按钮 点击事件
     *
     * @param position 按钮的位置
     * @param action   按钮样式
     */
    void onClick(int position, ActionStyle action);
}
