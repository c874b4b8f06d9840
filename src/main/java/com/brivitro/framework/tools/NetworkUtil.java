/*
 * Reads connectivity state through the app's ConnectivityManager and WifiManager.
 * getActiveNetworkInfo supplies the default network to the connection checks and to
 * getNetworkType, which maps a mobile subtype to a generation label, while the SSID comes straight
 * from the Wi-Fi connection info. Every call asks the system again; nothing is cached.
 */
package com.brivitro.framework.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络状态（需要 ACCESS_NETWORK_STATE，SSID 需要 ACCESS_WIFI_STATE）
 */
public class NetworkUtil {

    /**
     * These exact strings are what getNetworkType returns, so callers that compare against them
     * depend on their spelling.
     */
    private static final String NETWORK_WIFI = "WiFI";
    private static final String NETWORK_2G = "2G";
    private static final String NETWORK_3G = "3G";
    private static final String NETWORK_4G = "4G";
    private static final String NETWORK_5G = "5G";
    private static final String NETWORK_NONE = "无网络";
    private static final String NETWORK_UNKNOWN = "未知状态";

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) Util.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no default network both give null, which every caller treats as
        // not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // A Wi-Fi network that is still connecting fails isConnected and so counts as not
        // connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return "WiFI", "2G", "3G", "4G", "5G", "无网络" or "未知状态"
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Ethernet, Bluetooth and other non-mobile types get the unknown label.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        // The subtype is the radio technology of the mobile link; IWLAN is grouped with LTE, and
        // any subtype not listed, NETWORK_TYPE_UNKNOWN included, gives the unknown label.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_UNKNOWN;
        }
    }

    /**
     * @return the SSID of the connected Wi-Fi without its quotes, or "" when there is none
     */
    public static String getWIFISSID() {
        WifiManager wifiManager = (WifiManager) Util.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The system reports UNKNOWN_SSID when the SSID can't be read, for instance when the app
        // lacks the permissions it needs; this is treated like no connection.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // SSIDs that decode as UTF-8 come wrapped in double quotes, so "Home" with quotes becomes
        // Home; the length check stops a lone quote character, which both starts and ends with a
        // quote, from reaching substring(1, 0).
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
