/*
 * Plain holder for a file share: the file as bytes or a path, a thumbnail, a title, a description
 * and a scene.
 */
package com.brivitro.framework.share;

import android.graphics.Bitmap;

/**
 * <b><p>分享文件</p></b>
 **/
public class FileObject {
    public String thumbUrl;
    public Bitmap thumbBitmap;
    public byte[] fileData;
    public String filePath;
    public String title;
    public String description;
    public int scene;
}
