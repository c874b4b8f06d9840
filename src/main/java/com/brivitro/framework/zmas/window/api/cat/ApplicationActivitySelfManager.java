/*
 * A lazily created singleton whose only job is to forward the Application to
 * AppActivityLifeCycleListener.init, which registers the shared lifecycle callbacks.
 */
package com.brivitro.framework.zmas.window.api.cat;

import android.app.Application;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

/**
 * 应用页面生命周期的自管理：窗口 API 初始化时最先调用，使共用的页面生命周期监听
 * （AppActivityLifeCycleListener）在其他管理器登记之前就已注册到 Application，
 * 从而首个页面的事件也能送达。
 */
public class ApplicationActivitySelfManager {

    /**
     * Volatile so that a thread skipping the lock never sees a partly built instance.
     */
    private volatile static ApplicationActivitySelfManager mInstance;

    private ApplicationActivitySelfManager() {
    }

    public static ApplicationActivitySelfManager getInstance() {
        if (mInstance == null) {
            synchronized (ApplicationActivitySelfManager.class) {
                if (mInstance == null) {
                    mInstance = new ApplicationActivitySelfManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        AppActivityLifeCycleListener.getInstance().init(application);
    }
}
