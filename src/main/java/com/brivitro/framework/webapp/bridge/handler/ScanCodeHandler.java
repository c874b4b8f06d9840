/*
 * Opens a code scanner once the camera permission is granted. The JSON's continuous flag chooses
 * the mode. A single scan launches the scan screen for a result with code 4097 and answers in
 * onActivityResult. A continuous scan starts the screen with the url and interval and answers
 * success at once. Results and cancels reach the page through the callBack field, and failures
 * before launch go through f.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.Manifest;
import android.content.Intent;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.bean.response.ScanCodeBean;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.scan.ZWAScanActivity;

import org.json.JSONObject;

public class ScanCodeHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        WebLog.d("ScanCodeHandler, handler called");
        requestPermission(granted -> {
            if (granted) {
                handleScan(data, f);
            } else {
                WebLog.e("ScanCodeHandler, handler called but permission not allow");
                f.onCallBack(webResponse.onFail("1003", getString(R.string.no_permission)));
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        super.onActivityResult(resultCode, data);
        // 4098: scan succeeded
        if (resultCode == 4098 && data != null) {
            String scanResult = data.getStringExtra("SCAN_RESULT");
            WebLog.d("ScanCodeHandler, onActivityResult called scanResult=" + scanResult);
            String localPath = data.getStringExtra("SCAN_RESULT_PATH");
            callBack.onCallBack(webResponse.success(new ScanCodeBean(scanResult, localPath)).toString());
        } else {
            WebLog.d("ScanCodeHandler, onActivityResult called but cancel operation");
            callBack.onCallBack(webResponse.onFail("1008", getString(R.string.opt_cancel)));
        }
    }

    private void handleScan(String data, CallBackFunction f) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing continuous key means a single scan.
            boolean isContinuous = json.optBoolean("continuous", false);
            if (!isContinuous) {
                Intent intent = ZWAScanActivity.newIntent(activity);
                // Going through the base method records 4097 as requestCode.
                startActivityForResult(intent, 4097);
            } else {
                String url = json.optString("url", "");
                // When the keys are absent, the url defaults to empty and the interval to 1.
                long interval = json.optLong("interval", 1);
                Intent intent = ZWAScanActivity.newIntent(activity, url, interval);
                activity.startActivity(intent);
                f.onCallBack(webResponse.onSuccess());
            }
        } catch (Exception e) {
            e.printStackTrace();
            WebLog.e("ScanCodeHandler, handleScan called but data parser error");
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
        }
    }

    @Override
    public String getName() {
        return "scanCode";
    }

}
