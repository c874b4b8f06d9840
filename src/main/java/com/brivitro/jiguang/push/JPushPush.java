/*
 * Adapts JPush to the framework's BasePush: init sets debug output as configured and starts the
 * SDK, and setAlias binds the device to an alias.
 */
package com.brivitro.jiguang.push;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.BasePush;

public class JPushPush extends BasePush {

    public JPushPush(Application application, boolean isDebug) {
        super(application, isDebug);
    }

    @Override
    public boolean init() {
        PushLog.d("JPushPush, init called");
        try {
            //设置开启Debug模式
            JPushInterface.setDebugMode(isDebug);
            //初始化sdk
            JPushInterface.init(mApplication);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when one of the SDK calls above threw.
        return true;
    }

    @Override
    public void setAlias(String alias, PushNotificationMessage message) {
        try {
            // Passes sequence number 0 for every alias request.
            JPushInterface.setAlias(mApplication, 0, alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
