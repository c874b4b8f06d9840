package com.brivitro.framework.zmas.window.api.response;

/**
 * 拍照、录像结果
 */
public class ZMASCameraResult {

    //图片路径，录像时为视频缩略图路径
    public String imagePath;

    //视频路径
    public String videoPath;

    //媒体类型，见 MediaType
    public int type;

    //文件大小
    public long size;

    //视频时长（秒）
    public int duration;
}
