package com.brivitro.framework.zmas.window.api.request;

import java.util.Map;

/**
 * 网络请求参数
 */
public class ZMASNetWorkBean {

    //请求地址
    public String url;

    //请求方式，见 NetWorkMethodType，默认 GET
    public String method;

    //超时时间，0 为默认值
    public int timeoutInterval;

    //请求头
    public Map<String, Object> headers;

    //请求参数，FORM 方式下 "_file" 为上传的文件
    public Map<String, Object> params;

    //上传的文件
    public static class File {
        //文件路径
        public String path;
        //文件类型，为空时按文件名推断
        public String mimeType;
        //文件名，为空时使用路径中的文件名
        public String fileName;
        //表单字段名
        public String name;
    }
}
