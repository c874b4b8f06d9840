package com.brivitro.framework.webapp.share.listener;

/**
 * 分享面板可见性变化（提供给宿主）
 */
public interface OnSharePanelVisibilityListener {

    /**
     * @param visible 是否显示
     * @param url     当前容器加载的链接
     */
    void onChange(boolean visible, String url);
}
