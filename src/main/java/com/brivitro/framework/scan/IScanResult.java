/*
 * Single-method callback carrying a decoded ZXing Result to its listener.
 */
package com.brivitro.framework.scan;

import com.google.zxing.Result;

/**
 * Scan result for the page that shows a ScanFragment.
 */
public interface IScanResult {

    void onScanResult(Result result);
}
