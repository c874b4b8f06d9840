/*
 * Host hooks into the share flow; every method has a default body, so a host overrides only what
 * it needs. onSharePanel runs while the panel is being set up and can add entries through
 * IShareMenu. onShare then gets clicks on those custom entries by their id. onShareImage lets the
 * host render the content as an image for the listed channels. That path is asynchronous: the host
 * returns true at once and later passes a file path, or null on failure, to ShareImageCallback.
 */
package com.brivitro.framework.webapp.share.listener;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.brivitro.framework.webapp.ShareContent;
import com.brivitro.framework.webapp.share.IShareMenu;
import com.brivitro.framework.webapp.share.data.ShareObject;

/**
 * 宿主的分享扩展：自定义菜单、处理自定义渠道、以图片方式分享
 */
public interface WebAppShareListener {

    /**
     * 图片分享结果
     */
    interface ShareImageCallback {
        /**
         * @param filePath 图片本地路径，null 代表失败
         */
        void onCallback(String filePath);
    }

    /**
     * 分享面板配置，可通过 shareMenu 添加菜单
     * @param activity    当前容器
     * @param webView     当前WebView
     * @param shareObject 当前页面的分享属性
     * @param shareMenu   菜单
     */
    default void onSharePanel(Activity activity, WebView webView, ShareObject shareObject, IShareMenu shareMenu) {

    }

    /**
     * 自定义菜单点击事件
     * @param activity     当前容器
     * @param webView      当前WebView
     * @param action       菜单 id
     * @param shareContent 分享内容
     */
    default void onShare(Activity activity, WebView webView, String action, ShareContent shareContent) {

    }

    /**
     * 以图片方式分享（wechat、moments、dingding）
     * @param activity     当前容器
     * @param webView      当前WebView
     * @param action       渠道 id
     * @param shareContent 分享内容
     * @param callback     图片生成后回调本地路径
     * @return true 由宿主生成图片并回调，false 按链接分享
     */
    default boolean onShareImage(Activity activity, WebView webView, String action, ShareContent shareContent, ShareImageCallback callback) {
        return false;
    }
}
