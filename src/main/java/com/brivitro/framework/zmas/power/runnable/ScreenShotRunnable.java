/*
 * Uploads a saved screenshot and then reports it. The file is sent synchronously through
 * ZPowerManager.updateFileSync, and the file id it returns is posted as an Event to the collector.
 * Unlike the page and performance reports, this one is not added to history.
 */
package com.brivitro.framework.zmas.power.runnable;

import android.text.TextUtils;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.power.ZPowerManager;
import com.brivitro.framework.zmas.power.bean.PowerBean;

import java.io.File;

public class ScreenShotRunnable implements Runnable {

    private final String path;

    public ScreenShotRunnable(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        // The path comes straight from the bitmap save result, so an empty path ends the task
        // without any log.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // 上报图片
        String fid = ZPowerManager.getInstance().updateFileSync(file);
        if (TextUtils.isEmpty(fid)) {
            return;
        }

        // 上报接口
        ZNet.postString()
                .url((ZMASManager.getInstance().isRelease() ? "https://collector-a.example" : "https://collector-b.example") + "/ws/post")
                .content(
                        GsonUtil.toJson(
                                new PowerBean(
                                        ZMASManager.getInstance().getAppKey(), "power_info",
                                        GsonUtil.toJson(
                                                new PowerBean.Content(
                                                        ZMASManager.getInstance().getAppKey(), ZPowerManager.getInstance().getPowerId(),
                                                        new PowerBean.Content.Event(fid)
                                                )
                                        )
                                )
                        )
                )
                .execute(new Callback<Response<Object>>() {
                    @Override
                    public void onError(Exception e) {
                        // Only the exception message is logged here, not the stack trace.
                        ZMASManager.logger.error("[ZMAS_Test]", "界面上报异常：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Response<Object> response) {
                        ZMASManager.logger.debug("[ZMAS_Test]", "界面上报成功");
                    }
                });
    }
}
