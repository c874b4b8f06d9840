/*
 * Pairs a list of message IDs with a registration ID, both passed to the constructor.
 */
package com.brivitro.framework.push.base.bean;

import java.util.List;

/**
 * <p>
 * 已读消息ID<br/>
 * <br/>
 */

public class ReadMessage {
    public List<Long> msgId;
    public String registrationId;

    public ReadMessage(List<Long> msgId, String registrationId) {
        this.msgId = msgId;
        this.registrationId = registrationId;
    }
}
