// Stand-in for com.huawei.hms.ml.scan.HmsScan (Huawei HMS ScanKit, Huawei Maven only): one decoded code.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class HmsScan {

    /**
     * Unlike HmsScan in Huawei's ScanKit, this stub defines no Aztec or PDF417 type constants, so
     * codes of those kinds have no named type here.
     */
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 4;
    public static final int CODE39_SCAN_TYPE = 16;
    public static final int CODE93_SCAN_TYPE = 32;
    public static final int CODE128_SCAN_TYPE = 64;
    public static final int EAN13_SCAN_TYPE = 128;
    public static final int EAN8_SCAN_TYPE = 256;
    public static final int ITF14_SCAN_TYPE = 512;
    public static final int UPCCODE_A_SCAN_TYPE = 1024;
    public static final int UPCCODE_E_SCAN_TYPE = 2048;
    public static final int CODABAR_SCAN_TYPE = 4096;
    /** Every type (the decoder takes 0 as "all"). */
    public static final int ALL_SCAN_TYPE = 0;

    private final String originalValue;
    private final int scanType;
    private final Bitmap originalBitmap;
    private final Rect borderRect;

    public HmsScan(String originalValue, int scanType, Bitmap originalBitmap, Rect borderRect) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.originalBitmap = originalBitmap;
        this.borderRect = borderRect;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public Rect getBorderRect() {
        return borderRect;
    }
}
