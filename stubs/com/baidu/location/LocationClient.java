// Stand-in for com.baidu.location.LocationClient (Baidu LBS location SDK, not served): fixes come from android.location.LocationManager and reach the listeners on the main thread; coordinates stay WGS-84 as LocationManager gives them (the SDK would convert to the bd09ll the callers ask for); nothing is sent to Baidu.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * start(): with no location permission or no enabled provider one fix with locType 62 is reported.
 * Otherwise the newest last known fix (GPS or network) is reported at once (locType 65); a one-fix
 * request ends there, else (or when there is none) updates are asked from GPS (Hight_Accuracy or
 * setOpenGps) and network, every scanSpan ms, each reported with 61 (GPS) or 161 (network). A
 * one-fix request without a fix within the option's timeOut reports 62 and stops.
 */
public final class LocationClient {

    private static final int TYPE_GPS = 61;
    private static final int TYPE_NO_FIX = 62;
    private static final int TYPE_CACHE = 65;
    private static final int TYPE_NETWORK = 161;
    private static final String COOR_TYPE = "wgs84";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location, LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK);
        }

        // Abstract before API 30.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = () -> {
        if (started) {
            stop();
            post(new BDLocation(), TYPE_NO_FIX);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * The SDK's privacy consent. This stand-in sends nothing off the device, so nothing waits on it.
     */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = manager();
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> providers = new ArrayList<>();
        if ((option.locationMode == LocationClientOption.LocationMode.Hight_Accuracy || option.openGps)
                && fine && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (coarse && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            started = false;
            post(new BDLocation(), TYPE_NO_FIX);
            return;
        }
        Location last = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last != null) {
            onFix(last, TYPE_CACHE);
            if (!started) {
                return;
            }
        }
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, oneFix() ? 0 : option.scanSpan, 0, updates, Looper.getMainLooper());
        }
        if (oneFix()) {
            mainHandler.postDelayed(timeout, option.timeOut);
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(timeout);
        manager().removeUpdates(updates);
    }

    private boolean oneFix() {
        return option.onceLocation || option.scanSpan < 1000;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private void onFix(Location location, int locType) {
        if (!started) {
            return;
        }
        if (oneFix()) {
            stop();
        }
        BDLocation bdLocation = new BDLocation();
        bdLocation.latitude = location.getLatitude();
        bdLocation.longitude = location.getLongitude();
        bdLocation.speed = location.hasSpeed() ? location.getSpeed() * 3.6f : 0;
        if (option.isNeedAddress) {
            fillAddress(bdLocation);
        }
        post(bdLocation, locType);
    }

    @SuppressWarnings("deprecation")
    private void fillAddress(BDLocation bdLocation) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(bdLocation.latitude, bdLocation.longitude, 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            Address address = found.get(0);
            bdLocation.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            bdLocation.country = address.getCountryName();
            bdLocation.province = address.getAdminArea();
            bdLocation.city = address.getLocality();
            bdLocation.district = address.getSubLocality();
            bdLocation.street = address.getThoroughfare();
            bdLocation.streetNumber = address.getSubThoroughfare();
        } catch (Exception e) {
            // No address service: the fix goes out without one.
        }
    }

    private void post(BDLocation bdLocation, int locType) {
        bdLocation.locType = locType;
        bdLocation.locationID = UUID.randomUUID().toString();
        bdLocation.coorType = COOR_TYPE;
        mainHandler.post(() -> {
            for (Object listener : listeners) {
                if (listener instanceof BDAbstractLocationListener) {
                    ((BDAbstractLocationListener) listener).onReceiveLocation(bdLocation);
                } else {
                    ((BDLocationListener) listener).onReceiveLocation(bdLocation);
                }
            }
        });
    }
}
