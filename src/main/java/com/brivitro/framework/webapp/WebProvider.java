/*
 * Central setup and entry point for the embedded web pages, reached through a lazily created
 * shared instance. init must run once with the Application: it stores the context that
 * clearWebViewCache later reads, starts the X5 engine, prepares HTML5 and offline-package caching
 * and registers router intercepts. Afterwards the instance keeps app-wide state that other classes
 * read back through its getters: the router address, JS handler classes, per-domain cookies,
 * listeners, user agent and fragment class. The open overloads build a parameter map with the page
 * url and a mini-mode flag and hand it to ZRouter at the current router address.
 */
package com.brivitro.framework.webapp;

import static com.brivitro.framework.webapp.WebAppParams.ZMAS_WEB_APP_MINI;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.brivitro.framework.store.DataManager;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.webapp.api.ZWebApp;
import com.brivitro.framework.webapp.auth.AuthUrlListener;
import com.brivitro.framework.webapp.auth.WebRefreshCookieListener;
import com.brivitro.framework.webapp.h5cache.H5CacheManager;
import com.brivitro.framework.webapp.local.LoadLevel;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.offline.OfflineDownloadManager;
import com.brivitro.framework.webapp.offline.OfflineInstallerManager;
import com.brivitro.framework.webapp.offline.OfflineInterceptFailListener;
import com.brivitro.framework.webapp.router.WebMiniIntercept;
import com.brivitro.framework.webapp.router.WebRouterIntercept;
import com.brivitro.framework.webapp.util.ZboxWebActivityUtil;
import com.brivitro.router.GlobalRouterIntercept;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web浏览统一功能类 <br/>
 * 包含功能: <br/>
 * 1.手动Init方法,初始化x5 <br/>
 * 2.clearCache方法,清除缓存 <br/>
 * 3.设置thjs接口回调路由地址 <br/>
 * 4.是否开启web的Log功能 <br/>
 * 5.注册离线包校验规则,用于h5的版本管理 {@link #registerOfflineLocalResource(String, String)},见 {@link OfflineInstallerManager#putH5LocalUrl(String, String, LoadLevel)} <br/>
 * 6.注册离线包离线缓存域名,用于离线包的缓存 {@link #registerOfflineHost(String...)}, 见{@link OfflineInstallerManager#registerOfflineHost(String...)} <br/>
 * 7.注册离线包校验未命中监听器,用于订阅离线包校验未命中事件 {@link #registerOfflineInterceptFailListener(OfflineInterceptFailListener)},
 * 见 {@link OfflineInstallerManager#registerOfflineInterceptFailListener(OfflineInterceptFailListener)} <br/>
 * Used for : 小程序初始化配置 <br/>
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class WebProvider {

    // Default target for open; registerWebRouter replaces it and unRegisterWebRouter restores it.
    public static final String ZMAS_WEB_APP_ROUTER = "zmas://com.brivitro.webapp";
    // Relative to the app's private files directory; init resolves it to
    // <filesDir>/zmas/webapp/offline.
    private static final String ZMAS_WEBAPP_OFFLINE_CACHE_PATH = "zmas/webapp/offline";

    // Created by the first getInstance call; the field is not final, so it can be reassigned from
    // this package and from subclasses.
    protected static WebProvider instance;

    // Must name a WebFragment subclass with a public no-argument constructor, otherwise
    // createWebFragment falls back to a plain WebFragment.
    private Class fragmentClass = WebFragment.class;

    // URL prefixes that isMiniApp checks with startsWith.
    private final List<String> miniAppWhiteList = new ArrayList<>();
    private String mWebRouter = ZMAS_WEB_APP_ROUTER;
    // Keyed by simple class name, so two handler classes with the same simple name in different
    // packages replace each other.
    private final Map<String, Class> jsHandlerMap = new HashMap<>();
    // Maps a domain to its cookie string; it is filled by setCookie, emptied by clearWebViewCache,
    // and read by consumers through getCookieMap.
    private final Map<String, String> cookieMap = new HashMap<>();

    private AuthUrlListener authUrlListener;
    private WebRefreshCookieListener webRefreshCookieListener;
    // Volatile together with the synchronized method below, so the X5 setup runs at most once per
    // instance.
    private volatile boolean mInitX5EnvironmentCall; //初始化x5
    private String userAgent;

    public WebProvider() {
        WebLog.d("cookies new");
    }

    // The first call creates the instance that every later call returns.
    public static WebProvider getInstance() {
        if (instance == null) {
            instance = new WebProvider();
        }
        return instance;
    }

    /**
     * @param context 上下文
     * @param debug   是否开启debug模式
     */
    public void init(Application context, boolean debug) {
        //0初始化DATA储存
        DataManager.getInstance().init(context);
        //1设置全局上下文
        Util.setApplication(context);
        //2初始化X5防疫优化
        initX5Environment(context);
        //3初始化HTML5 缓存支持
        H5CacheManager.getInstance().init(debug);
        //4初始化离线包缓存配置
        File offlineCacheRootPath = new File(context.getFilesDir(), ZMAS_WEBAPP_OFFLINE_CACHE_PATH);
        // The download manager receives an absolute path, so the cache location stays tied to this
        // app's files directory.
        OfflineDownloadManager.getInstance().init(offlineCacheRootPath.getAbsolutePath());
        //5注册小程序路由
        ZRouter.addGlobalPageIntercept(new GlobalRouterIntercept[]{new WebMiniIntercept(), new WebRouterIntercept()});
        //6debug模式,方便查看离线包校验源文件
        OfflineInstallerManager.getInstance().setDebug(debug);
        //7register activity lifecycle listener
        ZboxWebActivityUtil.INSTANCE.registerActLifecycle(context);
    }

    /**
     * 初始化x5防疫优化
     */
    private synchronized void initX5Environment(Context context) {
        // Only the first call gets past this check; later calls, including a second run of init,
        // do nothing.
        if (!mInitX5EnvironmentCall) {
            mInitX5EnvironmentCall = true;
            HashMap<String, Object> map = new HashMap<>(2);
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            // The TBS settings are handed to the SDK before initX5Environment is called below.
            QbSdk.initTbsSettings(map);
            QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean b) {
                    // The flag reports whether view init succeeded; the result is only logged and
                    // nothing else here depends on it.
                    WebLog.d("X5 Init " + (b ? "success" : "failure"));
                }

                @Override
                public void onCoreInitFinished() {
                    WebLog.d("X5CoreInitFinished");
                }
            };
            QbSdk.setDownloadWithoutWifi(true);
            QbSdk.initX5Environment(context, callback);
        }
    }


    @Deprecated
    public void enableLog(boolean enable) {
        // Sets the static WebLog debug flag from the argument before calling openLog.
        WebLog.debug = enable;
        ZWebApp.INSTANCE.openLog();
    }

    /**
     * 注册离线包本地链接资源, 此接口可在模块化app初始化时调用, 后续模块维护更新
     *
     * @param remoteUrl 远程下载链接, 不可为null且最好参数保持一致
     * @param md5       app的md5签名
     */
    @Deprecated
    public void registerOfflineLocalResource(@NonNull String remoteUrl, @Nullable String md5) {
        // Same as the three-argument overload with LoadLevel.DEFAULT.
        OfflineInstallerManager.getInstance().putH5LocalUrl(remoteUrl, md5, LoadLevel.DEFAULT);
    }

    /**
     * 注册离线包本地链接资源, 此接口可在模块化app初始化时调用, 后续模块维护更新
     *
     * @param remoteUrl 远程下载链接, 不可为null且最好参数保持一致
     * @param md5       app的md5签名
     */
    public void registerOfflineLocalResource(@NonNull String remoteUrl, @Nullable String md5, LoadLevel level) {
        OfflineInstallerManager.getInstance().putH5LocalUrl(remoteUrl, md5, level);
    }

    /**
     * 注销离线包本地链接资源
     *
     * @param remoteUrl 远程下载链接
     */
    public void unRegisterOfflineLocalResource(@NonNull String remoteUrl) {
        OfflineInstallerManager.getInstance().removeH5LocalUrl(remoteUrl);
    }

    /**
     * 注册离线包校验域名
     *
     * @param domain 域名链接
     */
    public void registerOfflineHost(String... domain) {
        OfflineInstallerManager.getInstance().registerOfflineHost(domain);
    }

    /**
     * 注销离线包校验域名
     */
    public void unRegisterOfflineHost() {
        OfflineInstallerManager.getInstance().unRegisterOfflineHost();
    }

    /**
     * 设置创建webview路由地址
     *
     * @param webRouter 默认为 {@link #ZMAS_WEB_APP_ROUTER} <br>
     */
    public void registerWebRouter(String webRouter) {
        mWebRouter = webRouter;
    }

    /**
     * 取消webview路由地址,重置为默认的
     *
     * @param webRouter 不用传值
     */
    public void unRegisterWebRouter(String webRouter) {
        // The argument is ignored; the router always returns to the default address.
        mWebRouter = ZMAS_WEB_APP_ROUTER;
    }

    /**
     * 获取web模块路由
     */
    public String getWebRouter() {
        return mWebRouter;
    }

    /**
     * 关注离线包拦截未命中的url
     */
    public void registerOfflineInterceptFailListener(@Nullable OfflineInterceptFailListener listener) {
        OfflineInstallerManager.getInstance().registerOfflineInterceptFailListener(listener);
    }

    /**
     * 移除 OfflineInterceptFailListener 监听器
     */
    public void unRegisterOfflineInterceptFailListener() {
        OfflineInstallerManager.getInstance().unRegisterOfflineInterceptFailListener();
    }

    /**
     * 设置 UserAgent
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        // Kept here for getUserAgent and also forwarded to ZWebApp.
        ZWebApp.INSTANCE.setUserAgent(userAgent);
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * 设置所有使用原生渲染能力的地址白名单, 匹配原则 startWith
     *
     * @param whiteList 地址白名单
     */
    @Deprecated
    public void setMiniAppWhiteList(List<String> whiteList) {
        // Replaces the whole list; a null argument makes addAll throw after the old entries are
        // already cleared.
        miniAppWhiteList.clear();
        miniAppWhiteList.addAll(whiteList);
    }

    /**
     * 判断一个地址是否符合使用原生渲染能力
     *
     * @param url 地址
     * @return true 符合 false 不符合
     */
    @Deprecated
    public boolean isMiniApp(String url) {
        // Returns true at the first prefix match. For example, with the list ["h5/"], "h5/home"
        // matches and "x/h5/" does not; a null url or an empty list gives false.
        if (url != null) {
            for (String u : miniAppWhiteList) {
                if (url.startsWith(u)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 动态设置某个域名的Cookie
     *
     * @param domain 域名
     * @param val    Cookie值
     */
    public void setCookie(String domain, String val) {
        WebLog.d("set cookies url:" + domain);
        // The domain is logged before this check, so ignored null calls still appear in the log. A
        // second call for the same domain overwrites the first value.
        if (domain == null || val == null) return;

        cookieMap.put(domain, val);
    }

    public void setAuthUrlListener(AuthUrlListener authUrlListener) {
        this.authUrlListener = authUrlListener;
    }

    public AuthUrlListener getAuthUrlListener() {
        return authUrlListener;
    }

    /**
     * 设置更新Cookie 监听
     */
    public void setWebRefreshCookieListener(WebRefreshCookieListener webRefreshCookieListener) {
        this.webRefreshCookieListener = webRefreshCookieListener;
    }

    public WebRefreshCookieListener getWebRefreshCookieListener() {
        return webRefreshCookieListener;
    }

    public Map<String, String> getCookieMap() {
        // Returns the live map rather than a copy, so changes made by callers act on the stored
        // cookies.
        return cookieMap;
    }

    /**
     * 注册JS调用Native的处理器<br/>
     * 处理器需提前实现 standard.WebJsBridge接口<br/>
     * 此方法重复注册,会覆盖原有的实现,需要清理旧的处理器,请调用方法unRegisterJsHandler<br/>
     * used to : 用于处理Web发出的Native调用请求<br/>
     *
     * @param handlers 实现 standard.WebJsBridge 的处理器
     */
    public void registerJsHandler(Class... handlers) {
        if (null != handlers) {
            for (Class clazz : handlers) {
                // A null element inside the array throws from getSimpleName; a later class with
                // the same simple name overwrites the earlier entry.
                jsHandlerMap.put(clazz.getSimpleName(), clazz);
            }
        }
    }

    /**
     * 清理一些不用的处理器<br/>
     * 注意传入的参数必须是注册时的class
     *
     * @param handles 注册时的class
     */
    public void unRegisterJsHandler(Class... handles) {
        if (null != handles) {
            for (Class clazz : handles) {
                // Removal goes by simple name, so any class sharing that name removes the entry
                // too.
                jsHandlerMap.remove(clazz.getSimpleName());
            }
        }
    }

    public Map<String, Class> getJsHandlerMap() {
        return jsHandlerMap;
    }

    /**
     * 设置自定义Web Fragment
     *
     * @param fragmentClass 自定义fragment class
     */
    public void setCustomFragment(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public WebFragment createWebFragment() {
        try {
            // Both reflection failures and a class that is not a WebFragment end in the catch,
            // since the cast is inside the try.
            return (WebFragment) fragmentClass.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            // The fallback means callers never get null; the error is only printed.
            return new WebFragment();
        }
    }

    public final Class getFragmentClass() {
        return fragmentClass;
    }

    /**
     * api版本 <= 18 时不生效
     */
    @Deprecated
    public void setContentsDebuggingEnabled(boolean enable) {
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(enable);
        }
    }

    public void setDataDirectorySuffix(String path) {
        WebView.setDataDirectorySuffix(path);
    }

    /**
     * 清理当前Web缓存,包含Cache、WebStorage
     */
    public void clearWebViewCache() {
        // The in-memory cookie map is emptied first, then web storage, X5 cookies and the X5
        // cache; the last step needs the Application set in init.
        cookieMap.clear();
        WebLog.d("clearCache");
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookie();
        QbSdk.clearAllWebViewCache(Util.getApplication(), true);
    }

    public boolean open(String uri) {
        return open(uri, new HashMap<>());
    }

    public boolean open(String uri, Map<String, Object> params) {
        // A null map is replaced, so the url and the mini flag can always be added.
        if (params == null) {
            params = new HashMap<>();
        }

        // Entries the caller already supplied win: an existing "url" is kept even when it differs
        // from uri.
        if (!params.containsKey("url")) {
            params.put("url", uri);
        }

        if (!params.containsKey(ZMAS_WEB_APP_MINI)) {
            // Stored as the string "true" or "false", taken from the whitelist check on uri.
            params.put(ZMAS_WEB_APP_MINI, String.valueOf(isMiniApp(uri)));
        }

        return ZRouter.open(mWebRouter, new ZRouterClient.Builder().params(params).build());
    }

    public boolean open(String uri, Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        // Unlike the map overload, the url here always comes from uri; extra data travels only in
        // the bundle.
        params.put("url", uri);

        if (!params.containsKey(ZMAS_WEB_APP_MINI)) {
            params.put(ZMAS_WEB_APP_MINI, String.valueOf(isMiniApp(uri)));
        }
        return ZRouter.open(mWebRouter, new ZRouterClient.Builder().dataBundle(bundle).params(params).build());
    }

    public boolean open(String uri, ZRouterClient client) {
        Map<String, Object> params = new HashMap<>();
        // 以前参数
        if (client != null) {
            // The caller's own params are copied first, so their url and mini flag take priority
            // over uri and the whitelist.
            if (client.getParams() != null) {
                params.putAll(client.getParams());
            }
        }

        if (!params.containsKey("url")) {
            params.put("url", uri);
        }
        if (!params.containsKey(ZMAS_WEB_APP_MINI)) {
            params.put(ZMAS_WEB_APP_MINI, String.valueOf(isMiniApp(uri)));
        }

        // The original client is passed along together with the merged map.
        return ZRouter.open(mWebRouter, new ZRouterClient.Builder().client(client).params(params).build());
    }
}
