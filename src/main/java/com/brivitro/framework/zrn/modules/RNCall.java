/*
 * Lets a React Native screen send a result back through the router. callback looks up the current
 * activity and, if it implements ZRNLaunchOptionOwner, takes the first name in its launch option's
 * callbackMethods. It passes that name to ZRouter.callBack together with the params converted to a
 * writable map. Each missing piece (activity, params, owner type, option or method names) ends in
 * a debug log, and nothing is sent.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.bean.LaunchOption;
import com.brivitro.framework.zrn.containers.ZRNLaunchOptionOwner;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.brivitro.router.ZRouter;

public class RNCall extends LegoRNJavaModule {
    public RNCall(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNCall";
    }

    @ReactMethod
    public void callback(ReadableMap params) {
        ZRNLog.d("RNCall, callback params=" + ReadableMapUtil.toJson(params));
        Activity activity = getCurrentActivity();
        if (activity != null && params != null) {
            if (activity instanceof ZRNLaunchOptionOwner) {
                ZRNLaunchOptionOwner owner = (ZRNLaunchOptionOwner) activity;

                LaunchOption option = owner.getLaunchOption();
                String[] callbackMethods = option != null ? option.callbackMethods : null;
                // Only the first callback method name is used; any further entries are ignored.
                if (callbackMethods != null && callbackMethods.length > 0) {
                    ZRouter.callBack(callbackMethods[0], ReadableMapUtil.toWritableMap(params));
                } else {
                    ZRNLog.d("RNCall, callback getCallbackMethods return null or length is 0");
                }
            } else {
                ZRNLog.d("RNCall, callback getCurrentActivity is not a LegoReactActivity");
            }
        } else {
            ZRNLog.d("RNCall, callback params is null or getCurrentActivity return null");
        }
    }
}
