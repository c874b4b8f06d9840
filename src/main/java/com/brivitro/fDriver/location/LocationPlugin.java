/*
 * Bridges the Baidu location SDK to a Flutter method channel. Construction makes this object the
 * channel handler and starts a client that reports a fix every 10 seconds. Each report replaces a
 * map of coordinates and address fields. A requestCurrentLocation call answers with the latest
 * map, or null before the first fix, without asking for a new lookup. registerWith also ties the
 * client to the activity's lifetime and stops updates when that activity is destroyed.
 */
package com.brivitro.fDriver.location;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brivitro.fDriver.App;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.util.ThrowableUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;

/**
 * 百度定位插件
 *
 */
public class LocationPlugin implements MethodChannel.MethodCallHandler{

    private static final String TAG = "LocationPlugin";
    /**
     * The Dart side must use this channel name exactly.
     */
    public static final String LOCATION_CHANNEL = "teminal_position/location";
    private static final String REQUEST_LOCATION = "requestCurrentLocation";

    private final Activity activity;
    private final MethodChannel channel;
    private LocationClient mLocationClient;
    /**
     * Holds the most recent Result; each call is answered before onMethodCall returns.
     */
    private MethodChannel.Result result;

    //百度定位回调接口
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null report leaves the previous map in place.
            if (location == null) {
                return;
            }
            StringBuffer sb = new StringBuffer(256);
            sb.append("\nlocationID : ");
            sb.append(location.getLocationID());
            sb.append("\nlatitude : ");// 纬度
            sb.append(location.getLatitude());
            sb.append("\nlongitude : ");// 经度
            sb.append(location.getLongitude());
            sb.append("\nProvince : ");// 省
            sb.append(location.getProvince());
            sb.append("\nCountry : ");// 国
            sb.append(location.getCountry());
            sb.append("\ncitycode : ");// 城市编码

            sb.append(location.getCityCode());
            sb.append("\ncity : ");// 市或区
            sb.append(location.getCity());
            sb.append("\nDistrict : ");// 区
            sb.append(location.getDistrict());
            sb.append("\nTown : ");// 镇
            sb.append(location.getTown());
            sb.append("\nStreet : ");// 街道
            sb.append(location.getStreet());
            sb.append("\naddr : ");// 地址信息
            sb.append(location.getAddrStr());
            sb.append("\nStreetNumber : ");// 门号
            sb.append(location.getStreetNumber());

            sb.append("\nCoorType : ");// 坐标类型
            sb.append(location.getCoorType());
            // A new map is built each time rather than cleared, so a map already handed to a
            // caller is not changed by later reports.
            map = new HashMap();
            map.put("locationID", location.getLocationID());
            map.put("latitude", location.getLatitude());
            map.put("longitude", location.getLongitude());
            map.put("country", location.getCountry());
            map.put("province", location.getProvince());
            map.put("district", location.getDistrict());// 区
            map.put("city", location.getCity());
            map.put("cityCode", location.getCityCode());
            map.put("street", location.getStreet());// 街道
            // Null or empty street numbers are sent as an empty string; the other fields go
            // through as the SDK returns them.
            map.put("streetNumber", TextUtils.isEmpty(location.getStreetNumber()) ? "" : location.getStreetNumber());
            map.put("locType", location.getLocType());
            map.put("speed", location.getSpeed());
        }
    };
    /**
     * Written by the location callback and read by onMethodCall; stays null until the first
     * report.
     */
    private HashMap map;

    public LocationPlugin(MethodChannel channel, Activity activity) {
        this.channel = channel;
        this.channel.setMethodCallHandler(this);
        this.activity = activity;

        // Setup failures are only logged; the plugin still answers calls, returning null while no
        // report has arrived.
        try {
            initLocation();
        }catch (Exception e){
            ThrowableUtil.printThrowable(e);
        }
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), LOCATION_CHANNEL);

        // The constructor already sets the handler; this repeats it with the same object.
        final LocationPlugin plugin = new LocationPlugin(channel, registrar.activity());
        channel.setMethodCallHandler(plugin);
        App.LifecycleManager.getManager().addActivityLifecycleListener(plugin, new App.SimpleActivityLifecycleListener() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // Matched by identity, so destroying any other activity leaves updates running.
                if (destroyed == plugin.activity) {
                    plugin.stopLocation();
                    // Removes this listener so the plugin gets no further lifecycle callbacks.
                    App.LifecycleManager.getManager().removeActivityLifecycleListener(plugin);
                }
            }
        });
    }

    private void stopLocation() {
        if (mLocationClient != null) {
            // Detaching the listener and stopping the client ends the periodic reports; the last
            // map is kept and still returned.
            mLocationClient.unRegisterLocationListener(mListener);
            mLocationClient.stop();
        }
    }

    //定位初始化
    private void initLocation() throws Exception{
        Log.d(TAG,"LocationPlugin create.");
        //通过LocationClient初始化定位,这里需要传入一个上下文
        LocationClient.setAgreePrivacy(true);
        // Privacy consent is given just before this constructor call, and the application context
        // keeps the client from holding the activity. The options set below ask for address
        // details and a report every 10 seconds.
        mLocationClient = new LocationClient(activity.getApplicationContext());
        //注册定位监听
        mLocationClient.registerLocationListener(mListener);
        //实例化一个LocationClientOption对象,对定位进行一些相关的设置
        LocationClientOption option = new LocationClientOption();
        //设置此选项时，只会使用高精度模式进行定位。如果GPS开关开启，还会使用GPS进行辅助定位。
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置此选项时，定位结果中就会包含地址信息。
        option.setIsNeedAddress(true);
        //百度sdk并没有直接提供系统支持的坐标系值的常量,一般情况下,还是字符串直接传递,进行脱离对地图SDK的依赖
        option.setCoorType("bd09ll");
        //设置此选项时，会在返回定位结果中包含位置语义化描述信息。
        option.setIsNeedLocationDescribe(true);
        //定位优先级
        option.setPriority(1);
        //定位请求间隔,单位毫秒
        option.setScanSpan(10000);
        //打开GPS
        option.setOpenGps(true);
        //设置一次缓存有效时间,单位是msi.e5分钟=3e+5ms
        option.setWifiCacheTimeOut(5 * 60000);
        //设置是否返回模拟GPS
        option.setEnableSimulateGps(false);
        //LocationClient类必须与LocationClientOption类配合使用。通过setLocOption配置定位参数方
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result res) {

        FLog.d("LocationPlugin onMethodCall ", call);
        this.result = res;
        if (call.method.equals(REQUEST_LOCATION)) {
            Log.e(TAG, "get location..." );
            // Answers from the cached map; no fresh location is requested, so the data can be up
            // to one scan interval old, or older once reports stop.
            if (map == null) {
                res.success(null);
            } else {
                res.success(map);
            }
        } else {
            res.notImplemented();
        }
    }
}
