/*
 * Reads connectivity from the platform ConnectivityManager. A missing service, or no active
 * network, counts as not Wi-Fi, and so does a Wi-Fi network that is not connected.
 */
package com.brivitro.framework.imageviewer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @Description: 工具类
 */
public class Utils {

    /**
     * 当前活动网络是否为已连接的 WiFi
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
