/*
 * Asks the backend whether a log pull is pending for the current app key and user, and when the
 * answer is an explicit false, uploads local logs through LoggerManager.onPull and then posts a
 * status update. The base URL is the production host when ZMASManager reports release (environment
 * 2), and the test host otherwise. Both requests are asynchronous, and failures are only logged.
 */
package com.brivitro.framework.zmas.logger;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.framework.zmas.manager.ZMASManager;

public class LoggerPullHelper {
    private static final String URL_FAT = "https://sdk-test.example";
    private static final String URL_RELEASE = "https://sdk.example";

    private static LoggerPullHelper instance;

    public static LoggerPullHelper getInstance() {
        if (instance == null) {
            instance = new LoggerPullHelper();
        }
        return instance;
    }

    private LoggerPullHelper() {
    }

    public void pull() {
        ZNet.post()
                .url((ZMASManager.getInstance().isRelease() ? URL_RELEASE : URL_FAT) + "/pull/query")
                .addParams("appKey", ZMASManager.getInstance().getAppKey())
                .addParams("userId", ZMASManager.getInstance().getUserId())
                .execute(new Callback<Response<Boolean>>() {
                    @Override
                    public void onError(Exception e) {
                        ZMASManager.logger.error("日志拉取状态异常");
                    }

                    @Override
                    public void onResponse(Response<Boolean> response) {
                        if (response.isSuccess()) {
                            // Only a non-null false result acts; a null or true result, or an
                            // unsuccessful response, does nothing.
                            if (response.getResult() != null && !response.getResult()) {
                                // onPull skips the upload with an error log if file logging is
                                // disabled, yet the status update below is still sent.
                                LoggerManager.getInstance().onPull();
                                updateStatus();
                            }
                        }
                    }
                });
    }

    /**
     * Posts status true for the same app key and user; any reply counts as done, since the
     * response body is not checked.
     */
    private void updateStatus() {
        ZNet.post()
                .url((ZMASManager.getInstance().isRelease() ? URL_RELEASE : URL_FAT) + "/pull/update")
                .addParams("appKey", ZMASManager.getInstance().getAppKey())
                .addParams("userId", ZMASManager.getInstance().getUserId())
                .addParams("status", true)
                .execute(new Callback<Response<Boolean>>() {
                    @Override
                    public void onError(Exception e) {
                        ZMASManager.logger.error("日志拉取状态更新异常");
                    }

                    @Override
                    public void onResponse(Response<Boolean> response) {
                        ZMASManager.logger.debug("日志拉取状态更新完成");
                    }
                });
    }
}
