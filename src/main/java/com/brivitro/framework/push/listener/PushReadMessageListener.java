package com.brivitro.framework.push.listener;

/**
 * @hide
 * @description: 消息设置为已读监听器
 */
public interface PushReadMessageListener {
    /**
     * 消息全部设置为已读回调
     */
    void onReadMessage();

    /**
     * 消息全部设置已读失败回调
     *
     * @param error
     */
    void onReadMessageFail(String error);
}
