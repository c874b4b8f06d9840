/*
 * Plain serializable holder for one app's version record: identity fields, an optional single
 * Version, and a map of named Version entries. PackageVersionsManager folds the versionMap entries
 * into version.content as one JSON object before storing the whole record as JSON, so a stored
 * AppInfo may carry a Version it created itself.
 */
package com.brivitro.framework.zmas.zpackage.net.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * app版本信息实体类
 */
public class AppInfo implements Serializable {
    public String appKey;//项目标识
    public String type;//类型
    public String desc;//描述
    public String icon;//icon
    public Map<String, Object> content;
    public Version version;
    /**
     * Only the values are read when the entries are folded into version.content; the map keys play
     * no part in that step.
     */
    public Map<String, Version> versionMap;//版本数据

    @Override
    public String toString() {
        return "AppInfo{" +
                "appKey='" + appKey + '\'' +
                ", type='" + type + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", content=" + content +
                ", version=" + version +
                ", versionMap=" + versionMap +
                '}';
    }

    public static class Version implements Serializable {
        public String appKey;
        public int appId;
        public int appType;
        public String code;// 版本号
        public int status;
        public String downloadCount;// 下载次数
        public String lowestVersion;
        public boolean delete;
        public String desc;
        public String content;
        /**
         * Sets how content is typed when folded into JSON: 1 parses to a Long, 2 keeps the text, 3
         * parses to a Boolean, and any other value drops the entry.
         */
        public int contentType;// 1 Number 2 String 3 Bool
        public String ext;
        public String versionKey;

        @Override
        public String toString() {
            return "Version{" +
                    "appKey='" + appKey + '\'' +
                    ", appId=" + appId +
                    ", appType=" + appType +
                    ", code='" + code + '\'' +
                    ", status=" + status +
                    ", downloadCount='" + downloadCount + '\'' +
                    ", lowestVersion='" + lowestVersion + '\'' +
                    ", delete=" + delete +
                    ", desc='" + desc + '\'' +
                    ", content='" + content + '\'' +
                    ", contentType=" + contentType +
                    ", ext='" + ext + '\'' +
                    ", versionKey='" + versionKey + '\'' +
                    '}';
        }
    }
}
