/*
 * Data holder for one record in the form sent to the track server, filled through setters and read
 * through getters. Unlike Track, it carries its payload as a map instead of a string, and it has a
 * creation time beside the report time. It has no behaviour of its own, so whoever builds the
 * request decides every value.
 */
package com.brivitro.framework.zmas.cat.net.bean;

import java.util.Map;

/**
 * 上报数据: one record as the track server takes it (JSON by its getters).
 */
public class UploadBean {

    private String messageId;
    private String moduleId;
    private String type;
    private String metricKey;
    private long reportTime;
    /**
     * Kept apart from reportTime, so the time a record was made and the time it is reported can
     * differ.
     */
    private long createTime;
    /**
     * A map, so the payload serializes as a nested JSON object rather than as one string.
     */
    private Map<String, Object> data;
    private String userName;
    private String userId;
    private String userCode;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMetricKey() {
        return metricKey;
    }

    public void setMetricKey(String metricKey) {
        this.metricKey = metricKey;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
