/*
 * Music share data: page and stream URLs, each with a low-bandwidth variant, plus thumbnail, text
 * and scene.
 */
package com.brivitro.framework.share;

import android.graphics.Bitmap;

/**
 * <b><p>分享音乐</p></b>
 **/
public class MusicObject {
    public String thumbUrl;
    public Bitmap thumbBitmap;
    public String musicUrl;
    public String musicLowBandUrl;
    public String musicDataUrl;
    public String musicLowBandDataUrl;
    public String title;
    public String description;
    public int scene;
}
