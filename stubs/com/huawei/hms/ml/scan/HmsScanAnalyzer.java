// Stand-in for com.huawei.hms.ml.scan.HmsScanAnalyzer (Huawei HMS ScanKit, Huawei Maven only): decodes with zxing core.
package com.huawei.hms.ml.scan;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.Arrays;
import java.util.List;

public class HmsScanAnalyzer {

    private final HmsScanAnalyzerOptions options;

    public HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
        this.options = options;
    }

    /** Every code in the frame, decoded off the main thread; listeners hear on the main thread. */
    public Task<List<HmsScan>> analyzInAsyn(MLFrame frame) {
        return new Task<>(() -> Arrays.asList(ScanUtil.decodeWithBitmap(null, frame.readBitmap(), options)));
    }
}
