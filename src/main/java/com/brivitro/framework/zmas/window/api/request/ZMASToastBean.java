package com.brivitro.framework.zmas.window.api.request;

/**
 * 提示参数
 */
public class ZMASToastBean {

    //提示文字
    public String title;

    //图标类型 success、error，其他不显示图标
    public String type;

    //显示时长
    public int duration;

    //是否显示在最上层页面
    public boolean global;
}
