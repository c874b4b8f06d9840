package com.brivitro.framework.zmas.window.api.request;

/**
 * 二维码参数
 */
public class ZMASQRCodeBean {

    //生成二维码
    public static class CreateItem {
        //二维码内容
        public String text;
        //二维码尺寸，0 为默认值
        public int size;
    }

    //识别二维码
    public static class DetectorItem {
        //图片路径
        public String path;
    }
}
