/*
 * Carries a history flag, a registration ID and a message ID, all passed to the constructor; the
 * fields stay public and can be changed afterwards.
 */
package com.brivitro.framework.push.base.bean;

/**
 * <p>
 * 是否从服务器端获取之前的消息(在线消息)<br/>
 */

public class GetMessage {
    public boolean history;
    public String registrationId;
    public Long msgId;

    public GetMessage(boolean history, String registrationId, Long msgId) {
        this.history = history;
        this.registrationId = registrationId;
        this.msgId = msgId;
    }
}
