package com.brivitro.framework.push.listener;

/**
 * @hide
 * @description: 注销推送服务监听器
 */
public interface PushUnregisterListener {
    /**
     * 解注册成功回调
     */
    void onUnRegisterSuccess();

    /**
     * 解注册失败回调
     */
    void onUnRegisterFail();
}
