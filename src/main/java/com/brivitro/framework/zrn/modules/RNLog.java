/*
 * Passes log messages from JavaScript at info, warn and error levels to ZMASLog with the fixed tag
 * "ZRN". Each message is tagged with the app key from the current activity's launch option. This
 * happens only when the activity implements ZRNLaunchOptionOwner; otherwise the message reaches
 * only the local debug log. A missing launch option sends an empty app key instead of failing.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.brivitro.framework.zmas.ZMASLog;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.bean.LaunchOption;
import com.brivitro.framework.zrn.containers.ZRNLaunchOptionOwner;

public class RNLog extends LegoRNJavaModule {

    public RNLog(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ZRNLog";
    }

    @ReactMethod
    public void logI(final String content) {
        ZRNLog.d("RNLog, logI data=" + content);
        Activity activity = getCurrentActivity();
        // The instanceof check also fails when there is no current activity, so a null activity is
        // skipped without an exception.
        if (activity instanceof ZRNLaunchOptionOwner) {
            LaunchOption launchOption = ((ZRNLaunchOptionOwner) activity).getLaunchOption();
            ZMASLog.info(content, launchOption != null ? launchOption.appKey : "", "ZRN");
        }
    }

    @ReactMethod
    public void logW(final String content) {
        ZRNLog.d("RNLog, logW data=" + content);
        Activity activity = getCurrentActivity();
        if (activity instanceof ZRNLaunchOptionOwner) {
            LaunchOption launchOption = ((ZRNLaunchOptionOwner) activity).getLaunchOption();
            ZMASLog.warn(content, launchOption != null ? launchOption.appKey : "", "ZRN");
        }
    }

    @ReactMethod
    public void logE(final String content) {
        ZRNLog.d("RNLog, logE data=" + content);
        Activity activity = getCurrentActivity();
        if (activity instanceof ZRNLaunchOptionOwner) {
            LaunchOption launchOption = ((ZRNLaunchOptionOwner) activity).getLaunchOption();
            ZMASLog.error(content, launchOption != null ? launchOption.appKey : "", "ZRN");
        }
    }
}
