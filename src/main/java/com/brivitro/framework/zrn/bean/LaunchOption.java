/*
 * A mutable holder for one RN launch. Every field starts null except bundle, which starts as an
 * empty Bundle so callers can put into it without a null check.
 */
package com.brivitro.framework.zrn.bean;

import android.os.Bundle;

/**
 * 一次 RN 页面启动的参数，由标准路由 url 解析而来
 */
public class LaunchOption {
    // 标准路由 url
    public String loadUrl;
    // bundle 地址（路由 url 的 url 参数）
    public String downloadUrl;
    public String moduleName;
    public String appKey;
    public String version;
    public String md5;
    // 路由 url 的全部参数，作为 RN 页面的初始属性
    public Bundle bundle = new Bundle();
    // 打开页面时登记的回调方法名
    public String[] callbackMethods;
}
