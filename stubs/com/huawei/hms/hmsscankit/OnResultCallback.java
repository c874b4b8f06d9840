// Stand-in for com.huawei.hms.hmsscankit.OnResultCallback (Huawei HMS ScanKit, Huawei Maven only).
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
