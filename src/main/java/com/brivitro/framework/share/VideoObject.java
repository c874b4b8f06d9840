/*
 * Video share data: page URL and low-bandwidth variant, thumbnail, title, description and scene.
 */
package com.brivitro.framework.share;

import android.graphics.Bitmap;

/**
 * <b><p>分享视频</p></b>
 **/
public class VideoObject {
    public String thumbUrl;
    public Bitmap thumbBitmap;
    public String videoUrl;
    public String videoLowBandUrl;
    public String title;
    public String description;
    public int scene;
}
