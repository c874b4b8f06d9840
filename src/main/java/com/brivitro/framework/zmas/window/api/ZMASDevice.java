/*
 * Answers device queries and drives device hardware for a window request. deviceInfo and
 * orientationInfo return their results directly, while the orientation switches, vibration and
 * flashlight report through the callback, using onError when the context is not an Activity or the
 * hardware call throws. Screen and bar sizes come from DeviceUtils and from the navigation
 * listener that ZMASWindowApiManager holds for the request's context; RN windows get them
 * converted with px2dp, and other windows get raw pixels. Orientation checks compare
 * Configuration.orientation, where 1 is portrait and 2 is landscape.
 */
package com.brivitro.framework.zmas.window.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.device.Orientation;
import com.brivitro.framework.zmas.window.api.device.ZWOrientation;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.api.navigation.NavigationListener;
import com.brivitro.framework.zmas.window.api.response.ZMASDeviceInfoResult;
import com.brivitro.framework.zmas.window.api.util.DeviceUtils;
import com.brivitro.framework.zmas.window.api.util.FlashlightUtils;
import com.brivitro.framework.zmas.window.data.ZMASError;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

public class ZMASDevice {

    private static final String DEVICE = "android";
    /**
     * These are the values switchOrientation accepts; any other string leaves the orientation
     * unchanged but still succeeds.
     */
    private static final String PORTRAIT = "portrait";
    private static final String LANDSCAPE = "landscape";

    public ZMASDeviceInfoResult deviceInfo(ZMASWindowRequest<Object> request) {
        ZMASDeviceInfoResult zmasDeviceInfoResult = new ZMASDeviceInfoResult();
        zmasDeviceInfoResult.systemVersion = DeviceUtils.getSystemVersion();
        zmasDeviceInfoResult.brand = DeviceUtils.getDeviceBrand();
        zmasDeviceInfoResult.device = DEVICE;
        zmasDeviceInfoResult.deviceId = DeviceUtils.getDeviceId(request.getContext());

        int[] screenSize = DeviceUtils.getScreenSize(request.getContext());

        int getStatusHeight = DeviceUtils.getStatusHeight(request.getContext());

        NavigationListener navigationListener = ZMASWindowApiManager.getInstance().getNavigationListener(request.getContext());
        // Without a navigation listener for this context, the navigation and tab bar heights count
        // as zero.
        int getNavigationHeight = navigationListener != null ? navigationListener.getHeight() : 0;
        int getTabBarHeight = navigationListener != null ? navigationListener.getTabBarHeight() : 0;
        if (request.isRnWindow()) {
            zmasDeviceInfoResult.screenW = DeviceUtils.px2dp(request.getContext(), screenSize[0]);
            zmasDeviceInfoResult.screenH = DeviceUtils.px2dp(request.getContext(), screenSize[1]);
            zmasDeviceInfoResult.statusBarH = DeviceUtils.px2dp(request.getContext(), getStatusHeight);
            // navigationH is the status bar plus the navigation bar, summed in pixels before one
            // px2dp call; for example 63 px + 147 px gives 210 px before conversion.
            zmasDeviceInfoResult.navigationH = DeviceUtils.px2dp(request.getContext(), getStatusHeight + getNavigationHeight);
            // areaH is zero in both branches; converting it keeps the RN branch in the same unit
            // as its siblings.
            zmasDeviceInfoResult.areaH = DeviceUtils.px2dp(request.getContext(), 0);
            zmasDeviceInfoResult.tabBarH = DeviceUtils.px2dp(request.getContext(), 0 + getTabBarHeight);
            zmasDeviceInfoResult.resoluW = DeviceUtils.px2dp(request.getContext(), screenSize[0]);
            zmasDeviceInfoResult.resoluH = DeviceUtils.px2dp(request.getContext(), screenSize[1]);
        } else {
            zmasDeviceInfoResult.screenW = screenSize[0];
            zmasDeviceInfoResult.screenH = screenSize[1];
            zmasDeviceInfoResult.statusBarH = getStatusHeight;
            zmasDeviceInfoResult.navigationH = getStatusHeight + getNavigationHeight;
            zmasDeviceInfoResult.areaH = 0;
            zmasDeviceInfoResult.tabBarH = 0 + getTabBarHeight;
            zmasDeviceInfoResult.resoluW = screenSize[0];
            zmasDeviceInfoResult.resoluH = screenSize[1];
        }
        // Notch detection needs an Activity; any other context reports isX as false.
        if (request.getContext() instanceof Activity) {
            zmasDeviceInfoResult.isX = DeviceUtils.hasNotchInScreen(((Activity) request.getContext()));
        } else {
            zmasDeviceInfoResult.isX = false;
        }
        return zmasDeviceInfoResult;
    }

