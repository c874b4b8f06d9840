package com.brivitro.framework.zmas.window.api.request;

/**
 * 状态栏参数
 */
public class ZMASStatusBarBean {

    //隐藏/显示状态栏
    public static class Hidden {
        //true 隐藏，false 显示
        public boolean hidden;
    }

    //状态栏文字颜色
    public static class Style {
        //dark：深色文字图标（默认），其他：浅色文字图标
        public String style;
    }
}
