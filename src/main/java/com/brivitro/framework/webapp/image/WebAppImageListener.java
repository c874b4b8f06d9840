package com.brivitro.framework.webapp.image;

import android.content.Context;

import com.brivitro.framework.webapp.share.IShareMenu;

/**
 * 图片长按事件
 */
public interface WebAppImageListener {

    /**
     * 分享事件
     * @param context
     * @param url
     * @param title
     */
    default void onShare(Context context, String url, String title){

    }


    /**
     * 分享布局
     * @param context
     * @param shareMenu
     */
    default void onSharePanel(Context context, IShareMenu shareMenu){

    }

    /**
     * 二维码识别事件
     * @param context
     * @param url
     */
    default void onQrCode(Context context, String url){

    }


    /**
     * 图片预览事件
     * @param context
     * @param url
     */
    default void onPreView(Context context, String url){

    }

}