    public void switchOrientation(ZMASWindowRequest<Orientation> request, ZMASWindowApiCallBack<Object> zipoCallBack) {
        if (request.getContext() instanceof Activity) {
            Activity activity = (Activity) request.getContext();
            // An orientation is only requested when it differs from the current one, so portrait
            // is set only while the configuration reports 2 (landscape); a matching or unknown
            // value changes nothing yet still calls onCall.
            if (TextUtils.equals(request.getParams().orientation, PORTRAIT) && activity.getResources().getConfiguration().orientation == 2) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (TextUtils.equals(request.getParams().orientation, LANDSCAPE) && activity.getResources().getConfiguration().orientation == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            zipoCallBack.onCall(null);
        } else {
            zipoCallBack.onError(ZMASError.exception("容器异常"));
        }
    }

    /**
     * This is the numeric counterpart of switchOrientation: code 1 requests portrait only from
     * landscape, and code 3 requests landscape only from portrait. Any other code, or one matching
     * the current configuration, changes nothing yet still calls onCall.
     */
    public void changeOrientation(ZMASWindowRequest<ZWOrientation> request, ZMASWindowApiCallBack<Object> zipoCallBack) {
        if (request.getContext() instanceof Activity) {
            Activity activity = (Activity) request.getContext();
            // 1: portrait, 3: landscape
            if (request.getParams().orientation == 1 && activity.getResources().getConfiguration().orientation == 2) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (request.getParams().orientation == 3 && activity.getResources().getConfiguration().orientation == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            zipoCallBack.onCall(null);
        } else {
            zipoCallBack.onError(ZMASError.exception("容器异常"));
        }
    }

    public JSONObject orientationInfo(ZMASWindowRequest<Object> request) {
        // The defaults describe portrait, so a non-Activity context or a configuration of 1 or
        // undefined returns value 1; only a landscape configuration (2) switches to value 3.
        int currentOrientation = 1;
        String currentOrientationStr = "竖屏";
        if (request.getContext() instanceof Activity) {
            Activity activity = (Activity) request.getContext();
            if (activity.getResources().getConfiguration().orientation == 2) {
                currentOrientation = 3;
                currentOrientationStr = "右向横屏";
            } else if (activity.getResources().getConfiguration().orientation == 1) {

            }
        }
        // The result is a JSON object of the form {value, desc}, for example value 3 with the
        // landscape description.
        JSONObject orientation = new JSONObject();
        orientation.put("value", currentOrientation);
        orientation.put("desc", currentOrientationStr);
        return orientation;
    }

    public void impactFeedbackOccurred(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> zipoCallBack) {
        String style = request.getParams().getString("style");
        // An unknown or missing style keeps the 200 ms medium duration.
        int impactStyle = 200;
        // A null style is mapped to the empty string because a switch on a null String throws
        // NullPointerException.
        switch (style == null ? "" : style) {
            case "light":
                impactStyle = 50;
                break;
            case "medium":
                impactStyle = 200;
                break;
            case "heavy":
                impactStyle = 400;
                break;
        }
        try {
            // Any failure here, including a missing vibrator service, is caught and reported as an
            // error; the durations are milliseconds, so heavy vibrates for 400 ms.
            Vibrator vibrator = (Vibrator) request.getContext().getSystemService(request.getContext().VIBRATOR_SERVICE);
            vibrator.vibrate(impactStyle);
            zipoCallBack.onCall(null);
        } catch (Exception e) {
            e.printStackTrace();
            zipoCallBack.onError(ZMASError.exception("震动异常"));
        }
    }


    public void switchFlashLight(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> zipoCallBack) {
        // fastjson's getBooleanValue yields false for a missing status, so an absent flag turns
        // the light off.
        boolean open = request.getParams().getBooleanValue("status");
        try {
            if (open) {
                FlashlightUtils.lightOn(request.getContext());
            } else {
                FlashlightUtils.lightOff(request.getContext());
            }
            zipoCallBack.onCall(null);
        } catch (Exception e) {
            e.printStackTrace();
            zipoCallBack.onError(ZMASError.exception("开关异常"));
        }
    }
}
