/*
 * Start-up task that hooks the shared activity lifecycle listener into the application. Tasks that
 * register listeners there rely on this step having run before them in the queue.
 */
package com.brivitro.framework.zmas.manager.task;

import android.app.Application;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zmas.task.ZMASTake;

/**
 * 页面生命周期注册: the later tasks add their listeners to AppActivityLifeCycleListener, so it is
 * registered with the application here.
 */
public class AppActivityLifeCycleRegister implements ZMASTake {

    /**
     * Kept from construction so that onRun can pass it to init.
     */
    private final Application application;

    public AppActivityLifeCycleRegister(Application application) {
        this.application = application;
    }

    @Override
    public void onRun() throws Throwable {
        AppActivityLifeCycleListener.getInstance().init(application);
    }
}
