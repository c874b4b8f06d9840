/*
 * Reports whether location is switched on: true when either the GPS or the network provider is
 * enabled, so network-only location counts as on.
 */
package com.brivitro.fDriver.util;

import android.content.Context;
import android.location.LocationManager;

public class Util {
    public static int REQUEST_CODE_TO_SETTING = 0x999;

    public static boolean isGPSEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProvider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsProvider || isNetworkProvider;
    }
}
