/*
 * Returns a snapshot of device and app environment values to JavaScript in one synchronous call.
 * envs fills a map with fixed env and host values, screen density and size, status bar, navigation
 * and bottom bar heights, package name, version name and code, and language. Pixel values are
 * converted to dp with DisplayUtil before being stored. Finally, entries from the env adapter
 * registered in ZOriginalManager are merged on top, so the host app can add or override keys.
 */
package com.brivitro.framework.zrn.modules;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.original.core.ZOriginalManager;
import com.brivitro.framework.original.core.adapter.ZOriginalEnvAdapter;
import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zrn.ZRN;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.LanguageUtil;
import com.brivitro.framework.zrn.utils.ZRNScreenUtils;

import java.util.Map;

public class RNEnv extends LegoRNJavaModule {
    private static final String ENV = "env";
    private static final String HOST = "host";
    private static final String IS_X = "isX";
    private static final String SCALE = "scale";
    private static final String SCREEN_W = "screenW";
    private static final String SCREEN_H = "screenH";
    private static final String STATE_BAR_H = "stateBarH";
    private static final String NAVIGATION_H = "navigationH";
    private static final String AREA_H = "areaH";
    private static final String BUNDLE_ID = "bundleId";
    private static final String APP_VERSION = "appVersion";
    private static final String BUILD_VERSION = "buildVersion";
    private static final String LANG = "lang";

    public RNEnv(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNEnv";
    }

    /**
     * As a blocking synchronous method, it returns the map directly to the JavaScript caller
     * instead of through a callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap envs() {
        ZRNLog.d("RNEnv, envs");
        WritableMap map = Arguments.createMap();
        map.putString(ENV, "dev");
        map.putString(HOST, "dev");
        map.putBoolean(IS_X, false);
        DisplayMetrics metrics = Util.getApplication().getResources().getDisplayMetrics();
        map.putDouble(SCALE, metrics.density);
        map.putDouble(SCREEN_W, DisplayUtil.px2dp(metrics.widthPixels));
        map.putDouble(SCREEN_H, DisplayUtil.px2dp(metrics.heightPixels));
        int statusBarH = DisplayUtil.px2dp(getStatusBarHeight());
        map.putInt(STATE_BAR_H, statusBarH);
        // navigationH is the status bar height plus the title bar height, both in dp; for example,
        // a 24 dp status bar and a 44 dp title bar give 68.
        map.putInt(NAVIGATION_H, statusBarH + ZRN.INSTANCE.getTitleBarHeightDp());
        // areaH is the bottom navigation bar height converted to dp, taken from
        // getNavigationBarHeight.
        int areaH = DisplayUtil.px2dp(getNavigationBarHeight());
        map.putInt(AREA_H, areaH);
        map.putString(BUNDLE_ID, getReactApplicationContext().getPackageName());
        map.putString(APP_VERSION, Util.getVersionName());
        // The version code is sent as a string rather than a number.
        map.putString(BUILD_VERSION, String.valueOf(Util.getVersionCode()));
        map.putString(LANG, LanguageUtil.getLanguage());

        ZOriginalEnvAdapter envAdapter = ZOriginalManager.getInstance().getEnvAdapter();
        if (envAdapter != null) {
            Map<String, Object> envMap = envAdapter.onAdapter();
            // A null or empty adapter map leaves the built-in values unchanged; otherwise, any key
            // it shares with the map above takes the adapter's value.
            if (envMap != null && envMap.size() > 0) {
                ReadableMap readableMap = Arguments.makeNativeMap(envMap);
                map.merge(readableMap);
            }
        }
        return map;
    }

    private int getStatusBarHeight() {
        Resources resources = Util.getApplication().getResources();
        // Reads the platform's status_bar_height dimension; getIdentifier returns 0 when it is not
        // found, and the height then falls back to 0.
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * With a current activity, the height comes from getNavigationBarHeightIfRoom for that
     * activity; otherwise the application-level virtual bar height is used.
     */
    private int getNavigationBarHeight() {
        if (getCurrentActivity() != null) {
            return ZRNScreenUtils.INSTANCE.getNavigationBarHeightIfRoom(getCurrentActivity());
        }
        return ZRNScreenUtils.INSTANCE.getVirtualBarHeight(Util.getApplication());
    }
}
