/*
 * Handles map bridge calls by opening one of two map screens with the call's arguments and
 * replying with the device id from the AMap navigation SDK. A permission check runs first, before
 * the method name is looked at, so even an unknown method name gets the permission error when a
 * permission is missing. The reply is sent as soon as the screen is started, not when the user
 * leaves it.
 */
package com.brivitro.fDriver.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.map.MapActivity;
import com.brivitro.fDriver.map.RoutePlanActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MapHandler implements IHandler {
    private MapHandler() {
    }

    private static final MapHandler instance = new MapHandler();

    public static MapHandler getInstance() {
        return instance;
    }

    @Override
    public void onMethodCall(Activity activity, String methodName, Map<String, String> arguments, MethodChannel.Result result) {
        // On API levels above 23, any missing permission in AUTH_BASE_ARR blocks the call; the
        // result is answered with an error.
        if (Build.VERSION.SDK_INT > 23 && !hasBasePhoneAuth(activity)) {
            // Asks for all listed permissions again with request code 100. This does not wait for
            // the user's answer, so Dart must repeat the call once they are granted.
            activity.requestPermissions(AUTH_BASE_ARR, 100);
            Toast.makeText(activity, R.string.miss_permissions, Toast.LENGTH_SHORT).show();
            result.error(BridgePlugin.ERROR_CODE_COMMON, activity.getString(R.string.miss_permissions), null);
            return;
        }

        FLog.d("调用交互 => " + methodName);
        FLog.d("交互参数 =>", arguments);

        if ("showGeofences".equals(methodName)) {// 预览电子围栏
            Intent intent = new Intent(activity, MapActivity.class);
            // The whole argument map, including the bridge class and method keys, goes to the
            // screen under extra_data; the cast requires the map object to be Serializable.
            intent.putExtra("extra_data", (Serializable) arguments);
            activity.startActivity(intent);

            HashMap<String, String> resultMap = new HashMap<>();
            // The reply is a map with the single key gaodeDeviceId, the same for both screens.
            resultMap.put("gaodeDeviceId", AMapNavi.getDeviceId(activity));
            result.success(resultMap);
        } else if ("startNaviRoutePlan".equals(methodName)) {// 导航
            Intent intent = new Intent(activity, RoutePlanActivity.class);
            intent.putExtra("extra_data", (Serializable) arguments);
            activity.startActivity(intent);

            HashMap<String, String> resultMap = new HashMap<>();
            resultMap.put("gaodeDeviceId", AMapNavi.getDeviceId(activity));
            result.success(resultMap);
        } else {
            result.notImplemented();
        }
    }

    private static final String[] AUTH_BASE_ARR = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private boolean hasBasePhoneAuth(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        for (String auth : AUTH_BASE_ARR) {
            int result = pm.checkPermission(auth, activity.getPackageName());
            // Stops at the first permission not granted; only when all five are granted does this
            // return true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
