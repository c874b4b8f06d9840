package com.brivitro.framework.scan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @hide
 * @description: 扫码类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ScanType {
    /**
     * 所有类型
     */
    int ALL = 0;
    /**
     * 二维码
     */
    int QR = 1;
    /**
     * 条形码
     */
    int BR = 2;
}
