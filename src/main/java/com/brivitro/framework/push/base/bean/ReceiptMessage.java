/*
 * Receipt record for one message; sendTime defaults to the creation time in milliseconds.
 */
package com.brivitro.framework.push.base.bean;

/**
 * <p>
 * 回执信息<br/>
 * <br/>
 */

public class ReceiptMessage {
    public String registrationId;
    public String msgId;
    public String traceId;
    public String appKey;
    public int type;
    public long sendTime = System.currentTimeMillis();
}
