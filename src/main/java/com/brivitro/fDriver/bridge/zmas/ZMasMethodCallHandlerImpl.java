/*
 * Forwards the setupZmas call from Dart to ZMasHelper.login with the call's argument map. It
 * replies success with a fixed message for every call, whatever the method name, because the
 * switch has no default branch.
 */
package com.brivitro.fDriver.bridge.zmas;

import android.content.Context;

import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.util.StringUtil;
import com.brivitro.fw.zmas.ZMasHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class ZMasMethodCallHandlerImpl implements MethodChannel.MethodCallHandler {

    private final String setupZmas = "setupZmas";

    public ZMasMethodCallHandlerImpl(Context context) {

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        FLog.d("ZMasMethodCallHandlerImpl onMethodCall", call);
        String method = StringUtil.handString(call.method);
        switch (method) {
            case setupZmas: {
                // The map is handed over as is; a null argument reaches ZMasHelper.login as null,
                // and a non-map argument fails this cast.
                HashMap<String, Object> hashMap = (HashMap<String, Object>) call.arguments;
                FLog.d("ZMasMethodCallHandlerImpl onMethodCall zmas login", hashMap);
                ZMasHelper.login(hashMap);
                break;
            }
        }

        result.success(method + " ZMAS 设置登录信息成功");
    }
}
