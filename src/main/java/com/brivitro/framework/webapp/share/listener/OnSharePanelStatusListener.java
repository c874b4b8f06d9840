/*
 * Notifies listeners when the share panel opens and when it closes.
 */
package com.brivitro.framework.webapp.share.listener;

/**
 * 分享面板显示、关闭
 */
public interface OnSharePanelStatusListener {

    void onShow();

    void onDismiss();
}
