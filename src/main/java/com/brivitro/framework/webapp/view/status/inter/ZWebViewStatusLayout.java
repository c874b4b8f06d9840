/*
 * Contract for the loading and failure views shown over a web view. Implementers must give both
 * layout resource ids. Fill mode defaults to match-parent, and both callbacks default to doing
 * nothing.
 */
package com.brivitro.framework.webapp.view.status.inter;

import android.view.View;

import com.brivitro.framework.webapp.view.ZWebView;

public interface ZWebViewStatusLayout {
    /**
     * 是否是匹配父类选择模式
     */
    default boolean matchParent(){
        return true;
    }

    /**
     * 获取加载页布局
     */
    int getLoadViewId();

    /**
     * 获取失败页布局
     */
    int getFailViewId();

    /**
     * 加载中回调
     */
    default void onProgress(ZWebView wij, View loadView, int progress){

    }

    /**
     * 加载失败回调
     */
    default void onFail(ZWebView wij, View errorView, String errorCode){

    }
}
