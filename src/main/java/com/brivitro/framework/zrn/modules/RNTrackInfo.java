/*
 * Receives tracking calls from JavaScript through the ZRNTrackInfo module. Each of beginEvent,
 * endEvent and event only writes its arguments to the debug log, and nothing is recorded or
 * forwarded elsewhere. The params map of event is rendered as JSON for that log line.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

public class RNTrackInfo extends LegoRNJavaModule {

    public RNTrackInfo(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNTrackInfo";
    }

    @ReactMethod
    public void beginEvent(String eventId, String name) {
        ZRNLog.d("RNTrackInfo, beginEvent eventId=" + eventId + " name=" + name);
    }

    @ReactMethod
    public void endEvent(String eventId, String name) {
        ZRNLog.d("RNTrackInfo, endEvent eventId=" + eventId + " name=" + name);
    }

    @ReactMethod
    public void event(ReadableMap params) {
        ZRNLog.d("RNTrackInfo, event params=" + ReadableMapUtil.toJson(params));
    }


}
