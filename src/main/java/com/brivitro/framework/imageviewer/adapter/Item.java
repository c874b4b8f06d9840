/*
 * Plain mutable record for one viewer page. In ImageViewerActivity, VIDEO gives a video page and
 * any other type gives a photo page.
 */
package com.brivitro.framework.imageviewer.adapter;

/**
 * @Description: 查看器中的一项（图片或视频）
 */
public class Item {
    // 唯一标识，ImageViewerManager.initKey 按它找到打开时的那一项
    public long id;
    // 预览图：视频的封面
    public String preUrl;
    // 图片或视频地址，本地路径或网络 URL
    public String url;
    @ItemType
    public int type;

    public Item(long id, String preUrl, String url, @ItemType int type) {
        this.id = id;
        this.preUrl = preUrl;
        this.url = url;
        this.type = type;
    }
}
