/*
 * Each time the app comes to the foreground, asks ZMASConfigManager to refresh its switch config,
 * through a listener added in onRun. No enable check or time throttle applies here.
 */
package com.brivitro.framework.zmas.manager.task;

import android.app.Activity;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.task.ZMASTake;

/**
 * 刷新配置
 */
public class RefreshConfig implements ZMASTake {

    @Override
    public void onRun() throws Throwable {
        AppActivityLifeCycleListener.getInstance()
                .addListener(new ActivityLifeCallbacks(){
                    @Override
                    public void onAppForeground(Activity activity) throws Throwable {
                        ZMASConfigManager.getInstance().refreshSwitchConfig();
                    }
                });
    }

}
