/*
 * Bridges Baidu location to the window API. requestPermission asks for fine location access, and
 * locateNow takes one position fix and returns it as a JSON object. locateNow checks permission
 * and builds a single-shot LocationClient. It then races a 5-second timeout posted to the UI
 * thread against the location listener, and two instance flags decide which of them answers. Every
 * outcome reaches the callback through onSuccess or onFail, with a string code such as
 * lose_permission, locate_time_out or locate_fail.
 */
package com.brivitro.fw.zwindowapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.util.HandlerUtil;
import com.brivitro.fDriver.util.PermissionUtil;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.fw.zwindowapi.response.ZWindowResult;

public class ZDBridgeLocation extends BaseZWindowApi {

    private static final String[] PERMISSIONS_LOCATION =
            {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set once the listener has received any location, null included; the timeout reads it so that
     * it does not send a second reply.
     */
    private boolean singleLocateResult = false;

    /**
     * Written by the timeout runnable and read by the reply the listener posts; volatile so the
     * write is visible to that other path.
     */
    private volatile boolean isTimeout = false;

    /**
     * 获取定位权限
     *
     * @param request
     */
    public void requestPermission(ZMASWindowRequest<JSONObject> request, final ZMASWindowApiCallBack<ZWindowResult<Boolean>> apiCallBack) {
        // The request context is cast to Activity, so any other Context type throws
        // ClassCastException before any permission check.
        PermissionUtil.checkPermissionV4((Activity) request.getContext(), PERMISSIONS_LOCATION, new PermissionUtil.PermissionResult() {
            @Override
            public void onPermissionGranted() {
                FLog.d(">>>>GPS>>>>requestPermission 获取定位权限成功.");
                onSuccess(apiCallBack, true);
            }

            @Override
            public void onPermissionDenied() {
                FLog.d(">>>>GPS>>>>requestPermission 未获取定位权限.");
                onFailWithResult(apiCallBack, "未获取定位权限", false);
            }
        });
    }

    /**
     * 立即定位
     *
     * @param request
     */
    public void locateNow(ZMASWindowRequest<JSONObject> request, final ZMASWindowApiCallBack<ZWindowResult<JSONObject>> apiCallBack) {
        // Only checks the permission and, unlike requestPermission, never prompts for it.
        if (!checkLocationPermissions(request.getContext())) {
            FLog.d(">>>>GPS>>>>requestCurrentLocation 未获取权限.");
            onFail(apiCallBack, "lose_permission", "未获取定位权限");
            return;
        }

        final LocationClient client;
        try {
            // The client is built from the application context, not from the request context
            // itself.
            client = new LocationClient(request.getContext().getApplicationContext());
        } catch (Throwable e) {
            FLog.d(">>>>GPS>>>>requestCurrentLocation 百度定位创建失败.");
            onFail(apiCallBack, "create_location_client_fail", "百度定位创建失败");
            return;
        }

        // Both flags are reset on each call but live on the instance, so they only describe the
        // most recent locateNow on this object.
        singleLocateResult = false;
        isTimeout = false;
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔，单位 ms
        option.setScanSpan(0);
        // 设置定位请求超时时间，单位毫秒
        option.setTimeOut(5000);
        // 设置是否需要地址信息
        option.setIsNeedAddress(true);
        // 单次定位
        option.setOnceLocation(true);
        // The SDK timeout set above is 5000 ms, the same as the delay of the fallback runnable
        // posted below.
        client.setLocOption(option);
        // Fallback that answers locate_time_out after 5 seconds unless the listener has already
        // set singleLocateResult. It sets isTimeout first, so a later listener reply is dropped.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FLog.d(">>>>GPS>>>>requestCurrentLocation 定位超时.");
                isTimeout = true;
                if (apiCallBack != null && !singleLocateResult) {
                    onFail(apiCallBack, "locate_time_out", "定位超时");
                }
            }
        };
        // 5秒后判断单次定位是否超时
        HandlerUtil.runOnUiThreadDelay(runnable, 5 * 1000L);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                if (null != client) {
                    client.stop();
                }

                FLog.d(">>>>GPS>>>>requestCurrentLocation " + (location == null ? "location is null." : location.toString()));


                // The result is marked and the pending timeout removed before the reply is posted,
                // so normally only one of the two paths answers. If the timeout already ran,
                // isTimeout makes the posted reply do nothing.
                singleLocateResult = true;
                try {
                    HandlerUtil.removeRunnable(runnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null location still counts as a received result, so it is reported as
                        // locate_fail rather than as a timeout.
                        if (apiCallBack != null && !isTimeout) {
                            if (location == null) {
                                onFail(apiCallBack, "locate_fail", "定位失败");
                                return;
                            }
                            JSONObject result = new JSONObject();
                            result.put("locationID", location.getLocationID());                                           // 定位ID
                            result.put("latitude", location.getLatitude());                                                 // 纬度
                            result.put("longitude", location.getLongitude());                                               // 经度
                            result.put("country", location.getCountry());                                                 // 国家
                            result.put("province", location.getProvince());                                                 // 省
                            result.put("district", location.getDistrict());                                               // 区
                            result.put("city", location.getCity());                                                       // 市
                            result.put("cityCode", location.getCityCode());                                               // 城市编码
                            result.put("street", location.getStreet());                                                   // 街道
                            // A null or empty street number is sent as an empty string, and
                            // latitude and longitude are in the bd09ll coordinate type set in the
                            // options.
                            result.put("streetNumber", TextUtils.isEmpty(location.getStreetNumber()) ? "" : location.getStreetNumber());     // 门牌号
                            result.put("locType", location.getLocType());                                                 // 定位类型
                            result.put("speed", location.getSpeed());                                                     // 速度
                            onSuccess(apiCallBack, result);
                        }
                    }
                });

                if (null != client) {
                    // Here this is the listener itself, so it is detached after its first call.
                    client.unRegisterLocationListener(this);
                }
            }

        });
        // Starting last means the options and the listener are already in place before any
        // location can arrive.
        client.start();
    }

    /**
     * 检测定位权限
     *
     * @param context
     * @return true 有权限, false 无权限
     */
    private boolean checkLocationPermissions(Context context) {
        boolean permissionPass = true;
        for (String permission : PERMISSIONS_LOCATION) {
            // Returns false on the first permission not granted. With only fine location in the
            // list, true means that one permission is held.
            if (PermissionChecker.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return permissionPass;
    }
}
