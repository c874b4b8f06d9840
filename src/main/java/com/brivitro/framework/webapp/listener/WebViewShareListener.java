package com.brivitro.framework.webapp.listener;

/**
 * 页面（JS）设置分享内容、打开分享面板
 */
public interface WebViewShareListener {

    /**
     * 更新分享内容
     * @param url   链接
     * @param title 标题
     * @param desc  描述
     * @param icon  图标
     */
    void updateContent(String url, String title, String desc, String icon);

    /**
     * 以给定内容打开分享面板
     * @param url   链接
     * @param title 标题
     * @param desc  描述
     * @param icon  图标
     */
    void show(String url, String title, String desc, String icon);
}
