package com.brivitro.framework.webapp.listener;

/**
 * Note the inverted wording on titleBarVisible: returning true shows the title bar and false hides
 * it.
 */
public interface WebViewTitleListener {

    /**
     * 获取当前webapp层定义的标题
     * @return
     */
    String getTitle();

    /**
     * 上一个页面标题信息
     * @param title
     */
    void setRestoreTitle(String title);

    /**
     * 当前页面标题信息
     * @param title
     */
    void setTitle(String title);

    /**
     * 设置当前标题字体颜色
     * @param titleColor
     */
    void setTitleColor(int titleColor);

    /**
     * 设置当前标题背景颜色
     * @param titleColor
     */
    void setTitleBackgroundColor(int titleColor);

    /**
     * 标题栏是否需要隐藏
     * @return true 显示 false 隐藏
     */
    boolean titleBarVisible();
}
