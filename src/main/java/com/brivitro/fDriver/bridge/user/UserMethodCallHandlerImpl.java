/*
 * Handles user-session calls from Dart and keeps the current user's data as JSON in SpUtil storage
 * under a single key. setUserInfo stores the argument map, and clearUserInfo removes the stored
 * record. logout removes it and then calls ZMasHelper.logout. The static save and get methods let
 * native code write and read the same record outside any channel call.
 */
package com.brivitro.fDriver.bridge.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.util.SpUtil;
import com.brivitro.fDriver.util.StringUtil;
import com.brivitro.fw.zmas.ZMasHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class UserMethodCallHandlerImpl implements MethodChannel.MethodCallHandler {

    /**
     * Storage key shared by saveCurUserInfo, getCurUserInfo and both removal branches; changing it
     * leaves data saved under the old key unreachable by these methods.
     */
    public static final String CUR_USER_INFO = "_native_cur_user_info";

    private final String setUserInfo = "setUserInfo";
    private final String clearUserInfo = "clearUserInfo";
    private final String logout = "logout";

    public UserMethodCallHandlerImpl(Context context) {

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        FLog.d("UserMethodCallHandlerImpl onMethodCall", call);
        String method = StringUtil.handString(call.method);
        switch (method) {
            case setUserInfo: {
                // Flutter's standard codec decodes Dart maps as HashMap, so this cast holds when
                // setUserInfo is sent with a map argument.
                HashMap<String, Object> hashMap = (HashMap<String, Object>) call.arguments;
                FLog.d("UserMethodCallHandlerImpl onMethodCall save", hashMap);
                saveCurUserInfo(hashMap);
                break;
            }
            case clearUserInfo: {
                SpUtil.removeKey(CUR_USER_INFO);
                break;
            }
            case logout: {
                SpUtil.removeKey(CUR_USER_INFO);
                ZMasHelper.logout();
                break;
            }
        }
        // Replies success for every method name, including unrecognized ones, because the switch
        // has no default branch.
        result.success(method + " 方法调用成功");
    }


    public static void saveCurUserInfo(HashMap<String, Object> objectHashMap) {
        // A null or empty map is ignored, so an empty setUserInfo leaves any previously stored
        // user in place.
        if (objectHashMap == null || objectHashMap.isEmpty()) {
            return;
        }
        SpUtil.putObjectJson(CUR_USER_INFO, objectHashMap);
    }

    public static HashMap<String, Object> getCurUserInfo() {
        HashMap<String, Object> hashMap = SpUtil.getObjectJson(CUR_USER_INFO, new TypeToken<HashMap<String, Object>>() {
        });
        FLog.d("UserMethodCallHandlerImpl getCurUserInfo", hashMap);
        return hashMap;
    }
}
