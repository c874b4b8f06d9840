package com.brivitro.framework.webapp.listener;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;

import java.util.HashMap;

/**
 * 拓展WebView中JS接口（ExtendHandler 转交给宿主处理）
 */
public interface WebViewExtendListener {

    /**
     * @param url              请求地址
     * @param params           参数
     * @param responseBean     响应数据
     * @param callBackFunction 接口回调方法，回调结果
     */
    void onJsHandlerExtend(String url, HashMap<String, Object> params, WebResponseBean responseBean, CallBackFunction callBackFunction);
}
