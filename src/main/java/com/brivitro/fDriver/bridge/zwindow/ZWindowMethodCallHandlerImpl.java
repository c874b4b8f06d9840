/*
 * Turns Dart calls on the window channel into ZMASWindow requests tagged as coming from Flutter.
 * callToNative runs the request with a callback and replies when the callback fires.
 * syncCallNative uses the value returned directly by ZMASWindow.call. In both cases ObjUtil.getMap
 * turns the result into a map before result.success sends it back, and unknown methods get
 * notImplemented.
 */
package com.brivitro.fDriver.bridge.zwindow;

import android.content.Context;

import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.util.ObjUtil;
import com.brivitro.fDriver.util.StringUtil;
import com.brivitro.framework.zmas.window.ZMASWindow;
import com.brivitro.framework.zmas.window.container.ZMASWindowType;
import com.brivitro.framework.zmas.window.data.ZMASWindowRequestBean;
import com.brivitro.framework.zmas.window.protocol.ZMASCallProtocol;
import com.brivitro.framework.zmas.window.result.ZMASWindowResult;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class ZWindowMethodCallHandlerImpl implements MethodChannel.MethodCallHandler {

    /**
     * Used both as the call context and as the request's jsContext. Under legacy registration it
     * is the activity; under engine attachment it is the application context.
     */
    private Context mContext;

    private final String callToNative = "callToNative";

    private final String syncCallNative = "syncCallNative";

    public ZWindowMethodCallHandlerImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        FLog.d("ZWindowMethodCallHandlerImpl onMethodCall request", call);
        String method = StringUtil.handString(call.method);
        switch (method) {
            case callToNative: {
                ZMASWindowRequestBean zmasWindowRequestBean = new ZMASWindowRequestBean();
                // Expects a map holding a String method, a map params and a String callbackId.
                // Missing keys become null fields, while a null argument map throws on the first
                // get.
                HashMap<String, Object> hashMap = (HashMap<String, Object>) call.arguments;
                zmasWindowRequestBean.method = (String) hashMap.get("method");
                zmasWindowRequestBean.windowType = ZMASWindowType.FLUTTER;
                zmasWindowRequestBean.params = (HashMap<String, Object>) hashMap.get("params");
                zmasWindowRequestBean.jsContext = mContext;

                Object obj = hashMap.get("callbackId");
                zmasWindowRequestBean.callbackId = (String) obj;
                // The Dart future completes only once ZMASWindow invokes this callback and
                // ObjUtil.getMap hands back a map.
                ZMASWindow.call(mContext, zmasWindowRequestBean, new ZMASCallProtocol<Object>() {
                    @Override
                    public void call(ZMASWindowResult<Object> windowResult) {
                        ObjUtil.getMap(windowResult, map -> {
                            FLog.d("ZWindowMethodCallHandlerImpl onMethodCall " + method + " async response", map);
                            result.success(map);
                        });
                    }
                });
                break;
            }
            case syncCallNative: {
                ZMASWindowRequestBean zmasWindowRequestBean = new ZMASWindowRequestBean();
                HashMap<String, Object> hashMap = (HashMap<String, Object>) call.arguments;
                zmasWindowRequestBean.method = (String) hashMap.get("method");
                zmasWindowRequestBean.windowType = ZMASWindowType.FLUTTER;
                zmasWindowRequestBean.params = (HashMap<String, Object>) hashMap.get("params");
                zmasWindowRequestBean.jsContext = mContext;

                Object obj = hashMap.get("callbackId");
                zmasWindowRequestBean.callbackId = (String) obj;
                // Builds the same request as callToNative, but this overload takes no callback and
                // returns the result, which is converted and sent back during this call.
                ObjUtil.getMap(ZMASWindow.call(mContext, zmasWindowRequestBean), map -> {
                    FLog.d("ZWindowMethodCallHandlerImpl onMethodCall " + method + " sync response", map);
                    result.success(map);
                });
                break;
            }
            default:
                // Any other method name is reported as not implemented, which the Dart side
                // receives as a MissingPluginException.
                result.notImplemented();
                break;
        }

    }
}
