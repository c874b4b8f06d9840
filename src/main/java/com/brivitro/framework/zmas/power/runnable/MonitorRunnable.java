/*
 * Takes one performance sample. It schedules a screenshot on the main thread and queues that
 * screenshot's upload. It then reads the top page's class name and alias along with FPS, memory,
 * CPU and network counters. The sample is added to ZPowerManager's history and posted to the
 * collector. The screenshot runs later on the main looper, so it has no fixed order relative to
 * the sample post.
 */
package com.brivitro.framework.zmas.power.runnable;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.framework.zmas.base.util.FileUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.base.util.ScreenUtil;
import com.brivitro.framework.zmas.cat.page.PageNameManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.power.ZPowerManager;
import com.brivitro.framework.zmas.power.bean.PowerBean;
import com.brivitro.framework.zmas.power.cpu.CPUMonitor;
import com.brivitro.framework.zmas.power.fps.FPSMonitor;
import com.brivitro.framework.zmas.power.mem.MemMonitor;
import com.brivitro.framework.zmas.power.net.NetMonitor;
import com.brivitro.framework.zmas.power.pool.UploadPoolManager;
import com.brivitro.router.app.AppActivityManager;

import java.io.File;

public class MonitorRunnable implements Runnable {

    /**
     * Tied to the main looper, so the screenshot block runs on the UI thread whichever thread
     * calls run().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MonitorRunnable() {
        // This is a relative path, so it resolves against the process working directory.
        // Screenshots are saved under ZPowerManager's save path instead.
        File file = new File("zmas/power");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void run() {

        // 屏幕截屏
        handler.post(() -> {
            Bitmap bitmap = FileUtil.compressBitmap(ScreenUtil.screenShotWithoutStatusBar(ApplicationManager.getInstance().getTopActivity()), 0.3f);
            String path = ZPowerManager.getInstance().getSavePath() + File.separator + "image";
            // The file name is the capture time in milliseconds, so two captures in the same
            // millisecond would get the same name.
            String fileName = System.currentTimeMillis() + ".jpg";
            String savePath = FileUtil.saveBitmap(bitmap, path, fileName, 20);
            ZMASManager.logger.debug("[ZMAS_Test]", "应用页面保存地址", savePath);
            // The upload runs on the pool, off the main thread. ScreenShotRunnable ends quietly if
            // savePath is empty or the file is gone.
            UploadPoolManager.getThreadPoolManager().addTask(new ScreenShotRunnable(savePath));
        });

        String pageName = null;
        String pageAliasName = null;
        // The page name comes from AppActivityManager, while the screenshot uses
        // ApplicationManager's top Activity. With no top Activity, both name fields stay null.
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        if (activity != null) {
            pageName = activity.getClass().getName();
            String aliasName = PageNameManager.getInstance().getAliasName(pageName, null);
            if (aliasName != null) {
                pageAliasName = aliasName;
            }
        }

        // 获取FPS
        int fps = FPSMonitor.getInstance().getFps();

        // 获取内存
        float mem = MemMonitor.getInstance().getMemInfo();

        // 获取CPU
        float cpuRate = CPUMonitor.getInstance().getCpuRateFromTerminal();

        // 获取网络流量
        long[] octets = NetMonitor.getInstance().getOctets();

        // octets must hold at least two values, and the first two go into the sample in that
        // order.
        PowerBean.Content content = new PowerBean.Content(ZMASManager.getInstance().getAppKey(), ZPowerManager.getInstance().getPowerId(), new PowerBean.Content.Performance(pageName, pageAliasName, fps, mem, cpuRate, octets[0], octets[1]));
        // History is written before the post, so the sample is kept even when the upload fails.
        ZPowerManager.getInstance().addHistory(content);
        // The body is encoded twice: content becomes a JSON string, that string becomes a field of
        // PowerBean, and PowerBean is then serialized. Failures are only logged and nothing is
        // resent.
        ZNet.postString()
                .url((ZMASManager.getInstance().isRelease() ? "https://collector-a.example" : "https://collector-b.example") + "/ws/post")
                .content(GsonUtil.toJson(new PowerBean(ZMASManager.getInstance().getAppKey(), "power_info", GsonUtil.toJson(content))))
                .execute(new Callback<Response<Object>>() {
                    @Override
                    public void onError(Exception e) {
                        ZMASManager.logger.error("[ZMAS_Test]", "性能上报异常", e);
                    }

                    @Override
                    public void onResponse(Response<Object> response) {
                        ZMASManager.logger.debug("[ZMAS_Test]", "性能上报成功");
                    }
                });
    }
}
