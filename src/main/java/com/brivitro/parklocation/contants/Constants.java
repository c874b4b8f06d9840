/*
 * Holds storage key names and picks the server address and gateway key; both getters read
 * ParkLocationClient.debug on every call, so switching that flag changes what later callers
 * receive.
 */
package com.brivitro.parklocation.contants;

import com.brivitro.parklocation.client.ParkLocationClient;

public class Constants {
    public static final String KEY_DEBUG = "key_debug";
    public static final String KEY_ICON = "key_icon";
    public static final String KEY_OPTION = "key_option";

    public static String getServerUrl() {
        if (ParkLocationClient.debug) {
            return "https://api-test.parkgateway.example/";
        } else {
            return "https://location.parkgateway.example/";
        }
    }

    public static String getGetWayKey() {
        if (ParkLocationClient.debug) {
            return "YOUR_TEST_GATEWAY_KEY";
        } else {
            return "YOUR_GATEWAY_KEY";
        }
    }
}
