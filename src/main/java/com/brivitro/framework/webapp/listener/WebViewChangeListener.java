package com.brivitro.framework.webapp.listener;

/**
 * 页面变化监听
 */
public interface WebViewChangeListener {
    /**
     * 页面标题变化
     * @param pageTitle 页面标题
     **/
    void onPageTitleChanged(String pageTitle);

    /**
     * 印核状态变化
     **/
    void onPageStatusChanged(boolean isVering);

    /**
     * 进度变化
     **/
    void onProgressChanged(int progress);

    /**
     * 页面数量变化
     **/
    void onPageListChanged(boolean isEmpty);

    /**
     * 页面错误
     * @param errorCode 错误码
     * @param message 错误信息
     **/
    void onPageLoadError(int errorCode, String message);

    /**
     * onPageTitleColorChanged
     * @param titleColor 标题字体颜色
     */
    @Deprecated
    default void onPageTitleColorChanged(int titleColor){

    }

    /**
     * onPageTitleBackgroundColorChanged
     * @param titleColor 标题背景颜色
     */
    @Deprecated
    default void onPageTitleBackgroundColorChanged(int titleColor){

    }
}
