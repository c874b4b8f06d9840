/*
 * Holds one pushed message: sender, receiver, send time, type, title, content, a document URL,
 * read status and extra parameters. Fields are private and are only read through getters. The int
 * constants name the message types and the two status values.
 */
package com.brivitro.framework.push.base.bean;

import java.util.Date;
import java.util.Map;

/**
 * <p>
 * 消息实体类<br/>
 * <br/>
 */

public class PushMessage {
    /**
     * 消息类型：文字
     */
    public static final int TYPE_TEXT = 0;
    /**
     * 消息类型：图片
     */
    public static final int TYPE_IMG = 1;
    /**
     * 消息类型：附件
     */
    public static final int TYPE_FILE = 2;
    /**
     * 消息类型：视频
     */
    public static final int TYPE_VIDEO = 3;

    /**
     * 未读(送达)
     */
    public static final int STATUS_UNREAD = 0;
    /**
     * 已读
     */
    public static final int STATUS_READ = 1;

    private Long msgId;
    private String senderId;
    private String receiverId;
    private Date sendTime;
    private String type;
    private String title;
    private String content;
    private String docUrl;
    /**
     * Starts as STATUS_UNREAD, so a message whose status is never given a value counts as unread
     * in isReaded.
     */
    private Integer status = STATUS_UNREAD;
    private Map<String, Object> extraParams;

    public Long getMsgId() {
        return msgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    /**
     * Unboxes the Integer status to compare it with STATUS_READ, so status must not be null; any
     * value other than 1 gives false.
     */
    public boolean isReaded() {
        return status == STATUS_READ;
    }
}
