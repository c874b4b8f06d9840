package com.brivitro.framework.zmas.window.api.request;

/**
 * 加载框参数
 */
public class ZMASLoadingBean {

    //提示文字
    public String title;

    //是否显示在最上层页面
    public boolean global;

    //是否禁用背景
    public boolean disableBackground;
}
