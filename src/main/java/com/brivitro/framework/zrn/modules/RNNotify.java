/*
 * Lets JavaScript broadcast named notifications and subscribe or unsubscribe this module's context
 * by name. post hands one name and its params to three receivers in turn: ZRNEventBus.postNotify,
 * ZRNEventBus.notifyReactEventListener and ZMASWindowApiManager.postNotify. Each receiver gets the
 * params in a different map form. addNotify and remove pass the name and getContext() to
 * ZRNEventBus.
 */
package com.brivitro.framework.zrn.modules;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zrn.ZRNEventBus;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.util.HashMap;

public class RNNotify extends LegoRNJavaModule {
    public RNNotify(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ZRNNotify";
    }

    /**
     * 发送通知
     */
    @ReactMethod
    public void post(ReadableMap data) {
        ZRNLog.d("RNNotify, post data=" + ReadableMapUtil.toJson(data));
        if (data == null) {
            return;
        }
        // A missing or empty name makes post do nothing, and so does a null data map.
        String mName = ReadableMapUtil.getString(data, "name");
        if (!TextUtils.isEmpty(mName)) {
            ReadableMap mParams = data.getMap("params");
            ZRNEventBus.INSTANCE.postNotify(mName, ReadableMapUtil.toWritableMap(mParams));

            // Missing params reach this listener as null, while the other two receivers get
            // whatever ReadableMapUtil produces for a null map.
            HashMap mapParams = mParams != null ? mParams.toHashMap() : null;
            ZRNEventBus.INSTANCE.notifyReactEventListener(getContext(), mName, mapParams);

            ZMASWindowApiManager.getInstance().postNotify(mName, ReadableMapUtil.toHashMap(mParams));
        }
    }

    /**
     * 注册通知
     */
    @ReactMethod
    public void addNotify(String name) {
        ZRNLog.d("RNNotify, addNotify name=" + name);
        if (!TextUtils.isEmpty(name)) {
            // An empty or null name is ignored here and in remove, so it is never registered or
            // removed.
            ZRNEventBus.INSTANCE.addNotify(name, getContext());
        }
    }

    /**
     * 删除通知
     */
    @ReactMethod
    public void remove(String name) {
        ZRNLog.d("RNNotify, remove name=" + name);
        if (!TextUtils.isEmpty(name)) {
            ZRNEventBus.INSTANCE.removeNotify(name, getContext());
        }
    }

}
