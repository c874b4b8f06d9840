/*
 * Sets up shared infrastructure when the task runs, beginning with the cache and MMKV (MMKV only
 * if it is not already initialized). It then builds the global OkHttp client for ZNet with
 * 10-second timeouts, persistent cookies, a retry interceptor, and a network event listener and
 * interceptor for request statistics. Finally it applies the module configuration and initializes
 * the feedback, package, CAT, file-log and power managers in that order. Both config values are
 * read once in the constructor, so later changes to the ZMASConfig object are not seen.
 */
package com.brivitro.framework.zmas.manager.task;

import com.tencent.mmkv.MMKV;
import com.brivitro.cache.ZCache;
import com.brivitro.framework.network.RetryIntercepter;
import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.cookie.CookieJarImpl;
import com.brivitro.framework.network.cookie.store.PersistentCookieStore;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.base.net.interceptor.stetho.NetworkInterceptor;
import com.brivitro.framework.zmas.base.net.interceptor.stetho.NetworkListener;
import com.brivitro.framework.zmas.base.net.interceptor.stetho.NetworkReporterImpl;
import com.brivitro.framework.zmas.cat.CatManager;
import com.brivitro.framework.zmas.config.ZMASConfig;
import com.brivitro.framework.zmas.feedback.FeedBackManager;
import com.brivitro.framework.zmas.logger.FileLogManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.power.ZPowerManager;
import com.brivitro.framework.zmas.task.ZMASTake;
import com.brivitro.framework.zmas.zpackage.PackageManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 模块初始化
 */
public class ModuleInit implements ZMASTake {

    private final boolean openReporter;
    private final int modules;

    /**
     * The config must be non-null; both values are read immediately.
     */
    public ModuleInit(ZMASConfig zmasConfig) {
        this.openReporter = zmasConfig.isReportNetwork();
        this.modules = zmasConfig.getModules();
    }

    @Override
    public void onRun() throws Throwable {
        // Cache初始化
        ZCache.init(ApplicationManager.getInstance().getApplication());
        // MMKV.getRootDir is null until MMKV has been initialized, so this guard skips a second
        // initialize when the host app already set it up.
        if (MMKV.getRootDir() == null) {
            // MMKV 初始化
            MMKV.initialize(ApplicationManager.getInstance().getApplication());
        }

        // OkHttp初始化
        ZNet.initClient(new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(ApplicationManager.getInstance().getApplication())))
                .addInterceptor(new RetryIntercepter(1))
                // 添加监听，用以统计网络请求
                .eventListenerFactory(NetworkListener.get())
                .addNetworkInterceptor(new NetworkInterceptor())
                .build());
        // 模块配置
        ZMASManager.configModules(modules);
        // Only switches the reporter on or off. The network listener and interceptor added to the
        // client above stay installed regardless of this flag.
        NetworkReporterImpl.getInstance().openReporter(openReporter);
        // These manager inits run last, after the cache, MMKV, the network client and the module
        // configuration are already in place.
        FeedBackManager.getInstance().init();
        PackageManager.getInstance().init();
        CatManager.getInstance().init();
        FileLogManager.getInstance().init();
        ZPowerManager.getInstance().init();
    }

}
