package com.brivitro.framework.zmas.window.api.request;

/**
 * 文件选择器参数，原样拼接到选择页面的地址上
 */
public class ZMASFilePickerBean {

    //可选的文件类型
    public String types;

    //是否显示文件扩展名
    public boolean showFileExtensions;

    //是否允许多选
    public boolean allowsMultipleSelection;
}
