package com.brivitro.framework.zmas.window.api.response;

import com.brivitro.framework.zmas.window.api.photo.PhotoInfoBean;

import java.util.List;

/**
 * 相册选择结果
 */
public class ZMASPhotoResult {

    //选中的媒体信息（视频为 VideoInfoBean）
    public List<PhotoInfoBean> results;

    //是否选择了原图
    public boolean artwork;
}
