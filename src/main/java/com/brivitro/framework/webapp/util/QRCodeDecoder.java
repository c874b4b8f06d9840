/*
 * Decodes a QR code from a bitmap by passing it, together with the application context, to the
 * ZMASScanManager singleton. The work runs on the calling thread.
 */
package com.brivitro.framework.webapp.util;

import android.graphics.Bitmap;

import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zmas.scan.ZMASScanManager;

/**
 * 从图片中识别二维码
 */
public class QRCodeDecoder {

    /**
     * 同步识别，耗时，需在工作线程调用
     *
     * @return 第一个二维码的内容，识别不到时为 null
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        return ZMASScanManager.getInstance().decodeWithBitmap(Util.getApplication(), bitmap);
    }
}
