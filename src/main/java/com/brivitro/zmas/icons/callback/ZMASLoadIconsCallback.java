package com.brivitro.zmas.icons.callback;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;

/**
 * 图标加载回调（主线程）
 */
public interface ZMASLoadIconsCallback {

    /**
     * @param bitmap      图标，失败为 null
     * @param colorFilter 需要着色时的滤色器，可为 null
     */
    void onLoad(Bitmap bitmap, ColorFilter colorFilter);
}
