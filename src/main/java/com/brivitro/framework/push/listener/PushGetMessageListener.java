package com.brivitro.framework.push.listener;

import com.brivitro.framework.push.base.bean.PushMessage;

import java.util.List;

/**
 * @hide
 * @description: 推送消息列表监听器
 */
public interface PushGetMessageListener {
    /**
     * 获取所有消息回调
     *
     * @param messageList
     */
    void onGetAllMessage(List<PushMessage> messageList);

    /**
     * 获取所有消息失败回调
     */
    void onGetMessageFail();
}
