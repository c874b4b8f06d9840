/*
 * Takes over any route that the offline installer reports as an offline package, returning true at
 * once and doing the slow lookup on a dedicated handler thread. On that thread it resolves the app
 * key, queries the app info, and builds params from the caller's params, the route URL, the
 * download link and the app metadata. It then opens the web router with those params. Each failure
 * (empty key, empty download link, page not found) is logged or passed to the installer's fail
 * listener on the main thread, and only if a listener is set. Routes that are not offline packages
 * return false and go through unchanged.
 */
package com.brivitro.framework.webapp.router;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.brivitro.framework.webapp.WebProvider;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.offline.OfflineInstallerManager;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.router.GlobalRouterIntercept;
import com.brivitro.router.RouterCallback;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 离线包拦截 增加前置耗时操作
 */
public class WebMiniIntercept implements GlobalRouterIntercept {

    /**
     * Each interceptor instance owns this thread; the constructor starts it, so getLooper below
     * has a looper to return.
     */
    private final HandlerThread miniThread = new HandlerThread("webapp_mini");
    /**
     * Used only to deliver fail-listener calls on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebMiniIntercept() {
        miniThread.start();
    }

    @Override
    public boolean onIntercept(String routerUrl, ZRouterClient client) {
        if (OfflineInstallerManager.getInstance().isOffline(routerUrl)) {
            //耗时操作放到后台线程执行
            Handler miniHandler = new Handler(miniThread.getLooper());
            miniHandler.post(() -> {
                WebLog.d("离线包拦截...");
                //解析AppKey
                String appKey = OfflineInstallerManager.getInstance().getAppKey(routerUrl);
                if (TextUtils.isEmpty(appKey)) {
                    WebLog.e("AppKey获取为空");
                    // With no listener set, the failure is only logged and the route ends with
                    // nothing opened.
                    if (OfflineInstallerManager.getInstance().getOfflineInterceptFailListener() != null) {
                        mainHandler.post(() -> OfflineInstallerManager.getInstance().getOfflineInterceptFailListener().onFail("AppKey获取为空"));
                    }
                    return;
                }

                //根据appkey查询应用信息（含下载链接）
                Map<String, Object> appInfo = new HashMap<>(OfflineInstallerManager.getInstance().queryAppInfo(appKey));
                WebLog.d("应用信息：" + appInfo.toString());
                // A missing or empty download_url stops here. For example, app info of
                // {download_url: ""} is logged as a failure and goes no further.
                if (TextUtils.isEmpty((CharSequence) appInfo.get("download_url"))) {
                    WebLog.e("下载链接获取失败");
                    if (OfflineInstallerManager.getInstance().getOfflineInterceptFailListener() != null) {
                        mainHandler.post(() -> OfflineInstallerManager.getInstance().getOfflineInterceptFailListener().onFail("下载链接获取失败"));
                    }
                    return;
                }
                // The params start from the caller's params, but the keys set below replace any
                // caller values with the same names. For example, a caller "url" param is
                // overwritten with routerUrl.
                Map<String, Object> params = new HashMap<>();
                if (client != null && client.getParams() != null) {
                    params.putAll(client.getParams());
                }
                params.put("url", routerUrl);
                params.put("downloadUrl", appInfo.get("download_url"));
                params.put("zmini_name", appInfo.get("appName"));
                params.put("version", appInfo.get("version"));
                params.put("zmini_icon", appInfo.get("appIcon"));
                params.put("zmini_desc", appInfo.get("appDesc"));
                // This is stored as the string "true"; WebRouterIntercept reads zmini_enabled with
                // BoolUtils.isTrue to pick the mini transition animations.
                params.put("zmini_enabled", "true");
                WebLog.d("离线包信息：" + GsonUtil.toJson(params));
                // The new route is exactly the web router prefix, so it matches the prefix test in
                // WebRouterIntercept, which then reads these params.
                ZRouter.open(WebProvider.getInstance().getWebRouter(), new ZRouterClient.Builder().client(client).params(params)
                        .routerCallback(new RouterCallback() {
                            @Override
                            public void notFound(String s) {
                                if (OfflineInstallerManager.getInstance().getOfflineInterceptFailListener() != null) {
                                    mainHandler.post(()-> OfflineInstallerManager.getInstance().getOfflineInterceptFailListener().onFail("找不到页面"));
                                }
                            }

                            @Override
                            public boolean beforeOpen(String s) {
                                return false;
                            }

                            @Override
                            public void afterOpen(String s) {

                            }
                        })
                        .build());
            });
            // Returned before the background task finishes, so the original route counts as
            // handled even when the lookup later fails.
            return true;
        }
        return false;
    }
}
