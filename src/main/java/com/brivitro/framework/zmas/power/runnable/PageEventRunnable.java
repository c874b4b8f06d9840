/*
 * Reports a page event. The page alias, or the raw name when there is no alias, and a
 * caller-supplied time are wrapped in an Event. The Event is added to ZPowerManager's history and
 * posted to the collector in the same double-encoded PowerBean body used for performance samples.
 */
package com.brivitro.framework.zmas.power.runnable;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.cat.page.PageNameManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.power.ZPowerManager;
import com.brivitro.framework.zmas.power.bean.PowerBean;

public class PageEventRunnable implements Runnable {

    private final String page;
    private final long time;

    public PageEventRunnable(String page, long time) {
        // The alias is looked up once at construction, not at run time, so a later alias change
        // does not affect a queued event.
        this.page = PageNameManager.getInstance().getAliasName(page, page);
        this.time = time;
    }

    @Override
    public void run() {
        PowerBean.Content content = new PowerBean.Content(ZMASManager.getInstance().getAppKey(), ZPowerManager.getInstance().getPowerId(), new PowerBean.Content.Event(page, time));
        // Added to history before the post, so the event is recorded even if the post fails.
        ZPowerManager.getInstance().addHistory(content);
        ZNet.postString()
                .url((ZMASManager.getInstance().isRelease() ? "https://collector-a.example" : "https://collector-b.example") + "/ws/post")
                .content(
                        GsonUtil.toJson(
                                new PowerBean(
                                        ZMASManager.getInstance().getAppKey(), "power_info",
                                        GsonUtil.toJson(content)
                                )
                        )
                ).execute(new Callback<Response<Object>>() {
            @Override
            public void onError(Exception e) {
                // Only the exception message is logged, not the stack trace.
                ZMASManager.logger.error("[ZMAS_Test]", "页面上报异常：" + e.getMessage());
            }

            @Override
            public void onResponse(Response<Object> response) {
                ZMASManager.logger.debug("[ZMAS_Test]", "页面上报成功");
            }
        });
    }
}
