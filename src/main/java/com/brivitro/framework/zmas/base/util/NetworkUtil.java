/*
 * Static helpers that report device network facts (connection type, local IP addresses, carrier
 * label, proxy presence), format byte sizes for display, and turn raw request event timestamps
 * into per-phase durations. Each no-argument overload fetches the Application from the
 * ApplicationManager singleton and delegates to the overload that takes it, so a missing
 * Application surfaces as the "Unknown" label. The timing helpers work together:
 * transformToTraceDetail calls getEventCostTime once per phase, and isTimeout compares one such
 * cost against a threshold stored as a string in the default SharedPreferences. All state is the
 * constant result labels; nothing mutable is shared between calls.
 */
package com.brivitro.framework.zmas.base.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.base.net.interceptor.data.NetworkTraceBean;
import com.brivitro.framework.zmas.base.net.interceptor.ping.PingNetUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetworkUtil {

    /**
     * Result labels; "Unknown" means the state could not be read or classified, while "NoNetwork"
     * means no active network was found.
     */
    private static final String NETWORK_UNKNOW = "Unknown";
    private static final String NETWORK_NONE = "NoNetwork";
    private static final String NETWORK_WIFI = "WiFi";
    private static final String NETWORK_WWAN = "WWAN";

    /**
     * Get the network state Check to confirm the network is disconnected through the Internet and determine the network type
     */
    public static String getNetworkState(Application app) {
        // A null app, like a missing permission below, yields Unknown rather than NoNetwork,
        // keeping "could not check" apart from "not connected".
        if (app == null) {
            return NETWORK_UNKNOW;
        }

        // Check whether permission is given to obtain network status
        PackageManager pm = app.getPackageManager();
        // Checking the permission first avoids querying ConnectivityManager without
        // ACCESS_NETWORK_STATE, which Android rejects with a SecurityException.
        boolean permission = (pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                app.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (!permission) {
            return NETWORK_UNKNOW;
        }

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }

        NetworkInfo info;
        // Any exception from the lookup is treated the same as having no active network.
        try {
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return NETWORK_NONE;
        }

        if (info == null) {
            return NETWORK_NONE;
        }

        // Only WIFI and MOBILE map to labels; every other type, such as Ethernet or VPN, falls
        // through to Unknown.
        int nType = info.getType();

        if (nType == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_WWAN;
        }

        return NETWORK_UNKNOW;
    }

    public static String getNetworkState() {
        return getNetworkState(ApplicationManager.getInstance().getApplication());
    }

    /**
     * Get current network connection type
     */
    public static String getNetworkInfo() {
        return getNetworkInfo(ApplicationManager.getInstance().getApplication());
    }

    /**
     * Get current network connection type
     */
    public static String getNetworkInfo(Application app) {
        // A non-null app is handed to PingNetUtils, whose label is returned unchanged.
        if (app != null) {
            return PingNetUtils.getNetWorkType(app);
        }
        return NETWORK_UNKNOW;
    }


    /**
     * Get the first non-loopback IPv4 address
     */
    public static String getIPAddress() {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // non-loopback address whose text has no ':' wins; IPv6 text always contains colons,
            // so only IPv4 passes.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (isIPv4) return sAddr;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned both when no IPv4 address exists and when any exception interrupts the scan.
        return "0.0.0.0";
    }

    /* ------------------- Tool related ------------------------ */

    /**
     * Format size text
     *
     * @param sizeByte Incoming size is size in bytes, not network size. Examples are as follows
     *                 1024 ----> 1KB
     * @return Format sizeText：1KB
     */
    public static SpannableString getPrintSizeForSpannable(long sizeByte) {
        // One half-size span is created per call and attached to the unit suffix of whichever
        // branch returns, e.g. 512 becomes "512B" with only "B" shrunk.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        SpannableString spannableSize = null;
        long kByte;
        long mByte;
        long gByte;
        if (sizeByte < 1024) {
            spannableSize = new SpannableString(String.valueOf(sizeByte) + "B");
            spannableSize.setSpan(sizeSpan, spannableSize.length() - 1, spannableSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableSize;
        }
        // Integer division truncates, so 1536 bytes gives kByte 1 and the text "1KB".
        kByte = sizeByte / 1024;
        if (kByte < 1024) {
            spannableSize = new SpannableString(String.valueOf(kByte) + "KB");
            spannableSize.setSpan(sizeSpan, spannableSize.length() - 2, spannableSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return spannableSize;
        }

        String formatMb;
        mByte = kByte / 1024;
        if (mByte < 1024) {
            // Scaling by 100 before dividing keeps two decimals: 1536 KB gives 150, shown as
            // "1.50MB"; 1075 KB gives 104, and the zero pad makes "1.04MB".
            long data = (kByte * 100 / 1024);
            formatMb = String.valueOf(data / 100) + "." + (data % 100 < 10 ? "0" : "") + String.valueOf(data % 100) + "MB";
            spannableSize = new SpannableString(formatMb);
            spannableSize.setSpan(sizeSpan, spannableSize.length() - 2, spannableSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return spannableSize;
        }

        String formatGb;
        // Same two-decimal scheme on the already truncated megabyte count: 2560 MB gives 250,
        // "2.50GB". There is no larger unit, so sizes beyond 1024 GB keep growing the GB number.
        gByte = mByte * 100 / 1024;
        formatGb = String.valueOf(gByte / 100) + "." + (gByte % 100 < 10 ? "0" : "") + String.valueOf(gByte % 100) + "GB";
        spannableSize = new SpannableString(formatGb);
        spannableSize.setSpan(sizeSpan, spannableSize.length() - 2, spannableSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableSize;

    }

    /**
     * To determine whether wifi has a proxy
     */
    public static boolean isWifiProxy(Context context) {
        // From API 14 on, proxy settings are read from JVM system properties; older releases use
        // the android.net.Proxy lookup with the context.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, which the final check treats as no proxy.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // A proxy is reported only when the host is non-empty and the port is not -1.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }


    /* **********************************************okhttp网络请求耗时************************************************* */

    /**
     * Convert the original network request event distribution event cost calculation
     */
    public static LinkedHashMap<String, Long> transformToTraceDetail(Map<String, Long> eventsTimeMap) {
        // The LinkedHashMap keeps insertion order (total, DNS, secure connect, connect, request
        // headers, request body, response headers, response body), and every one of these keys is
        // always present, with 0 where timestamps are missing.
        LinkedHashMap<String, Long> infoMap = new LinkedHashMap<>();
        // 请求总耗时
        infoMap.put(NetworkTraceBean.TRACE_NAME_TOTAL, getEventCostTime(eventsTimeMap, NetworkTraceBean.CALL_START, NetworkTraceBean.CALL_END));
        // dns解析耗时
        infoMap.put(NetworkTraceBean.TRACE_NAME_DNS, getEventCostTime(eventsTimeMap, NetworkTraceBean.DNS_START, NetworkTraceBean.DNS_END));
        // Https加密耗时
        infoMap.put(NetworkTraceBean.TRACE_NAME_SECURE_CONNECT, getEventCostTime(eventsTimeMap, NetworkTraceBean.SECURE_CONNECT_START, NetworkTraceBean.SECURE_CONNECT_END));
        // 网络连接耗时
        infoMap.put(NetworkTraceBean.TRACE_NAME_CONNECT, getEventCostTime(eventsTimeMap, NetworkTraceBean.CONNECT_START, NetworkTraceBean.CONNECT_END));
        // 请求头耗时
        infoMap.put(NetworkTraceBean.TRACE_NAME_REQUEST_HEADERS, getEventCostTime(eventsTimeMap, NetworkTraceBean.REQUEST_HEADERS_START, NetworkTraceBean.REQUEST_HEADERS_END));
        // 请求体耗时
        infoMap.put(NetworkTraceBean.TRACE_NAME_REQUEST_BODY, getEventCostTime(eventsTimeMap, NetworkTraceBean.REQUEST_BODY_START, NetworkTraceBean.REQUEST_BODY_END));
        // 响应头耗时
        infoMap.put(NetworkTraceBean.TRACE_NAME_RESPONSE_HEADERS, getEventCostTime(eventsTimeMap, NetworkTraceBean.RESPONSE_HEADERS_START, NetworkTraceBean.RESPONSE_HEADERS_END));
        // 响应体耗时
        infoMap.put(NetworkTraceBean.TRACE_NAME_RESPONSE_BODY, getEventCostTime(eventsTimeMap, NetworkTraceBean.RESPONSE_BODY_START, NetworkTraceBean.RESPONSE_BODY_END));

        return infoMap;
    }

    /**
     * Gets the time-consuming calculation of the event
     */
    public static long getEventCostTime(Map<String, Long> eventsTimeMap, String keyStart, String keyEnd) {
        // Both timestamps must be present; e.g. start 100 and end 250 give 150, while a missing
        // end yields 0 instead of a partial value.
        if (eventsTimeMap.containsKey(keyStart) && eventsTimeMap.containsKey(keyEnd)) {
            return eventsTimeMap.get(keyEnd) - eventsTimeMap.get(keyStart);
        }
        return 0;
    }

    /**
     * Whether the cost time exceeds the configured timeout
     */
    public static boolean isTimeout(Context context, String keyTimeOut, Long costTime) {
        int settingTimeout = getSettingTimeout(context, keyTimeOut);
        // A threshold of 0 or less disables the check, a null cost is never a timeout, and the
        // comparison is strict, so cost 1200 against 1000 is true but 1000 against 1000 is false.
        return settingTimeout > 0 && costTime != null && costTime > settingTimeout;
    }

    /**
     * The local exists a global static timeout configuration for the default 0. That is, the timeout period is not set
     */
    private static int getSettingTimeout(Context context, String keyTimeOut) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The threshold is stored as a string, and an absent key reads as "0".
        String strTime = preferences.getString(keyTimeOut, "0");
        try {
            return Integer.parseInt(strTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A non-numeric stored value also ends up as 0, the disabled setting.
        return 0;
    }

    /**
     * Get the local IP address.
     */
    public static String getLocalIpAddress(Application application) {
        if (application == null) {
            return NETWORK_UNKNOW;
        }
        WifiManager wifiManager =// 获取wifi服务
                (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        // The WiFi path is used only when WiFi is enabled and the connection info reports a
        // non-zero address, 0 meaning none is assigned.
        if (wifiManager != null && wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null
                && wifiManager.getConnectionInfo().getIpAddress() != 0) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return intToIp(wifiInfo.getIpAddress());
        } else {
            try {
                // The fallback returns the first non-loopback address of any family, so unlike
                // getIPAddress it can yield IPv6 text.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                     en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                         enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
                Log.e("IpAddress", ex.toString());
            }
        }
        // Empty string when nothing is found or the interface scan fails; "Unknown" is only for a
        // null application.
        return "";
    }

    public static String getLocalIpAddress() {
        return getLocalIpAddress(ApplicationManager.getInstance().getApplication());
    }


    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + (0xFF & ip >> 8) + "." + (0xFF & ip >> 16)
                + "." + (0xFF & ip >> 24);
    }

    public static String getSimOperatorName() {
        return getSimOperatorName(ApplicationManager.getInstance().getApplication());
    }

    public static String getSimOperatorName(Application application) {
        if (application == null) {
            return NETWORK_UNKNOW;
        }
        // Lookup is delegated to PingNetUtils once the application is known to be non-null.
        return PingNetUtils.getMobileOperator(application);
    }

    public static String getWifiCarrier() {
        return getWifiCarrier(ApplicationManager.getInstance().getApplication());
    }

    private static String getWifiCarrier(Application application) {
        // Stays empty when the active network is not WiFi or no connection info is available.
        String carrierName = "";
        if (application == null) {
            return NETWORK_UNKNOW;
        }
        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) application.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (info != null) {
                String ssid = info.getSSID();
                // WifiInfo reports UTF-8 SSIDs wrapped in double quotes, so "\"Home\"" becomes
                // Home; a bare pair of quotes is too short and is left as is.
                if (ssid != null && ssid.length() > 2 && ssid.charAt(0) == '"'
                        && ssid.charAt(ssid.length() - 1) == '"') {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                // Prefix groups are tested top to bottom and the first branch that matches sets
                // the label; an SSID matching none gets Unknown.
                if (ssid.startsWith("ChinaNet") || ssid.startsWith("ChinaUnicom") || ssid.startsWith("CMCC")
                        || ssid.startsWith("ChinaMobile")) {
                    carrierName = "中国电信";
                } else if (ssid.startsWith("CMCC-WEB") || ssid.startsWith("ChinaUnicom")
                        || ssid.startsWith("ChinaMobile")) {
                    carrierName = "中国移动";
                } else if (ssid.startsWith("ChinaUnicom") || ssid.startsWith("CMCC")
                        || ssid.startsWith("ChinaMobile")) {
                    carrierName = "中国联通";
                } else {
                    carrierName = NETWORK_UNKNOW;
                }
            }
        }
        return carrierName;
    }

}
