// Stand-in for com.pelrofen.idcardscan.sdk.ISCardScanActivity of the licensed vendor ID-card SDK (not served; no licence check here, so it refuses).
package com.pelrofen.idcardscan.sdk;

import android.os.Bundle;

import com.pelrofen.idcardscan.sdk.key.ISBaseScanActivityJH;

/**
 * The vendor screen checks EXTRA_KEY_APP_KEY in its licensed native part before it scans. That
 * part is absent, so no key is accepted: every launch ends at once as refused, without a
 * EXTRA_KEY_RESULT, which the caller reports as a failed scan.
 */
public class ISCardScanActivity extends ISBaseScanActivityJH {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
