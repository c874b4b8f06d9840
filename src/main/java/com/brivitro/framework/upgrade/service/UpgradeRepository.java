/*
 * Builds both requests from one shared parameter map (app key, package name, device, app version
 * and user fields) and sends them with Retrofit; only the check adds the gray rules. Each call's
 * handle is kept so it can be cancelled. ResultCallback turns the HttpResult envelope into either
 * one success value or one failure message for a ConvertCallback.
 */
package com.brivitro.framework.upgrade.service;

import com.brivitro.framework.net.HttpResult;
import com.brivitro.framework.net.Networking;
import com.brivitro.framework.tools.DeviceUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.upgrade.UpgradeManager;
import com.brivitro.framework.upgrade.entity.GrayScale;
import com.brivitro.framework.upgrade.entity.UpgradeBean;
import com.brivitro.framework.upgrade.util.UpgradeUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The upgrade server's two calls: the version check and the report of the installed version.
 * Callbacks run on the main thread; a cancelled call reports nothing.
 */
public class UpgradeRepository {
    private final UpgradeService mUpgradeService;
    private Call<HttpResult<UpgradeBean>> checkUpgradeCall;
    private Call<HttpResult<Object>> collectUpgradeCall;

    public UpgradeRepository(int env, boolean debug) {
        // Retrofit needs a base URL that ends in a slash, hence the added "/"; debug turns request
        // logging on.
        mUpgradeService = new Networking(UpgradeUtil.getUrl(env) + "/")
                .setEnableLog(debug)
                .build(UpgradeService.class);
    }

    public void checkUpgrade(String deviceNo, GrayScale grayScale, final ConvertCallback<UpgradeBean> callback) {
        Map<String, Object> body = baseParams(deviceNo, grayScale);
        body.put("grayRules", grayScale.grayRules);
        // Only the latest call is kept, so cancelCheckUpgrade stops just the most recent check.
        checkUpgradeCall = mUpgradeService.checkUpgrade(body);
        checkUpgradeCall.enqueue(new ResultCallback<UpgradeBean>(callback) {
            @Override
            void onResult(UpgradeBean result) {
                // A check without a result means no new version, as an empty downloadUrl does.
                callback.onSuccess(result != null ? result : new UpgradeBean());
            }
        });
    }

    public void cancelCheckUpgrade() {
        if (checkUpgradeCall != null) {
            checkUpgradeCall.cancel();
        }
    }

    public void collectUpgrade(final ConvertCallback<Boolean> callback) {
        // The version report reads the user fields from UpgradeManager's GrayScale rather than
        // from a parameter, and it sends no gray rules.
        collectUpgradeCall = mUpgradeService.collectUpgrade(
                baseParams(DeviceUtil.getDeviceID(), UpgradeManager.getInstance().getGrayScale()));
        collectUpgradeCall.enqueue(new ResultCallback<Object>(callback) {
            @Override
            void onResult(Object result) {
                // The result body is ignored; any successful envelope, even one with a null
                // result, reports true.
                callback.onSuccess(true);
            }
        });
    }

    public void cancelCollectUpgradeCall() {
        if (collectUpgradeCall != null) {
            collectUpgradeCall.cancel();
        }
    }

    /**
     * A fresh HashMap is made per request, so the check's grayRules entry never reaches the
     * report; unset values, such as a missing app key, go in as null.
     */
    private Map<String, Object> baseParams(String deviceNo, GrayScale grayScale) {
        Map<String, Object> body = new HashMap<>();
        body.put("appKey", UpgradeManager.getInstance().getAppKey());
        body.put("packName", UpgradeManager.getInstance().getPackName());
        body.put("deviceNo", deviceNo);
        body.put("versionName", Util.getVersionName());
        body.put("versionCode", Util.getVersionCode());
        body.put("userCode", grayScale.userCode);
        body.put("userId", grayScale.userId);
        body.put("site", grayScale.site);
        return body;
    }

    /**
     * Success goes to the typed onResult, while failures go straight to the wrapped
     * ConvertCallback, which is why it is held as ConvertCallback<?>.
     */
    private abstract static class ResultCallback<T> implements Callback<HttpResult<T>> {
        private final ConvertCallback<?> callback;

        ResultCallback(ConvertCallback<?> callback) {
            this.callback = callback;
        }

        abstract void onResult(T result);

        @Override
        public void onResponse(Call<HttpResult<T>> call, Response<HttpResult<T>> response) {
            HttpResult<T> result = response.body();
            // E.g. a 200 reply whose status is false gives the server's message, and an error
            // reply with no parsed body, such as a 404, gives "HTTP 404".
            if (result != null && result.isStatus()) {
                onResult(result.getResult());
            } else if (result != null) {
                callback.onFailure(result.getMessage());
            } else {
                callback.onFailure("HTTP " + response.code());
            }
        }

        @Override
        public void onFailure(Call<HttpResult<T>> call, Throwable t) {
            if (!call.isCanceled()) {
                // t.getMessage() can be null, so callers may receive a null message.
                callback.onFailure(t.getMessage());
            }
        }
    }

    /**
     * One of the two methods is called per request, except when the call was cancelled.
     */
    public interface ConvertCallback<T> {
        void onSuccess(T data);

        void onFailure(String message);
    }
}
