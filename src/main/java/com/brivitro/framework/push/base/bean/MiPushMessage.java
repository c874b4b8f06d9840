/*
 * Plain holder whose only state is the public content string; it has no logic.
 */
package com.brivitro.framework.push.base.bean;

/**
 * <p>
 * 小米推送消息<br/>
 * <br/>
 * Copied from the Xiaomi SDK's MiPushMessage by a Gson round trip (PushUtil.getMiPushData), so the
 * field keeps the SDK's name.<br/>
 * content:消息内容（透传的 notificationExtras）<br/>
 */
public class MiPushMessage {
    public String content;
}
