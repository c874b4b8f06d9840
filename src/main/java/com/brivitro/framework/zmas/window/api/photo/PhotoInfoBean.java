package com.brivitro.framework.zmas.window.api.photo;

/**
 * 图片信息
 */
public class PhotoInfoBean {

    //图片路径，视频时为缩略图路径
    public String path;

    //媒体类型，见 MediaType
    public int type;

    //文件大小
    public long size;

    //宽度（像素）
    public int pixelWidth;

    //高度（像素）
    public int pixelHeight;

    //创建时间，媒体库原值
    public long creationDate;

    //修改时间，媒体库原值
    public long modificationDate;
}
