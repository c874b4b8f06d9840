/*
 * Callback that passes a captured frame back for multi-code analysis.
 */
package com.brivitro.framework.zmas.scan;

import android.graphics.Bitmap;

public interface IZMasScanListener {

    /**
     * 返回图像给上层处理
     */
    void multipleHandler(Bitmap bitmap);
}
