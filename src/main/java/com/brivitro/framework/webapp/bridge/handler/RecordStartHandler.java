/*
 * Starts audio recording once storage and record-audio permissions are in place, then replies once
 * with whether the recorder started. Inside WebActivity, the activity's RecordPermissions helper
 * asks for them; in other activities, the base class requestPermission does. When the recorder
 * hits maxTime and fires its callback, the path and duration are read from AudioRecordManager and
 * sent to whatever onRecordEnd registered in mMaxRecordEndfunction.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.Manifest;

import com.brivitro.framework.sound.record.AudioRecordManager;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebActivity;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.request.RecordStartInfo;
import com.brivitro.framework.webapp.bridge.bean.response.RecordBean;
import com.brivitro.framework.webapp.util.RecordPermissions;

/**
 * 开始录音；达到最长录音时间时自动停止，并回调 onRecordEnd 注册的方法
 */
public class RecordStartHandler extends JSBridgeHandler<RecordStartInfo, Object> {

    // 与 AudioRecordManager.start 内部申请的权限相同，授权后其内部申请同步通过，返回值即为启动结果
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Override
    public void handler(RecordStartInfo data, CallBackFunction f) {
        // A missing payload gives maxTime 0, and AudioRecordManager.start decides how 0 is
        // treated.
        long maxTime = data != null ? data.getMaxTime() : 0;
        if (activity instanceof WebActivity) {
            // WebActivity 的录音权限申请，拒绝且不再询问时引导去设置页
            ((WebActivity) activity).getRecordPermissions().requestPermissions(activity, activity, PERMISSIONS,
                    new RecordPermissions.RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            start(maxTime, f);
                        }

                        @Override
                        public void denied() {
                            f.onCallBack(webResponse.onFail("1003", getString(R.string.no_permission)));
                        }

                        // granted and havePermission both lead to start, so the reply is the same
                        // whether or not a prompt was shown.
                        @Override
                        public void havePermission() {
                            start(maxTime, f);
                        }
                    });
        } else {
            requestPermission(granted -> {
                if (granted) {
                    start(maxTime, f);
                } else {
                    f.onCallBack(webResponse.onFail("1003", getString(R.string.no_permission)));
                }
            }, PERMISSIONS);
        }
    }

    private void start(long maxTime, CallBackFunction f) {
        boolean started = AudioRecordManager.getInstance().start(activity, maxTime, () -> {
            // Read when the recorder fires rather than when start is called, so an onRecordEnd
            // registered during recording still gets the result. If nothing is registered, the
            // auto-stop goes unreported.
            if (mMaxRecordEndfunction != null) {
                AudioRecordManager manager = AudioRecordManager.getInstance();
                RecordBean bean = new RecordBean(manager.getLastFullName(), manager.getMillTime());
                mMaxRecordEndfunction.onCallBack(new WebResponseBean<RecordBean>().success(bean).toString());
            }
        });
        // The caller only learns whether recording began; the auto-stop result goes only to the
        // registered callback, never to this one.
        if (started) {
            f.onCallBack(webResponse.onSuccess());
        } else {
            f.onCallBack(webResponse.onFail("1005", "录音启动失败"));
        }
    }

    @Override
    public String getName() {
        return WebApiName.START_RECORD;
    }

}
