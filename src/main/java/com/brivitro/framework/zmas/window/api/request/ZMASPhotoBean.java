package com.brivitro.framework.zmas.window.api.request;

/**
 * 相册选择参数
 */
public class ZMASPhotoBean {

    //0 单选，其他多选
    public int switchType;

    //1 图片，2 视频，其他全部
    public int mediaType;

    //最多选择数量，0 为默认值
    public int selectCount;

    //文件大小上限，0 为不限
    public int fileMaxSize;

    //是否可以预览，为空时可以
    public Boolean preview;

    //是否显示原图选项，为空时显示
    public Boolean originalDrawing;

    //发送按钮文字
    public String sendButtonTitle;

    //压缩比例，0 为不压缩
    public double compressRate;

    //是否进入编辑（裁剪）
    public boolean throughEdit;
}
