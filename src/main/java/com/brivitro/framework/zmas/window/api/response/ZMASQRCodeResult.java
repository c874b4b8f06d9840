package com.brivitro.framework.zmas.window.api.response;

/**
 * 二维码结果
 */
public class ZMASQRCodeResult {

    //生成二维码
    public static class Create {
        //二维码图片路径
        public String path;
    }

    //识别二维码
    public static class Detector {
        //二维码内容
        public String text;
    }
}
