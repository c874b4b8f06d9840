package com.brivitro.framework.imageviewer.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: item 类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ItemType {
    //未知
    int UNKNOWN = -1;
    //图片
    int PHOTO = 0;
    //视频
    int VIDEO = 1;

}
