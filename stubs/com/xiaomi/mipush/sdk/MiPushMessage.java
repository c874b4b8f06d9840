// Stand-in for com.xiaomi.mipush.sdk.MiPushMessage (Xiaomi MiPush SDK, a vendor download only): a pushed message; field names as the SDK's (the app copies it by Gson).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * This stub has no setters and no getExtra map, unlike the SDK's class. Its fields are only set by
 * reflection such as Gson; otherwise they stay null or 0.
 */
public class MiPushMessage implements Serializable {

    private String messageId;
    private int passThrough;
    private String alias;
    private String userAccount;
    private String content;
    private String description;
    private String title;
    private String category;
    private int notifyType;
    private int notifyId;

    public String getMessageId() {
        return messageId;
    }

    /**
     * 1 for a pass-through message, 0 for a notification.
     */
    public int getPassThrough() {
        return passThrough;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public int getNotifyId() {
        return notifyId;
    }
}
