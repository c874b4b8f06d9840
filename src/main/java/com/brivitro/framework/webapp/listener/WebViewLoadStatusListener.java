/*
 * Page loading, complete and failure callbacks; all three default to empty bodies, so overriding
 * is optional.
 */
package com.brivitro.framework.webapp.listener;

public interface WebViewLoadStatusListener {

    /**
     * 加载中
     */
    default void onPageLoading(){

    }

    /**
     * 加载完成
     */
    default void onPageComplete(){

    }

    /**
     * 加载失败
     * @param msg 当前页面，错误地址
     */
    default void onPageFail(String msg){
    }

}
