/*
 * Holds one permission request as parsed from JSON: the permission string, an optional business
 * scene used to pick scene-specific explanation text, and an optional title and body that replace
 * that text when both are non-empty.
 */
package com.brivitro.fDriver.permission;

/**
 * 权限相关字段
 */
public class RequestPermissionDto {

    /**
     * 权限申请字段
     */
    private String permission;

    /**
     * 业务类型
     */
    private String bizScene;

    /**
     * 提醒标题
     */
    private String remindTitle;
    /**
     * 提醒内容
     */
    private String remindBody;

    /**
     * May hold several permission names joined by commas; the whole string then serves as one
     * request and one result key.
     */
    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public String getRemindTitle() {
        return remindTitle;
    }

    public void setRemindTitle(String remindTitle) {
        this.remindTitle = remindTitle;
    }

    public String getRemindBody() {
        return remindBody;
    }

    public void setRemindBody(String remindBody) {
        this.remindBody = remindBody;
    }

    @Override
    public String toString() {
        return "RequestPermissionDto{" +
            "permission='" + permission + '\'' +
            ", bizScene='" + bizScene + '\'' +
            ", remindTitle='" + remindTitle + '\'' +
            ", remindBody='" + remindBody + '\'' +
            '}';
    }
}
