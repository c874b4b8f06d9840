/*
 * Wraps a Baidu LocationClient to make one-off or repeated location requests, with results
 * delivered to a single listener. setListener only stores the listener, which is registered when
 * locate builds the next client. Each locate stops the previous client, then creates a fresh one
 * with high-accuracy bd09ll options and starts it. stopLocate unregisters the listener and stops
 * the current client.
 */
package com.brivitro.fDriver.util;

import android.Manifest;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocateHelper {

    /**
     * Fine and coarse location permissions, grouped for a runtime permission request.
     */
    public static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private BDAbstractLocationListener mListener;

    private LocationClient mLocationClient;

    /**
     * Removes the old listener from the current client so it receives no more fixes. The new
     * listener is not registered on that client; it takes effect only at the next locate call.
     */
    public LocateHelper setListener(BDAbstractLocationListener listener) {
        if (mListener != null && mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mListener);
        }
        this.mListener = listener;
        return this;
    }

    /**
     * A new client is made on every call, and any earlier client is stopped first. An
     * interval of 0 asks for a single fix.
     */
    public void locate(Context context, int interval) {
        try {
            stopLocate();
            // Set before the client is constructed.
            LocationClient.setAgreePrivacy(true);
            // Uses the application context, so the client holds no reference to the caller's
            // activity.
            mLocationClient = new LocationClient(context.getApplicationContext());
            LocationClientOption option = new LocationClientOption();

            // Without a listener the client still starts, but nothing is registered to receive its
            // results.
            if (mListener != null) {
                mLocationClient.registerLocationListener(mListener);
            }

            /**
             * 设置定位模式：高精度模式。
             */
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            /**
             * 设置返回经纬度坐标类型：bd09ll，百度经纬度坐标系。
             */
            option.setCoorType("bd09ll");

            /**
             * 设置发起定位请求的间隔，单位为ms，0 表示单次定位。
             */
            option.setScanSpan(interval);

            /**
             * 设置定位结果是否包含地址信息。
             */
            option.setIsNeedAddress(true);

            /**
             * 设置定位结果是否包含位置语义化信息。
             */
            option.setIsNeedLocationDescribe(true);

            /**
             * 设置是否需要设备方向结果。
             */
            option.setNeedDeviceDirect(false);

            option.setLocationNotify(true);

            option.setIgnoreKillProcess(true);

            /**
             * 设置定位结果是否包含位置语义化信息。
             */
            option.setIsNeedLocationDescribe(true);

            /**
             * 设置是否需要POI结果
             */
            option.setIsNeedLocationPoiList(true);

            option.SetIgnoreCacheException(false);

            /**
             * 设置是否开启GPS。
             */
            option.setOpenGps(true);

            /**
             * 设置是否需要海拔信息。
             */
            option.setIsNeedAltitude(false);

            // Auto-notify mode keeps delivering fixes, so a single request (interval 0) leaves it off.
            if (interval > 0) {
                /**
                 * 开启自动回调定位模式。
                 */
                option.setOpenAutoNotifyMode();

                /**
                 * 使用自定义参数开启自动回调定位模式。
                 */
                option.setOpenAutoNotifyMode(3000, 1, 1);
            }

            // With auto-notify mode on, callbacks may follow its 3000 ms rule as well as the scan
            // span.
            mLocationClient.setLocOption(option);
            // Any error during setup or start is logged and swallowed, so the caller gets no
            // signal that it failed.
            mLocationClient.start();
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
        }
    }

    /**
     * Asks for a single fix: an interval of 0 leaves auto-notify off in locate.
     */
    public void singleLocate(Context context) {
        locate(context, 0);
    }

    /**
     * Does nothing before the first locate call. The client reference is kept after stopping, and
     * the next locate replaces it.
     */
    public void stopLocate() {
        if (mLocationClient != null) {
            if (mListener != null) {
                mLocationClient.unRegisterLocationListener(mListener);
            }
            mLocationClient.stop();
        }
    }
}
