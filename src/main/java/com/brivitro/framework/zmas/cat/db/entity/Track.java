/*
 * Plain holder for one row of the track table. When reading, DBManager fills every field from a
 * cursor; when inserting, it copies every field except id into a row. delete(int[]) and
 * update(int[]) address rows through id, and type decides whether a row is read as LOGGER or CAT.
 */
package com.brivitro.framework.zmas.cat.db.entity;

/**
 * 埋点记录: one row of the track table. retry counts the failed uploads of the row.
 */
public class Track {

    /**
     * Zero until the row is read back from the table; insert ignores it.
     */
    private int id;
    private String messageId;
    private String moduleId;
    /**
     * Equal to LogTask.TYPE for LOGGER rows; any other value, null included, makes it a CAT row.
     */
    private String type;
    private String metricKey;
    private String content;
    private String userName;
    private String userId;
    private String userCode;
    /**
     * Epoch milliseconds; both the age-based and the count-based delete compare or sort on it.
     */
    private long reportTime;
    private int retry;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }
}
