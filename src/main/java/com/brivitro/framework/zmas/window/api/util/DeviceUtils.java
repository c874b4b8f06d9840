/*
 * Static helpers behind the window API's device info. System version, brand and device id come
 * from DeviceUtil, and px-to-dp comes from DisplayUtil. Screen size, status bar height and notch
 * presence are read straight from the Android window service, resources and window insets.
 */
package com.brivitro.framework.zmas.window.api.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.zmas.base.util.DeviceUtil;

/**
 * 设备信息（窗口 API 的 ZMDevice.info）
 */
public class DeviceUtils {

    public static String getSystemVersion() {
        return DeviceUtil.getSystemVersion();
    }

    public static String getDeviceBrand() {
        return DeviceUtil.getBrand();
    }

    /**
     * The zmas device id (ANDROID_ID unless the app set one), the same the zmas reports carry.
     */
    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId();
    }

    /**
     * @return 屏幕物理分辨率 {宽, 高}，单位 px（含系统栏）
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * @return 状态栏高度 px；系统无此资源时为 0
     */
    public static int getStatusHeight(Context context) {
        // The id is looked up by name in the framework's android package rather than through R,
        // and getIdentifier returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int px2dp(Context context, int px) {
        return DisplayUtil.px2dp(px);
    }

    /**
     * 是否刘海屏：Android 9 起看窗口的 DisplayCutout；更早的系统或窗口尚未附着时为 false
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // The API check must come first, because getDisplayCutout exists only from API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        // Any non-null cutout counts as a notch, whatever its size or position.
        return insets != null && insets.getDisplayCutout() != null;
    }
}
