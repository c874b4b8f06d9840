package com.brivitro.framework.zmas.window.api.navigation.action;

import com.brivitro.framework.zmas.window.api.request.ZMASNavigatorBean;

/**
 * @desc ZMAS 导航栏 自定义导航栏按钮点击事件
 */
public interface CustomNavigationActionsOnClickListener {
    /**
     * 导航按钮 点击事件
     *
     * @param position 按钮的位置标识
     * @param buttons  按钮数据源
     */
    void onClick(int position, ZMASNavigatorBean.ZNavigatorItemButtons buttons);
}
