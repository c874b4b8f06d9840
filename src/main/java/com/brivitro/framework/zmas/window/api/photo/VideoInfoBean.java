package com.brivitro.framework.zmas.window.api.photo;

/**
 * 视频信息
 */
public class VideoInfoBean extends PhotoInfoBean {

    //视频路径
    public String videoPath;

    //时长（秒）
    public int duration;
}
