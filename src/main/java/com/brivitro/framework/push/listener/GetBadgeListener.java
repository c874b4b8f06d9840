package com.brivitro.framework.push.listener;

/**
 * @hide
 * @description: 获取角标监听器
 */
public interface GetBadgeListener {
    /**
     * 获取角标成功回调
     *
     * @param number badgeNumber
     */
    void onGetBadge(int number);

    /**
     * 获取角标失败回调
     *
     * @param error
     */
    void onGetBadgeFail(String error);
}
