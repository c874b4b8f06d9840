/*
 * Plain data holder for a shared web page: link, title, description, a thumbnail given as a Bitmap
 * or a URL, and an int share scene.
 */
package com.brivitro.framework.share;

import android.graphics.Bitmap;

/**
 * <b><p>分享网页</p></b>
 **/
public class WebObject {
    public String webPageUrl;
    public String webTitle;
    public String webDescription;
    /**
     * 缩略图链接，thumbBitmap 为空时使用
     */
    public String thumbUrl;
    public Bitmap thumbBitmap;
    /**
     * 微信场景 SendMessageToWX.Req.WXSceneSession / WXSceneTimeline
     */
    public int scene;

    /**
     * @param url   链接
     * @param title 标题
     * @param desc  描述
     * @param icon  缩略图链接
     */
    public WebObject(String url, String title, String desc, String icon) {
        // Only the four text fields are set here; thumbBitmap and scene stay null and 0 until a
        // caller sets the public fields.
        this.webPageUrl = url;
        this.webTitle = title;
        this.webDescription = desc;
        this.thumbUrl = icon;
    }
}
