package com.brivitro.framework.webapp.toolbar;

/**
 * 标题栏单击、双击回调（由 OnMultiTouchListener 判定）
 */
public interface TitleLayoutListener {

    /**
     * 单击标题
     */
    void onTitleClickListener();

    /**
     * 双击标题
     */
    void onTitleDoubleClickListener();
}
