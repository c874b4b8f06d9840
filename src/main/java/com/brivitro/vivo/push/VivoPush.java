/*
 * Starts vivo push when the manifest metadata provides an app id and key and the device supports
 * it. init initializes the vivo PushClient and turns push on. The asynchronous state callback then
 * forwards the registration id to PushManager and reports success or failure through LogUtils. The
 * return value tells only whether startup was attempted.
 */
package com.brivitro.vivo.push;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.utils.ApplicationUtil;
import com.brivitro.util.ConstantsUtils;
import com.brivitro.util.LogUtils;

public class VivoPush extends BasePush {

    private final String appId;
    private final String appKey;

    public VivoPush(Application application, boolean isLogEnable) {
        super(application, isLogEnable);
        // The app id is read through getMetaDataInt but stored as a String, so init can test both
        // values with TextUtils.isEmpty.
        appId = ApplicationUtil.getMetaDataInt(application, "com.vivo.push.app_id");

        appKey = ApplicationUtil.getMetaData(application, "com.vivo.push.api_key");
    }

    @Override
    public boolean init() {
        PushLog.d("VivoPush, init called and appId=" + appId + " appKey=" + appKey);
        // All three conditions must hold. A missing app id, missing key or unsupported device
        // skips to the failure report and returns false.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && PushClient.getInstance(mApplication).isSupport()) {
            try {
                PushClient.getInstance(mApplication).initialize();
                // The listener runs later, after init has returned, so the registration result
                // never affects init's return value.
                PushClient.getInstance(mApplication).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        PushLog.d("VivoPush, onStateChanged callback and state=" + state);
                        // State 0 is treated as success; any other state is reported as a
                        // registration failure.
                        if (state == 0) {
                            // On API 23 and above the regId is read and handed to PushManager.
                            // Below that, success is logged but no id is forwarded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上的系统会进行这个判断
                                String regId = PushClient.getInstance(mApplication).getRegId();
                                PushLog.d("VivoPush, onStateChanged callback and regId= " + regId + " SDK_INT >= 6.0 VIVO push enabled");
                                PushManager.getInstance().setRegistrationIdForVivo(regId);
                                LogUtils.reportLog(ConstantsUtils.BRAND_REGISTER_SUCCESS_CALLBACK, LogUtils.getChannelMap("vivo", "vivo厂商注册成功，可用"));
                            } else {
                                PushLog.d("VivoPush, onStateChanged callback and SDK_INT < 6.0 VIVO push disabled");

                                LogUtils.reportLog(ConstantsUtils.BRAND_REGISTER_SUCCESS_CALLBACK, LogUtils.getChannelMap("vivo", "vivo厂商注册成功,但是SDK_INT < 6.0 VIVO push disabled"));
                            }
                        } else {
                            PushLog.d("VivoPush, onStateChanged callback but state != 0");
                            LogUtils.reportLog(ConstantsUtils.BRAND_REGISTER_FAILED_CALLBACK, LogUtils.getChannelMap("vivo", "vivo厂商注册失败， state != 0"));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.reportLog(ConstantsUtils.BRAND_REGISTER_FAILED_CALLBACK, LogUtils.getChannelMap("vivo", e.getMessage()));
            }
            // Returns true whenever the conditions passed, including when initialize or turnOnPush
            // threw and a failure was reported above.
            return true;
        }
        PushLog.d("VivoPush, init called but the phone is not support PUSH");
        LogUtils.reportLog(ConstantsUtils.BRAND_REGISTER_FAILED_CALLBACK, LogUtils.getChannelMap("vivo", "VivoPush, init called but the phone is not support PUSH"));
        // Reached only when the metadata or device support check fails; no PushClient calls are
        // made.
        return false;
    }
}
