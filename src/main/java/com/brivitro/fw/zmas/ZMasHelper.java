/*
 * Sets up the ZMAS SDK and its window layer at startup, then signs the current user in to both.
 * init configures ZMAS, initialises ZMASWindow and its API manager, installs the camera adapter,
 * and ends by calling login with the user map. When the in-memory map is missing, init first
 * rebuilds it from the Flutter shared preferences. login pushes the same user fields into ZMAS,
 * the package extra params and the window API manager. refreshRNConfig and logout wrap SDK calls
 * so that any Throwable is only logged.
 */
package com.brivitro.fw.zmas;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.bridge.user.UserMethodCallHandlerImpl;
import com.brivitro.fDriver.util.StringUtil;
import com.brivitro.fDriver.util.ThrowableUtil;
import com.brivitro.framework.zmas.ZMAS;
import com.brivitro.framework.zmas.ZMASPackage;
import com.brivitro.framework.zmas.config.ZMASConfig;
import com.brivitro.framework.zmas.window.ZMASWindow;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: ZMAS 助手
 */
public class ZMasHelper {

    /**
     * 初始化适配器
     *
     * @param app
     */
    public static void init(Application app) {
        ZMAS.init(app, new ZMASConfig.Builder()
                // 1、appKey
                .appKey("fDriver.flutter.android")
                // 2、发布环境
                .environment(2)
                // 3、关闭日志，防止泄漏敏感信息
                .enableLog(false)
                // 4、按需启用模块，详见 ZMASConfig.Module
                .modules(6)
                // 5、不上报网络相关数据
                .reportNetwork(false)
                .build());

        // 初始化ZWindow
        ZMASWindow.getInstance().enableLog(false);
        ZMASWindow.getInstance().init(app);
        // 初始化ZWindowApi
        ZMASWindowApiManager.getInstance().init(app);
        ZMASWindow.setZMASWindowCameraAdapter(new FDriverCameraAdapter());

        HashMap curUserInfo = UserMethodCallHandlerImpl.getCurUserInfo();

        // When no user info is held in memory, the map is read from the Flutter shared
        // preferences, where it is stored as a JSON string under flutter.UserInfo. It is then
        // written back through saveCurUserInfo so later reads find it. If that key is absent,
        // curUserInfo stays null or empty and login returns without signing in.
        if (curUserInfo == null || curUserInfo.isEmpty()) {
            // 补偿机制.
            SharedPreferences userInfoSp = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            if (userInfoSp.contains("flutter.UserInfo")){
                // 读取用户信息
                String userInfo = userInfoSp.getString("flutter.UserInfo", "{}");
                FLog.d("flutter.UserInfo", userInfo);
                // Gson turns the JSON object into a HashMap of String to Object, and any JSON
                // numbers in it become Double values.
                curUserInfo = new Gson().fromJson(userInfo, new TypeToken<HashMap<String, Object>>(){}.getType());
                FLog.d("补偿保存用户信息");
                UserMethodCallHandlerImpl.saveCurUserInfo(curUserInfo);
            }
        }

        // Runs on every init, whether the map came from memory or from preferences or is still
        // null; login itself rejects null and empty maps.
        login(curUserInfo);

    }

    /**
     * Signs the user in only when the map is non-empty and holds a non-empty mobile value. The
     * mobile number is then the identity used everywhere below, as both userId and mobile. A
     * missing truckTeamId, siteId or nickname does not stop the login.
     */
    public static void login(HashMap<String, Object> userInfo) {

        if (userInfo == null || userInfo.isEmpty()) {
            FLog.d("ZMasHelper login", "user 信息为空，不登录SDK");
            return;
        }

        String userId = StringUtil.getString(userInfo.get("mobile"));

        String truckTeamId = StringUtil.getString(userInfo.get("truckTeamId"));

        if (TextUtils.isEmpty(userId)) {
            FLog.d("ZMasHelper login","手机号作为唯一标识，此时为空，不登录SDK");
            return;
        }

        FLog.d("ZMasHelper SDK Login");

        String siteId = StringUtil.getString(userInfo.get("siteId"));
        String nickName = StringUtil.getString(userInfo.get("nickname"));
        String siteName = StringUtil.getString(userInfo.get("siteName"));

        // The mobile number fills the first three arguments and siteId the fourth.
        ZMAS.login(userId, userId, userId, siteId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("siteId", siteId);
        paramsMap.put("userId", userId);
        paramsMap.put("truckTeamId", truckTeamId);
        paramsMap.put("App-Bundle-Id", "com.brivitro.fDriver");
        // The same siteId, userId and truckTeamId go to ZMASPackage together with a fixed bundle
        // id.
        ZMASPackage.setExtraParams(paramsMap);

        // 设置环境
        HashMap<String, Object> envMap = new HashMap<>();
        envMap.put("env", "pro");
        // The window API environment is always set to pro here, whatever environment value init
        // gave to ZMASConfig.
        ZMASWindowApiManager.getInstance().setEnv(envMap);

        // 设置登录信息
        HashMap<String, Object> data = new HashMap<>();
        // The single nickname value from the user map fills nickName, trueName and userName alike.
        data.put("truckTeamId", truckTeamId);
        data.put("userId", userId);
        data.put("nickName", nickName);
        data.put("trueName", nickName);
        data.put("userName", nickName);
        data.put("mobile", userId);
        data.put("siteId", siteId);
        ZMASWindowApiManager.getInstance().setUserInfo(data);

    }

    /**
     *  刷新RN配置信息
     */
    public static void refreshRNConfig() {
        // Any Throwable from the refresh, errors included, is caught and printed, so callers never
        // see it.
        try {
            ZMASPackage.refresh();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 退出登录
     */
    public static void logout() {
        try {
            // Same pattern as refreshRNConfig, except the Throwable is handed to
            // ThrowableUtil.printThrowable.
            ZMAS.logout();
        } catch (Throwable throwable) {
            ThrowableUtil.printThrowable(throwable);
        }
    }

}
