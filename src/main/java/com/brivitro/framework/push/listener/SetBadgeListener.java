package com.brivitro.framework.push.listener;

/**
 * @hide
 * @description: 设置角标监听器
 */
public interface SetBadgeListener {
    /**
     * 设置角标成功回调
     */
    void onSetBadge();

    /**
     * 设置角标失败回调
     *
     * @param error
     */
    void onSetBadgeFail(String error);
}
