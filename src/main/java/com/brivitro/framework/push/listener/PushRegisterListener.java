package com.brivitro.framework.push.listener;

/**
 * @hide
 * @description: 注册推送服务监听器
 */
public interface PushRegisterListener {
    /**
     * 获取用户id回调
     *
     * @return 用户id
     */
    String getUserId();

    /**
     * 注册成功回调
     *
     * @param registerId 注册token
     */
    void onRegisterSuccess(String registerId);

    /**
     * 注册失败回调
     *
     * @param errors
     */
    void onRegisterFail(String errors);
}
