/*
 * Serves app-level requests. appInfo synchronously returns the version name, version code, app
 * name and package, all read through AppUtils. openSettings opens a system settings screen chosen
 * by the request's type. The private helpers start the settings activity only from an Activity
 * context, and they log rather than throw when starting it fails.
 */
package com.brivitro.framework.zmas.window.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.huawei.hms.framework.common.StringUtils;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.ZMASWindowLog;
import com.brivitro.framework.zmas.window.api.response.ZMASAppInfoResult;
import com.brivitro.framework.zmas.window.api.util.AppUtils;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 应用程序 类
 */
public class ZMASApp {

    /**
     *
     * 获取应用信息
     */
    public ZMASAppInfoResult appInfo(ZMASWindowRequest<Object> request){

        ZMASAppInfoResult result = new ZMASAppInfoResult();
        result.version = AppUtils.getVersionName(request.getContext());
        result.buildVersion = AppUtils.getVersionCode(request.getContext());
        result.name = AppUtils.getAppName(request.getContext());
        result.bundleId = AppUtils.getPackageName(request.getContext());

        return result;
    }

    /**
     * 打开系统设置
     * type：none/notification/permission
     * @param request key:type value:None=进入App应用配置页（默认）；notification=推送设置；permission=应用权限页面(目前同进入 App安装信息配置页)
     */
    public void openSettings(ZMASWindowRequest<HashMap<String, Object>> request, ZMASWindowApiCallBack<JSONObject> back){

        try {

            // A non-String type throws ClassCastException here, and a null params map throws on
            // get. Both land in the catch, which still answers with null.
            String type = (String) request.getParams().get("type");

            Context context = request.getContext();

            // Choice by type: "notification" opens notification settings, while "permission" and
            // any other value open the app details page.
            if (StringUtils.strEquals(type, "notification")) {

                // The notification settings screen needs API 26 (O) or later. On older versions
                // nothing opens, yet the callback below still fires.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    openAppNotification(context);
                }
            }else if(StringUtils.strEquals(type, "permission")){

                //应用权限页面(目前同进入 App安装信息配置页)
                openAppPermission(context);
            }else {

                openAppManage(context);
            }

            // The callback gets null whether or not a screen opened, and onError is not used by
            // this method.
            back.onCall(null);

        } catch (Exception e) {
            back.onCall(null);
        }
    }


    /**
     * 打开应用通知设置
     * @param context 上下文
     */
    private void openAppNotification(Context context){

        try {

            // A non-Activity context makes this method do nothing, without logging.
            if(context instanceof Activity){

                Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                context.startActivity(intent);
            }

        } catch (Exception e) {

            ZMASWindowLog.INSTANCE.e("ZMASApp openAppNotification called error="+e.getMessage());
        }
    }

    /**
     * 应用权限页面
     * @param context 上下文
     */
    private void openAppPermission(Context context){

        openAppManage(context);
    }

    /**
     * 配置应用信息
     * @param context 上下文
     */
    private void openAppManage(Context context){

        try {

            if(context instanceof Activity){

                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI for this app, so that the details page opens on it.
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }

        } catch (Exception e) {

            ZMASWindowLog.INSTANCE.e("ZMASApp openAppManage called error="+e.getMessage());
        }
    }
}
