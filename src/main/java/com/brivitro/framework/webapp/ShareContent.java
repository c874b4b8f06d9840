/*
 * A mutable holder for one share's url, title, desc and icon; it does no validation, and every
 * field starts as null.
 */
package com.brivitro.framework.webapp;

/**
 * 分享内容 {url, title, desc, icon}
 */
public class ShareContent {

    private String url;
    private String title;
    private String desc;
    private String icon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
