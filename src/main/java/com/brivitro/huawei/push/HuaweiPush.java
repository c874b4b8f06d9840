/*
 * Registers the app with Huawei push. init proceeds only if the manifest holds an app id and the
 * EMUI API level is above 11. It then fetches a token on a new thread. An empty token schedules
 * mRunnable on a work queue one second later to try again, and a non-empty token is passed to
 * PushManager as the registration id. token, mCount and mRunnable are shared between the init
 * thread and the work queue thread.
 */
package com.brivitro.huawei.push;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.utils.ApplicationUtil;
import com.brivitro.framework.tools.WorkQueueUtil;
import com.brivitro.util.LogUtils;

import java.lang.reflect.Method;

public class HuaweiPush extends BasePush {

    /**
     * mCount is never reset, so retries run while mCount is 0, 1 and 2. That gives at most three
     * retries after the first attempt across this object's life.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private Handler mHandler;
    private int mCount = 0;
    private String token;
    private final String appId;
    private final WorkQueueUtil mWorkQueue = WorkQueueUtil.create("lego_huawei_push_work_thread");

    public HuaweiPush(Application application, boolean debug) {
        super(application, debug);
        // Without this meta-data value init does nothing and returns false.
        appId = ApplicationUtil.getMetaData(application, "com.huawei.hms.client.appid");
    }

    @Override
    public boolean init() {

        // getEmuiApiLevel returns 0 when the property is missing or unreadable, so such devices
        // fail this check.
        if(!TextUtils.isEmpty(appId) && getEmuiApiLevel() > 11) {
            LogUtils.reportLog("huawei_push_init",LogUtils.getChannelMap("huawei","init called and appId="+appId));
            PushLog.d("HuaweiPush, init called and appId="+appId);

            // The token call blocks, so it runs on its own thread and init returns true at once,
            // before any token is known.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    init2();
                }
            }.start();

            return true;
        } else {
            LogUtils.reportLog("huawei_push_init",LogUtils.getChannelMap("huawei","华为推送 不能init appId="+appId));
        }
        return false;
    }

    private int getEmuiApiLevel() {
        int level = 0;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", new Class<?>[]{String.class});
            // Reads the system property through the hidden SystemProperties.get by reflection. An
            // empty or non-numeric value makes parseInt throw, which is caught, leaving level 0.
            level = Integer.parseInt((String) getMethod.invoke(classType, "ro.build.hw_emui_api_level"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.reportLog("brand_register_failed_callback",LogUtils.getChannelMap("huawei","华为推送 getEmuiApiLevel failed："+ e.getMessage()));

        }
        return level;
    }


    /**
     * Alias setting is a no-op for this brand.
     */
    @Override
    public void setAlias(String alias, PushNotificationMessage pushNotificationMessage) {

    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: runs with mCount 0, 1 and 2 call init2; the run with mCount 3 only removes
            // pending posts, and mCount keeps rising.
            if (mCount < MAX_RETRY_COUNT) {
                init2();
            } else {
                mWorkQueue.remove(mRunnable);
            }
            mCount++;
        }
    };

    private void init2(){
        try {
            // On a thrown error token keeps its earlier value, null at first, and the empty check
            // below still decides whether to retry.
            token = HmsInstanceId.getInstance(mApplication).getToken(appId, "HCM");
        } catch (Throwable e) {
            mWorkQueue.remove(mRunnable);
            e.printStackTrace();
            PushLog.e("HuaweiPush, getToken failed and errorMsg="+e.getMessage());
            LogUtils.reportLog("brand_register_failed_callback",LogUtils.getChannelMap("huawei","HuaweiPush, getToken failed and errorMsg="+e.getMessage()));

        }
        if(TextUtils.isEmpty(token)){
            // Removing before posting keeps at most one retry pending.
            mWorkQueue.remove(mRunnable);
            LogUtils.reportLog("brand_register_failed_callback",LogUtils.getChannelMap("huawei","HuaweiPush, token=null"));
            // The retry runs 1000 ms later on the work queue thread, not on the thread that
            // started init.
            mWorkQueue.post(mRunnable, 1000);
        } else {
            mWorkQueue.remove(mRunnable);
            PushLog.d("HuaweiPush, getToken success and token="+token);
            PushManager.getInstance().setRegistrationIdForHuawei(token);
            LogUtils.reportLog("brand_register_success_callback",LogUtils.getChannelMap("huawei","HuaweiPush, getToken success and token="+token));

        }
    }
}
