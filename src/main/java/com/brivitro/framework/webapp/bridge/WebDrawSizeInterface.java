/*
 * Exposes onSize to page script and forwards each reported width and height to the listener given
 * at construction, packed as a two-element array. With a null listener, calls are ignored.
 */
package com.brivitro.framework.webapp.bridge;

import android.webkit.JavascriptInterface;

/**
 * 页面回传绘制内容区域大小，JS对象名 _WebDrawSize
 * 例：_WebDrawSize.onSize(document.body.scrollWidth, document.body.scrollHeight)
 */
public class WebDrawSizeInterface {

    private final DrawSizeListener listener;

    public WebDrawSizeInterface(DrawSizeListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onSize(float width, float height) {
        if (listener != null) {
            listener.onDrawSize(new float[]{width, height});
        }
    }

    public interface DrawSizeListener {
        /**
         * @param size [0]宽，[1]高
         */
        void onDrawSize(float[] size);
    }
}
