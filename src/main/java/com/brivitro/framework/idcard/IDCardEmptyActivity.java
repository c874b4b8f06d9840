/*
 * Starts the SDK's card scan screen on creation, passing a save folder, two frame colours, the app
 * key from IDCardManager and a hint text. It then turns the scan result into one callback on
 * IDCardManager's listener and closes itself. The listener is cleared after that result, so it
 * must be set again before each scan.
 */
package com.brivitro.framework.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.pelrofen.idcardscan.sdk.ResultData;

public class IDCardEmptyActivity extends Activity {
    public static final int OCR_SCAN_REQUEST_CODE = 100;
    /**
     * Opaque red and opaque green in ARGB, sent under the match and normal colour keys.
     */
    public static final int OCR_SCAN_MATCH_COLOR = 0xFFFF0000;
    public static final int OCR_SCAN_NORMAL_COLOR = 0xFF00FF00;

    /**
     * Built from the external storage root and ends in a slash.
     */
    public static String getBitMapSavePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/idcardscan/";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ISCardScanActivity.class);
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", getBitMapSavePath());
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", OCR_SCAN_MATCH_COLOR);
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", OCR_SCAN_NORMAL_COLOR);
        intent.putExtra("EXTRA_KEY_APP_KEY", IDCardManager.getInstance().appKey);
        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
        startActivityForResult(intent, OCR_SCAN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request with non-null data counts as a scan; any other
        // combination, including a different request code, goes to the cancel branch.
        if (resultCode == Activity.RESULT_OK && requestCode == OCR_SCAN_REQUEST_CODE && data != null) {
            ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            if (IDCardManager.getInstance().listener != null) {
                if (resultData == null) {
                    // This and the cancel case report the same code, 30201, so listeners can tell
                    // them apart only by the message.
                    IDCardManager.getInstance().listener.onError(30201, "没有识别到身份证信息，请确证件后重新扫描");
                } else {
                    IDCardManager.getInstance().listener.onSuccess(new IDCardBean(resultData));
                }
            }
        } else {
            if (IDCardManager.getInstance().listener != null) {
                IDCardManager.getInstance().listener.onError(30201, "身份证识别取消");
            }
        }
        // finish does not stop this method, so the listener is still cleared afterwards.
        finish();
        IDCardManager.getInstance().listener = null;
    }
}
