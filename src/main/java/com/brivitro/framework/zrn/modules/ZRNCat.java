/*
 * Forwards page and event tracking from JavaScript to ZMASCat through the ZRNCat module. Both
 * methods log the raw params, need a current activity, and read "name" and an "args" map from the
 * params. These default to an empty string and an empty HashMap. Page tracking additionally needs
 * the activity to be a ZRNLaunchOptionOwner, so it can attach the app key of its launch option.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brivitro.framework.zmas.ZMASCat;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.bean.LaunchOption;
import com.brivitro.framework.zrn.containers.ZRNLaunchOptionOwner;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.util.HashMap;

/**
 * 信息收集，如埋点
 */
public class ZRNCat extends LegoRNJavaModule {

    public ZRNCat(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNCat";
    }

    @ReactMethod
    public void pageTrack(ReadableMap params) {
        ZRNLog.d("ZRNCat, pageTrack params=" + ReadableMapUtil.toJson(params));
        Activity activity = getCurrentActivity();
        // A null activity, or one that does not implement ZRNLaunchOptionOwner, fails instanceof
        // and is skipped without reporting.
        if (activity instanceof ZRNLaunchOptionOwner) {
            LaunchOption launchOption = ((ZRNLaunchOptionOwner) activity).getLaunchOption();
            // Stays empty when the owner has no launch option, so the page is still reported with
            // "" as its app key.
            String appKey = "";
            if (launchOption != null) {
                appKey = launchOption.appKey;
            }
            ZMASCat.updateArgs(activity,
                    ReadableMapUtil.getString(params, "name", ""),
                    appKey,
                    ReadableMapUtil.getHashMap(params, "args",
                            new HashMap<String, Object>()));
        }
    }

    @ReactMethod
    public void eventTrack(ReadableMap params) {
        ZRNLog.d("ZRNCat, eventTrack params=" + ReadableMapUtil.toJson(params));
        Activity activity = getCurrentActivity();
        if (activity != null) {
            String eventName = ReadableMapUtil.getString(params, "name", "");
            String pageName = ReadableMapUtil.getString(params, "pageName", "");
            // Sent even without a "name" key, in which case the event name is the empty-string
            // default and args is an empty map.
            ZMASCat.event(activity,
                    eventName,
                    ReadableMapUtil.getHashMap(params, "args",
                            new HashMap<String, Object>()));

        }

    }

}
