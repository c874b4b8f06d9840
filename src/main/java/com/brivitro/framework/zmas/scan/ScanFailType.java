package com.brivitro.framework.zmas.scan;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 扫码失败类型: 0 cancelled (or no camera permission), 1 scan failed, 2 no image picked,
 * 3 the picked image cannot be read.
 */
@IntDef({0, 1, 2, 3})
@Retention(RetentionPolicy.SOURCE)
public @interface ScanFailType {
}
