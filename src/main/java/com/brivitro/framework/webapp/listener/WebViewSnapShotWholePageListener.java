package com.brivitro.framework.webapp.listener;

import android.graphics.Bitmap;

/**
 * 网页截图回调
 */
public interface WebViewSnapShotWholePageListener {

    /**
     * @param bitmap 截图，null 代表截图失败
     */
    void onSnapShot(Bitmap bitmap);
}
