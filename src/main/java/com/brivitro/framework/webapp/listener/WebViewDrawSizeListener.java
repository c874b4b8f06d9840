package com.brivitro.framework.webapp.listener;

/**
 * WebView回执绘制页面内容区域大小
 */
public interface WebViewDrawSizeListener {

    /**
     * 页面内容区域大小
     * @param drawSize 页面通过 _WebDrawSize.onSize 传回的尺寸 {宽, 高}
     */
    void onDrawSize(float[] drawSize);
}
