/*
 * Classifies the device's network for reports. getNetWorkType reads the active connection from
 * ConnectivityManager, and getMobileOperator reads the SIM operator from TelephonyManager. Both
 * catch every exception and answer "UNKNOWN", so callers always get a non-null string.
 */
package com.brivitro.framework.zmas.base.net.interceptor.ping;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 网络类型和运营商
 */
public class PingNetUtils {

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "NONE" or "UNKNOWN" for the active network.
     */
    public static String getNetWorkType(Application app) {
        // A SecurityException, for example when the network state permission is missing, lands in
        // the catch and yields UNKNOWN.
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Checked before the type, so a known but disconnected network still reads NONE; a
            // null manager also reads NONE.
            if (info == null || !info.isConnected()) return "NONE";
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
            // Other transports, such as Ethernet or Bluetooth, are neither WiFi nor mobile and
            // report UNKNOWN.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "UNKNOWN";
            // Mobile subtypes are grouped by generation: EDGE gives 2G, HSPAP gives 3G, LTE gives
            // 4G and NR gives 5G. Any subtype not listed, including NETWORK_TYPE_UNKNOWN, gives
            // UNKNOWN.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "UNKNOWN";
            }
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * SIM operator name, or "UNKNOWN" when there is none.
     */
    public static String getMobileOperator(Application app) {
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            // The name is empty when no SIM is present or it is not ready, and that also reads
            // UNKNOWN.
            return TextUtils.isEmpty(name) ? "UNKNOWN" : name;
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }
}
