/*
 * Starts a barcode scan, decodes a barcode from a bitmap, and builds QR code bitmaps through one
 * shared instance. The listener-based scan methods store the listener in a shared field and open
 * the scan screen by router URL with START_TYPE=1. The Activity-based methods instead start
 * ZMASScanActivity for a result with START_TYPE "0", and pass no listener. decodeWithBitmap and
 * buildQRCodeBitmap call the HMS ScanUtil directly and do not touch the stored listener.
 */
package com.brivitro.framework.zmas.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.brivitro.router.ZRouter;

/**
 * Function: 扫码入口
 */
public class ZMASScanManager {
    private ZMASScanManager() {
    }

    private static ZMASScanManager manager;

    /**
     * The instance is created on the first call and the same one is returned afterwards, so the
     * listener field is shared by every caller.
     */
    public static ZMASScanManager getInstance() {
        if (manager == null) {
            manager = new ZMASScanManager();
        }
        return manager;
    }

    @Deprecated
    public void init(Application application) {
    }

    /**
     * Replaces any listener from an earlier call, so only the latest caller gets the result that
     * getScanListener returns.
     */
    public void scan(ScanListener listener) {
        scanListener = listener;
        ZRouter.open("http://com.brivitro.framework/zmas/scan?START_TYPE=1");
    }

    public void scan(boolean enableReturnImagePath, ScanListener listener) {
        scanListener = listener;
        // The boolean is appended as the text "true" or "false" in the query string.
        ZRouter.open("http://com.brivitro.framework/zmas/scan?START_TYPE=1&enableReturnImagePath=" + enableReturnImagePath);
    }

    /**
     * The result comes back through the activity's onActivityResult with this requestCode.
     * START_TYPE is put as the string "0", not an int.
     */
    public void scan(Activity activity, int requestCode) {
        Intent i = new Intent(activity, ZMASScanActivity.class);
        Bundle b = new Bundle();
        b.putString("START_TYPE", "0");
        i.putExtras(b);
        activity.startActivityForResult(i, requestCode);
    }

    public void scan(Activity activity, boolean enableReturnImagePath, int requestCode) {
        Intent i = new Intent(activity, ZMASScanActivity.class);
        Bundle b = new Bundle();
        b.putString("START_TYPE", "0");
        b.putBoolean("enableReturnImagePath", enableReturnImagePath);
        i.putExtras(b);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * The multiple-scan and image-path options go in as boolean extras next to the same
     * START_TYPE.
     */
    public void scan(Activity activity, boolean enableReturnImagePath, int requestCode, boolean isMultipleEnable) {
        Intent i = new Intent(activity, ZMASScanActivity.class);
        Bundle b = new Bundle();
        b.putString("START_TYPE", "0");
        b.putBoolean("isMultipleEnable", isMultipleEnable);
        b.putBoolean("enableReturnImagePath", enableReturnImagePath);
        i.putExtras(b);
        activity.startActivityForResult(i, requestCode);
    }

        /**
         * Looks only for QR and Data Matrix codes in photo mode. When several codes are found,
         * only the first result's original text is returned; it returns null when nothing is
         * found.
         */
        public String decodeWithBitmap(Context context,Bitmap bitmap) {
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                    .setPhotoMode(true)
                    .create();

            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(context, bitmap, options);
            if(hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null)
            {
                return hmsScans[0].getOriginalValue();
            }
            return null;
        }

        /**
         * Builds a square image with width used for both sides. Returns null when the writer
         * throws WriterException, so callers must handle a null bitmap.
         */
        public Bitmap buildQRCodeBitmap(String content, int width){
            Bitmap bitmap = null;
            try {
                bitmap = ScanUtil.buildBitmap(content, HmsScan.QRCODE_SCAN_TYPE, width, width, null);
            } catch (WriterException e) {
            }
            return bitmap;
        }


    /**
     * Set by the listener-based scan calls and cleared by onDestroy, so it is null before any such
     * scan and after cleanup.
     */
    private ScanListener scanListener;

    public ScanListener getScanListener() {
        return scanListener;
    }

    /**
     * 在界面finish时调用,释放资源防止内存泄露
     * 请在Activity的onDestroy方法中调用此方法
     */
    public void onDestroy() {
        scanListener = null;
    }
}
