package com.brivitro.parklocation.client;

/**
 * 定位状态监听
 */
public interface LocationStateListener {

    /**
     * 初始化完成
     */
    void onInitFinished();

    /**
     * 定位异常
     * @param msg 异常信息
     */
    void onException(String msg);
}
