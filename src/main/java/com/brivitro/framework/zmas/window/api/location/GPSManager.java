/*
 * Obtains a single location fix through the Baidu location SDK and delivers it to a GPSListener on
 * the main thread. call first checks that the SDK class can be loaded. It then configures a
 * LocationClient for one high-accuracy fix in bd09ll coordinates with address data, registers a
 * listener that reports the result and unregisters itself, and starts the client. SDK steps that
 * may be absent at runtime are wrapped, so a failure either falls back or is only logged.
 */
package com.brivitro.framework.zmas.window.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brivitro.framework.zmas.window.ZMASWindow;

import lombok.SneakyThrows;

public class GPSManager {

    /**
     * Every listener callback is posted through this main-looper handler, so onObtainedGPS and
     * onFail run on the UI thread whichever thread the SDK reports on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GPSManager() {
    }

    private static final GPSManager instance = new GPSManager();

    public static GPSManager getInstance() {
        return instance;
    }

    @SneakyThrows
    public void call(Context context, GPSListener gpsListener) {
        try {
            // Probes for the SDK class so an app built without it gets onFail with the
            // ClassNotFoundException instead of a crash at the first SDK reference below.
            Class.forName("com.baidu.location.LocationClient");
        } catch (ClassNotFoundException e) {
            if (gpsListener != null) {
                mainHandler.post(() -> gpsListener.onFail(e));
            }
            return;
        }

        LocationClient locationClient;
        locationClient = new LocationClient(context.getApplicationContext());
        //声明LocationClient类实例并配置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Catching Throwable also covers linkage errors such as NoSuchMethodError, so a client
        // without this option still starts.
        try {
            option.setOnceLocation(true);
        } catch (Throwable throwable) {
            ZMASWindow.logger.error("百度定位版本兼容异常");
        }
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        //注册监听函数
        try {
            // If this abstract listener type cannot be loaded or registered, the catch below
            // registers the interface-based listener instead.
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    //总之就是直接只获取一次定位就行
                    if (gpsListener != null) {
                        mainHandler.post(() -> {
                            // A delivered null location still reaches the caller, as a failure.
                            if (location != null) {
                                gpsListener.onObtainedGPS(location.getLatitude(), location.getLongitude());
                            } else {
                                gpsListener.onFail(new Exception("定位异常"));
                            }
                        });
                    }
                    // Unregistering after the first result keeps later fixes from reaching the
                    // caller.
                    locationClient.unRegisterLocationListener(this);
                }
            });
        } catch (Throwable throwable) {
            ZMASWindow.logger.error("百度定位版本兼容异常，切换老版本api调用");
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (gpsListener != null) {
                        mainHandler.post(() -> {
                            if (location != null) {
                                gpsListener.onObtainedGPS(location.getLatitude(), location.getLongitude());
                            } else {
                                gpsListener.onFail(new Exception("定位异常"));
                            }
                        });
                    }
                    locationClient.unRegisterLocationListener(this);
                    // This fallback path also stops the client after the first result.
                    locationClient.stop();
                }
            });
        }

        //开始定位
        locationClient.start();
    }

}
