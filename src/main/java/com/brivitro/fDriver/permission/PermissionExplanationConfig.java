/*
 * Holds one permission's explanation text read from JSON; with no setters, title and body come
 * from deserialisation and may be null.
 */
package com.brivitro.fDriver.permission;

/**
 * 权限说明文案配置（RequestPermissionActivity 内置 JSON 中每个权限对应的 {title, body}）
 */
public class PermissionExplanationConfig {

    /**
     * 说明标题
     */
    private String title;

    /**
     * 说明内容
     */
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
