/*
 * Connects the local push SDK to the IOriginal lifecycle. init loads the shared config or a
 * default one, sets the Oppo private channel, then starts PushManager. logout clears the config
 * and unregisters from push. setConfigParameters and login only log their input.
 */
package com.brivitro.framework.push.original;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.brivitro.framework.original.core.IOriginal;
import com.brivitro.framework.original.core.ZOriginalManager;
import com.brivitro.framework.original.core.bean.ZOriginalUserInfo;
import com.brivitro.framework.original.core.config.ZOriginConfig;
import com.brivitro.framework.push.PushManager;
import com.brivitro.router.util.GsonUtil;

import java.util.Map;

/**
 * @hide
 * @description: 本地PUSH原始的SDK
 */
public class ZPUSHOriginal implements IOriginal {

    private final String TAG = "ZPUSHOriginal";

    private ZOriginConfig zOriginConfig;

    @Override
    public void setConfigParameters(Map<String, Object> configParameters) throws Throwable {
        Log.d(TAG, "ZPUSHSDK---setConfigParameters " + GsonUtil.toJson(configParameters));
    }

    @Override
    public void init(Application application, String serverType, int environment) throws Throwable {
        Log.d(TAG, "ZPUSHSDK---init");
        // With no shared config, a default built config is used, so the getters below are called
        // on a real object.
        zOriginConfig = ZOriginalManager.getInstance().getConfig();
        if (zOriginConfig == null) {
            zOriginConfig = new ZOriginConfig.Builder().build();
        }
        // The Oppo private channel is set only when both the ID and the name are non-empty; one
        // alone is skipped.
        if (!TextUtils.isEmpty(zOriginConfig.getOppoChannelID()) && !TextUtils.isEmpty(zOriginConfig.getOppoChannelName())) {
            PushManager.getInstance().setOppoPrivateChannel(zOriginConfig.getOppoChannelID(), zOriginConfig.getOppoChannelName());
        }
        // 环境值为2时关闭日志与调试模式
        PushManager.getInstance().enableLog(environment != 2).init(application, environment != 2, true);
    }

    @Override
    public void login(ZOriginalUserInfo zOriginalUserInfo) throws Throwable {
        Log.d(TAG, "ZPUSHSDK---login " + GsonUtil.toJson(zOriginalUserInfo));
    }

    @Override
    public void logout() throws Throwable {
        Log.d(TAG, "ZPUSHSDK---logout");
        // Clearing the config means the next init reads it again from ZOriginalManager.
        zOriginConfig = null;
        PushManager.getInstance().unregister();
    }

    @Override
    public String getName() {
        return "ZPUSH";
    }
}
