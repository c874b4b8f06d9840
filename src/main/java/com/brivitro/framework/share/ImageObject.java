/*
 * Holds one image to share plus a scene; the fields are public and none is checked here.
 */
package com.brivitro.framework.share;

import android.graphics.Bitmap;

/**
 * <b><p>分享图片，bitmap、filePath、url 依次优先</p></b>
 **/
public class ImageObject {
    public Bitmap bitmap;
    /**
     * 本地图片路径
     */
    public String filePath;
    /**
     * 网络图片链接
     */
    public String url;
    /**
     * 微信场景 SendMessageToWX.Req.WXSceneSession / WXSceneTimeline
     */
    public int scene;
}
