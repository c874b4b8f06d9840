/*
 * Exposes push-notification operations as window API calls: each public method reads a request
 * whose params are a JSON object, calls the PushManager singleton, and answers the callback
 * through the inherited onSuccess and onFail helpers. setupSdk is where the singleton is
 * initialised with the application context; registration, unregistration, registration-id lookup
 * and server badge reads and writes then go through the same singleton. Missing parameters are
 * answered at once. SDK outcomes arrive later through listener callbacks and are reported with
 * failure code "1".
 */
package com.brivitro.fw.zwindowapi;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.fDriver.FLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.listener.GetBadgeListener;
import com.brivitro.framework.push.listener.PushRegisterListener;
import com.brivitro.framework.push.listener.PushUnregisterListener;
import com.brivitro.framework.push.listener.SetBadgeListener;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.fw.zwindowapi.response.ZWindowResult;

import java.util.ArrayList;
import java.util.Collections;

public class ZDPushHandler extends BaseZWindowApi {

    public void setupSdk(ZMASWindowRequest<JSONObject> request, final ZMASWindowApiCallBack<ZWindowResult<Boolean>> back) {
        FLog.d("PushHandler-setup", request.getParams());
        // Defaults to "0" when params or the key are absent; only the exact string "0" selects
        // test mode, so "1", "true" or an explicit null value all select production mode.
        String isProduction = "0";
        if (request.getParams() != null && request.getParams().containsKey("isProduction")) {
            isProduction = request.getParams().getString("isProduction");
        }

        // Initialisation and the success reply happen only when the request carries a context,
        // whose application context is cast to Application.
        if (request.getContext() != null) {
            boolean test = "0".equals(isProduction);
            PushManager.getInstance().init((Application) request.getContext().getApplicationContext(), test, true);
            onSuccess(back, true);
        }
    }

    /**
     * Requires params with a non-empty userId; tags is an optional comma-separated string. The
     * callback is answered when PushManager reports the registration outcome, and the userId
     * reaches the SDK only through the listener's getUserId.
     */
    public void registerSdk(ZMASWindowRequest<JSONObject> request, final ZMASWindowApiCallBack<ZWindowResult<Boolean>> apiCallBack) {
        FLog.d("PushHandler-registerSdk", request.getParams());
        if (request.getParams() == null) {
            onFail(apiCallBack, "注册Push Sdk 失败,缺少必要参数");
            return;
        }

        final String userId = request.getParams().getString("userId");
        String tags = request.getParams().getString("tags");

        if (TextUtils.isEmpty(userId)) {
            onFail(apiCallBack, "注册Push Sdk 失败,缺少userId参数");
            return;
        }

        ArrayList<String> tagList = new ArrayList<>();
        if (!TextUtils.isEmpty(tags)) {
            // Splits without trimming, so "a, b" gives "a" and " b", and "a,,b" keeps an empty
            // middle tag; an empty or absent tags value gives an empty list.
            String[] tagArray = tags.split(",");
            Collections.addAll(tagList, tagArray);
        }

        PushManager.getInstance().register(tagList, new PushRegisterListener() {
            // PushHelper keeps this listener for its retries; the caller is answered once.
            private boolean answered;

            @Override
            public void onRegisterSuccess(String registrationId) {
                // The flag is shared by both callbacks, so once either one has answered, a later
                // success or failure is dropped as well.
                if (!answered) {
                    answered = true;
                    onSuccess(apiCallBack, true);
                }
            }

            // The register failure is forwarded to the caller with the SDK's message.
            @Override
            public void onRegisterFail(String msg) {
                if (!answered) {
                    answered = true;
                    onFail(apiCallBack, "1", msg);
                }
            }

            @Override
            public String getUserId() {
                return userId;
            }
        });
    }

    /**
     * Takes nothing from the request; the outcome comes only from the listener, and a failure
     * carries a fixed message because the SDK callback supplies none.
     */
    public void unregisterSdk(ZMASWindowRequest<JSONObject> request, final ZMASWindowApiCallBack<ZWindowResult<Boolean>> apiCallBack) {
        FLog.d("PushHandler-unregiste", "调用了unregisterSdk方法");
        PushManager.getInstance().unregister(new PushUnregisterListener() {
            @Override
            public void onUnRegisterSuccess() {
                onSuccess(apiCallBack, true);
            }

            @Override
            public void onUnRegisterFail() {
                onFail(apiCallBack, "1", "unRegister failed");
            }
        });

    }

    /**
     * Replies at once with whatever id PushManager holds, without checking params or whether
     * registration has finished.
     */
    public void registrationId(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<ZWindowResult<String>> back) {
        FLog.d("PushHandler-registrationId", request.getParams());
        onSuccess(back, PushManager.getInstance().getRegisterId());
    }

    public void setBadge(ZMASWindowRequest<JSONObject> request, final ZMASWindowApiCallBack<ZWindowResult<Boolean>> apiCallBack) {
        FLog.d("PushHandler-setBadge", request.getParams());
        if (request.getParams() == null) {
            onFail(apiCallBack, "注册Push Sdk 失败,缺少必要参数");
            return;
        }

        // A missing badge key makes getString return null, and parseInt throws
        // NumberFormatException for null just as for non-numeric text, so both cases send a badge
        // of 0 instead of failing.
        int badge = 0;
        try {
            badge = Integer.parseInt(request.getParams().getString("badge"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        PushManager.getInstance().setServerBadge(badge, new SetBadgeListener() {
            @Override
            public void onSetBadge() {
                onSuccess(apiCallBack, true);
            }

            @Override
            public void onSetBadgeFail(String s) {
                onFail(apiCallBack, "1", s);
            }
        });
    }

    public void getBadge(ZMASWindowRequest<JSONObject> request, final ZMASWindowApiCallBack<ZWindowResult<Integer>> apiCallBack) {
        FLog.d("PushHandler-getBadge", request.getParams());

        // Passes the server's count straight through as the Integer result.
        PushManager.getInstance().getServerBadge(new GetBadgeListener() {
            @Override
            public void onGetBadge(int i) {
                onSuccess(apiCallBack, i);
            }

            @Override
            public void onGetBadgeFail(String s) {
                onFail(apiCallBack, "1", s);
            }
        });
    }
}
