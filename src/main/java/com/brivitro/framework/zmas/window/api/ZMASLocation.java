/*
 * Gets a one-off device location for a window request. It asks for coarse location permission on
 * an Activity; once granted, it queries GPSManager and returns latitude and longitude. It reports
 * a LOCATION error on denial or failure.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;
import android.app.Activity;

import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.location.GPSListener;
import com.brivitro.framework.zmas.window.api.location.GPSManager;
import com.brivitro.framework.zmas.window.api.response.ZMASLocationResult;
import com.brivitro.framework.zmas.window.data.ZMASError;
import com.brivitro.framework.zmas.window.data.ZMASErrorCode;
import com.brivitro.framework.zmas.window.data.ZMASExceptionType;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.router.app.AppActivityManager;

/**
 * 原生定位
 */
public class ZMASLocation {

  public void showLoading(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<ZMASLocationResult> zipoCallBack) {
    // A context that is not an Activity falls back to the top activity, as the alert does.
    Activity activity = request.getContext() instanceof Activity ? (Activity) request.getContext()
        : AppActivityManager.getInstance().getTopActivity();
    // The permission result decides the path; a refusal ends with a PERMISSION_REJECT error and no
    // location lookup.
    PermissionManager.getInstance().request(activity, result -> {
      if (!result) {
        zipoCallBack.onError(ZMASError.exception(ZMASErrorCode.LOCATION, ZMASExceptionType.PERMISSION_REJECT));
        return;
      }
      // The GPS lookup uses the request's own context, not the fallback activity chosen for the
      // permission prompt.
      GPSManager.getInstance().call(request.getContext(), new GPSListener() {
        @Override
        public void onObtainedGPS(double latitude, double longitude) {
          ZMASLocationResult result = new ZMASLocationResult();
          result.latitude = latitude;
          result.longitude = longitude;
          zipoCallBack.onCall(result);
        }

        @Override
        public void onFail(Throwable e) {
          String msg = e == null ? null : e.getMessage();
          ZMASError zmasError = new ZMASError();
          zmasError.code = ZMASErrorCode.LOCATION.getValue();
          // A ClassNotFoundException is treated as the host lacking location support and gets a
          // fixed message. Any other failure appends the throwable's message, and a null throwable
          // yields the text null after the prefix.
          if (e instanceof ClassNotFoundException) {
            //原生需要原生支持定位能力
            zmasError.message = "定位失败，原生需要支持定位能力";
          } else {
            zmasError.message = "定位失败，" + msg;
          }
          zipoCallBack.onError(zmasError);
        }
      });
    }, Manifest.permission.ACCESS_COARSE_LOCATION);
  }
}
