/*
 * Configures and boots a React Native hosting layer on Android, then routes page opens either into
 * React Native containers or to the native router. Callers set the configuration fields and add
 * packages or modules first; init reads them once to build the ZRNReactHostManager and wire up the
 * router, storage, logging and icons. Memory-trim and activity-lifecycle callbacks registered
 * during init release cached hosts and detect returns to the foreground. open, openFromFile and
 * openFromAssets all end in open, which sends route urls through openInternal to build a container
 * path from query flags. Per-app cache policies are kept in an in-memory map keyed by app key.
 */
package com.brivitro.framework.zrn

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.net.Uri
import android.os.Bundle
import androidx.core.util.Consumer
import com.facebook.common.logging.FLog
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactContext
import com.facebook.soloader.SoLoader
import com.brivitro.framework.store.DataManager
import com.brivitro.framework.tools.Util
import com.brivitro.framework.tools.WorkQueueUtil
import com.brivitro.framework.zrn.bean.OpenOption
import com.brivitro.framework.zrn.cache.LegoJSBundleManager
import com.brivitro.framework.zrn.cache.ZRNBundleManager
import com.brivitro.framework.zrn.cache.bean.RNCachePolicy
import com.brivitro.framework.zrn.cache.bean.RNCachePolicyInfo
import com.brivitro.framework.zrn.containers.ZRNActivity
import com.brivitro.framework.zrn.containers.ZRNPopActivity
import com.brivitro.framework.zrn.containers.ZRNReactContextOwner
import com.brivitro.framework.zrn.interfaces.ZRNBundlePreloadListener
import com.brivitro.framework.zrn.interfaces.ZRNExtraParamAdapter
import com.brivitro.framework.zrn.interfaces.ZRNLoadingViewAdapter
import com.brivitro.framework.zrn.interfaces.ZRNLogAdapter
import com.brivitro.framework.zrn.interfaces.ZRNRouterListener
import com.brivitro.framework.zrn.react.LegoReactProcessor
import com.brivitro.framework.zrn.react.ZRNActivityManager
import com.brivitro.framework.zrn.react.ZRNEmptyActivityLifecycleCallbacks
import com.brivitro.framework.zrn.react.ZRNEmptyComponentCallbacks2
import com.brivitro.framework.zrn.react.ZRNReactHostManager
import com.brivitro.framework.zrn.utils.ZRNRouteUtil
import com.brivitro.framework.zrn.zrouter.ZRNGlobalRouterIntercept
import com.brivitro.router.RouterCallback
import com.brivitro.router.ZRouter
import com.brivitro.router.ZRouterClient
import com.brivitro.zmas.icons.ZMASIconsManager
import net.time4j.android.ApplicationStarter

@Suppress("UNUSED")
object ZRN {

    private const val TAG = "ZRN"
    var application: Application? = null
        private set

    /**
     * The setter also copies the value into ZRNLog.debug, so toggling this flag switches ZRNLog's
     * debug output at once.
     */
    var openLog = false
    set(value) {
        field = value
        ZRNLog.debug = value
    }

    var openDebug = false

    var openReactLog = false

    /**
     * Stays null until init runs, so every reactHostManager?. call made earlier in this object
     * does nothing.
     */
    var reactHostManager: ZRNReactHostManager? = null
        private set

    var extraParamAdapter: ZRNExtraParamAdapter? = null

    var logAdapter: ZRNLogAdapter? = null

    var loadingViewAdapter: ZRNLoadingViewAdapter? = null

    var openAnnotationProcess = false

    var enableAutoRelease = false

    private val reactPackages by lazy {
        mutableListOf<ReactPackage>()
    }

    private val nativeModuleClass by lazy {
        mutableListOf<Class<*>>()
    }

    private val viewManagerClass by lazy {
        mutableListOf<Class<*>>()
    }

    /**
     * Holds app keys requested before init; init passes them to the new manager and then clears
     * this list.
     */
    private val cacheReactHostAppKeys by lazy {
        mutableListOf<String>()
    }

    fun addReactPackage(list: List<ReactPackage>) {
        reactPackages.addAll(list)
    }

    /**
     * While the manager is null (before init), the keys are only queued in cacheReactHostAppKeys;
     * once it exists they go straight to the manager.
     */
    fun cacheReactHostWithAppKey(list: List<String>) {
        reactHostManager?.run {
            cacheReactHostWithAppKeys(list)
        } ?: run {
            cacheReactHostAppKeys.addAll(list)
        }
    }

    /**
     * Returns the live mutable list, so changes made through it affect what later readers of this
     * list see.
     */
    fun getNativeModules() = nativeModuleClass

    fun addNativeModules(list: List<Class<*>>) {
        nativeModuleClass.addAll(list)
    }

    fun getViewManagers() = viewManagerClass

    fun addViewManagers(list: List<Class<*>>) {
        viewManagerClass.addAll(list)
    }

    /**
     * Any Throwable, including native link errors, is caught and only printed, so a failed
     * SoLoader start does not stop the caller.
     */
    fun initSoLoader(application: Application) {
        try {
            SoLoader.init(application, false)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * -1 means no activity has started yet. The first onActivityStarted sees -1, skips the version
     * query and ends at 1. When every started activity has stopped, the count is back at 0, and
     * the next start runs the foreground version check.
     */
    private var activityCount = -1

    val workQueueUtil: WorkQueueUtil = WorkQueueUtil.create("lego-zrn-thread")

    /**
     * 主入口js模块名
     */
    var jsMainModuleName = "index"

    var commonBundleAssetName = "lego-zrn-common.jsbundle"

    /**
     * 预加载业务RN bundle最大个数，默认5个
     */
    var maxPreloadCount: Int = 5
        set(value) {
            // Values below 1 are raised to 1; for example, setting 0 stores 1. If the manager
            // already exists, it is updated too; otherwise init copies the value when it creates
            // the manager.
            field = value.coerceAtLeast(1)
            reactHostManager?.maxPreloadCount = field
        }

    /**
     * 缓存预加载的RN bundle最大个数，默认3个
     */
    var maxCacheCount: Int = 3
        set(value) {
            field = value.coerceAtLeast(1)
            reactHostManager?.maxCacheCount = field
        }

    var titleBarHeightDp = 40

    /**
     * 延时多长时间才开始隐藏loading界面，单位毫秒
     */
    var hideLoadingDelayTime: Long = 100L

    /**
     * Clamped to at least 1, like the preload and cache limits, but this object does not pass it
     * to the manager.
     */
    var maxTryReloadCount: Int = 3
        set(value) {
            field = value.coerceAtLeast(1)
        }


    /**
     * Maps app key to the cache policy and local path stored by addCachePolicy; a later call for
     * the same key replaces the entry.
     */
    private val cachePolicyInfos by lazy {
        mutableMapOf<String, RNCachePolicyInfo>()
    }

    /**
     * Runs only once, because a non-null application makes later calls return at once.
     * openReactLog, openAnnotationProcess, jsMainModuleName, commonBundleAssetName, reactPackages
     * and the limits are all read here, so they must be set before this call to take effect.
     */
    fun init(context: Application) {
        if (application != null) {
            return
        }
        val start = System.currentTimeMillis()
        application = context
        // 初始化工具类
        Util.setApplication(context)
        // 初始化路由库
        ZRouter.init(context)
        // 初始化持久存储
        DataManager.getInstance().init(context)
        if (openAnnotationProcess) {
            LegoReactProcessor.init(context)
        }
        // With openReactLog on, React logs WARN and above; otherwise only ASSERT, which mutes
        // nearly all React logging.
        FLog.setMinimumLoggingLevel(if (openReactLog) FLog.WARN else FLog.ASSERT)
        // 初始化核心管理类
        reactHostManager = ZRNReactHostManager(context, jsMainModuleName, commonBundleAssetName, reactPackages).apply {
            // 设置最大预加载数量
            this.maxPreloadCount = this@ZRN.maxPreloadCount
            // 设置最大缓存预加载数量
            this.maxCacheCount = this@ZRN.maxCacheCount
            // 如果有提前预加载的，那么也需要加进去
            cacheReactHostWithAppKeys(cacheReactHostAppKeys)
        }
        // The queued keys have been handed to the manager, and later cacheReactHostWithAppKey
        // calls go to the manager directly.
        cacheReactHostAppKeys.clear()

        // 注册全局事件
        registerComponentCallbacks(context)
        // 注册前后台事件
        registerActivityLifecycleCallbacks(context)
        // 注册路由拦截监听
        ZRouter.addGlobalPageIntercept(ZRNGlobalRouterIntercept())
        // icons初始化
        ZMASIconsManager.getInstance().init(context)
        ApplicationStarter.initialize(context, false)
        ZRNLog.d("$TAG init called cost time ${System.currentTimeMillis() - start}ms")
    }

    private fun registerComponentCallbacks(application: Application) {
        application.registerComponentCallbacks(
            object : ZRNEmptyComponentCallbacks2() {

                override fun onTrimMemory(level: Int) {
                    // The four levels below all do the same thing: clear every cached React host
                    // and ask inactive activities to trim memory. Any other level is ignored.
                    when (level) {
                        ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                            ZRNLog.e("TRIM_MEMORY_COMPLETE")
                            reactHostManager?.clearAllReactHost()
                            ZRNActivityManager.triggerInactiveActivityTrimMemory()
                        }
                        ComponentCallbacks2.TRIM_MEMORY_MODERATE -> {
                            ZRNLog.e("TRIM_MEMORY_MODERATE")
                            reactHostManager?.clearAllReactHost()
                            ZRNActivityManager.triggerInactiveActivityTrimMemory()
                        }
                        ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                            ZRNLog.e("TRIM_MEMORY_RUNNING_CRITICAL")
                            reactHostManager?.clearAllReactHost()
                            ZRNActivityManager.triggerInactiveActivityTrimMemory()
                        }
                        ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> {
                            ZRNLog.e("TRIM_MEMORY_RUNNING_LOW")
                            reactHostManager?.clearAllReactHost()
                            ZRNActivityManager.triggerInactiveActivityTrimMemory()
                        }
                        else -> {

                        }
                    }
                }
            }
        )
    }

    private fun registerActivityLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(
            object : ZRNEmptyActivityLifecycleCallbacks() {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    super.onActivityCreated(activity, savedInstanceState)
                    // Created activities are tracked in ZRNActivityManager, which
                    // currentReactContext later asks for the current activity.
                    ZRNActivityManager.addActivity(activity)
                }

                override fun onActivityStarted(activity: Activity) {
                    super.onActivityStarted(activity)
                    // A count of exactly 0 means every started activity had stopped, so this start
                    // is a return from the background and triggers a version check on the bundles.
                    if (activityCount == 0) {
                        ZRNLog.d("Application background switch to foreground")
                        LegoJSBundleManager.getInstance().batchQueryVersion(false)
                    }

                    if (activityCount < 0) activityCount = 0
                    activityCount++
                }

                override fun onActivityStopped(activity: Activity) {
                    super.onActivityStopped(activity)
                    // Paired with the increment in onActivityStarted; 0 after this means no
                    // started activity is left.
                    activityCount--
                }

                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    ZRNActivityManager.removeActivity(activity)
                }
            }
        )
    }

    val currentReactContext: ReactContext?
        get() {
            // Returns the context only when the current activity is a ZRNReactContextOwner; any
            // other activity, or none, gives null.
            ZRNActivityManager.currentActivity().let {
                if (it is ZRNReactContextOwner) {
                    return it.currentReactContext
                }
            }
            return null
        }

    /**
     * 提前预加载appKey对应的bundle
     */
    fun prepareLoadBusinessBundle(appKey: String?, listener: ZRNBundlePreloadListener? = null) {
        ZRNLog.d("$TAG prepareLoadBusinessBundle called appKey=$appKey")
        // Resolves the bundle file for the key first. If an exception comes back, the listener
        // gets its code and message and nothing is preloaded. Otherwise null values are replaced
        // by empty strings before preloading. Before init the manager is null, so the listener is
        // never called.
        ZRNBundleManager.getBundleDownloadFileByAppKey(appKey) { indexFile, downloadUrl, exception ->
            exception?.let {
                ZRNLog.e("$TAG prepareLoadBusinessBundle called appKey=$appKey but get file failure msg=${it.msg}")
                listener?.onFailure(it.code, it.msg)
                return@getBundleDownloadFileByAppKey
            }
            reactHostManager?.preloadReactHost(appKey ?: "", downloadUrl ?: "", indexFile ?: "", Consumer { success ->
                if (success) {
                    ZRNLog.d("$TAG prepareLoadBusinessBundle called appKey=$appKey success")
                    listener?.onSuccess(appKey ?: "")
                } else {
                    ZRNLog.e("$TAG prepareLoadBusinessBundle called appKey=$appKey but preloadReactHost failure")
                    // 111 is the code this method reports when preloadReactHost reports failure
                    // rather than a file lookup error.
                    listener?.onFailure(111, "预加载失败")
                }
            })
        }
    }

    /**
     * 添加应用的bundle的缓存策略
     */
    fun addCachePolicy(appKey: String?, cachePolicy: RNCachePolicy, localPath: String) {
        // Null or empty keys and empty paths are logged and dropped without changing the map.
        if (appKey.isNullOrEmpty()) {
            ZRNLog.d("$TAG addCachePolicy called but appKey is null or empty")
            return
        }

        if (localPath.isEmpty()) {
            ZRNLog.d("$TAG addCachePolicy called but localPath is empty")
            return
        }

        ZRNLog.d("$TAG addCachePolicy called appKey=$appKey cachePolicy=${cachePolicy.name} localPath=$localPath")
        cachePolicyInfos[appKey] = RNCachePolicyInfo(cachePolicy, localPath)
    }

    /**
     * A null or empty key always gives null instead of a map lookup.
     */
    fun getCachePolicy(appKey: String?) : RNCachePolicyInfo? {
        if (appKey.isNullOrEmpty()) {
            return null
        }
        return cachePolicyInfos[appKey]
    }

    fun openFromFile(
        filePath: String?,
        moduleName: String?,
        openOption: OpenOption? = null,
        listener: ZRNRouterListener? = null,
        vararg methods: String
    ) {
        ZRNLog.d("$TAG openFromFile called filePath=$filePath moduleName=$moduleName")
        // Both checks report code 98 with a localized message and stop before any url is built.
        if (filePath.isNullOrEmpty()) {
            ZRNLog.e("$TAG openFromFile called but filePath is empty")
            listener?.onFailure(98, Util.getString(R.string.lego_zrn_url_empty))
            return
        }

        if (moduleName.isNullOrEmpty()) {
            ZRNLog.e("$TAG openFromFile called but moduleName is empty")
            listener?.onFailure(98, Util.getString(R.string.lego_zrn_module_empty))
            return
        }
        // The module name is added as the moduleName query parameter, and the result goes through
        // open with no params or native bundle.
        val url = ZRNRouteUtil.createStandardRouteUrl(filePath, "moduleName=$moduleName")
        open(url, null, null, openOption, listener, *methods)
    }

    fun openFromAssets(
        assetURL: String?,
        moduleName: String?,
        openOption: OpenOption? = null,
        listener: ZRNRouterListener? = null,
        vararg methods: String
    ) {
        ZRNLog.d("$TAG openFromAssets called assetURL=$assetURL moduleName=$moduleName")
        if (assetURL.isNullOrEmpty()) {
            ZRNLog.e("$TAG openFromFile called but filePath is empty")
            listener?.onFailure(98, Util.getString(R.string.lego_zrn_url_empty))
            return
        }

        if (moduleName.isNullOrEmpty()) {
            ZRNLog.e("$TAG openFromFile called but moduleName is empty")
            listener?.onFailure(98, Util.getString(R.string.lego_zrn_module_empty))
            return
        }
        // Unlike openFromFile, the asset url is first converted by getAssetUrl before the
        // moduleName parameter is added.
        val url = ZRNRouteUtil.createStandardRouteUrl(ZRNRouteUtil.getAssetUrl(assetURL), "moduleName=$moduleName")
        open(url, null, null, openOption, listener, *methods)
    }

    /**
     * 按url打开页面：RN路由走ZRN容器打开，其余交给原生路由
     */
    fun open(
        url: String?,
        params: Map<String, Any>? = null,
        nativeBundle: Bundle? = null,
        openOption: OpenOption? = null,
        listener: ZRNRouterListener? = null,
        vararg methods: String
    ) {
        if (url.isNullOrEmpty()) {
            ZRNLog.e("$TAG open called but url is empty")
            listener?.onFailure(98, Util.getString(R.string.lego_zrn_url_empty))
            return
        }
        // For route urls, params are added as query parameters and onSuccess fires before
        // openInternal runs. It signals that the open was dispatched, not that the page has
        // loaded.
        if (ZRNRouteUtil.isRouteUrl(url)) {
            ZRNLog.d("$TAG open called rn page and url=$url")
            val processedUrl = ZRNRouteUtil.addQueryParameter(url, params)
            listener?.onSuccess()
            openInternal(processedUrl, openOption, *methods)
        } else {
            ZRNLog.d("$TAG open called native page and url=$url")
            // Other urls go to the native router with the params and bundle. A missing page
            // reports code 96, and afterOpen reports success.
            ZRouter.open(
                url,
                ZRouterClient.Builder()
                    .activityCallBack(*methods)
                    .params(params)
                    .dataBundle(nativeBundle)
                    .routerCallback(object : RouterCallback {
                        override fun notFound(s: String) {
                            listener?.onFailure(96, "Failed to open native page because it didn't found")
                        }

                        override fun afterOpen(s: String) {
                            listener?.onSuccess()
                        }

                        override fun beforeOpen(s: String): Boolean {
                            return false
                        }
                    })
                    .build()
            )
        }
    }

    /**
     * Turns a route url into a container path. A caller-given OpenOption wins; otherwise one is
     * built from query parameters. Control flags from the url are then appended, and the path is
     * opened with the global intercept turned off.
     */
    private fun openInternal(url: String, openOption: OpenOption? = null, vararg methods: String) {
        val uri = Uri.parse(url)
        var mOpenOption = openOption
        // An OpenOption is built only if at least one of the three style parameters is present.
        // For example, ?immersiveStatusBar=true gives an option with only that field set, while a
        // url with none of them leaves mOpenOption null.
        if (mOpenOption == null) {
            var optionConfigured = false
            val builder = OpenOption.Builder()
            uri.getQueryParameter("titleBarBackgroundColor")?.let {
                optionConfigured = true
                builder.titleBarBackgroundColor(ZRNRouteUtil.parseInt(it, 0))
            }
            uri.getQueryParameter("immersiveStatusBar")?.let {
                optionConfigured = true
                builder.immersiveStatusBar(ZRNRouteUtil.parseBoolean(it))
            }
            uri.getQueryParameter("statusBarDarkMode")?.let {
                optionConfigured = true
                builder.setStatusBarDarkMode(ZRNRouteUtil.parseBoolean(it))
            }
            if (optionConfigured) {
                mOpenOption = builder.build()
            }
        }
        val popLayer = uri.getQueryParameter("_poplayer")
        // Only the presence of _poplayer matters here, not its value; for example, _poplayer=false
        // still selects ZRNPopActivity.
        var container = if (popLayer != null) {
            ZRNPopActivity.newPath(url, mOpenOption)
        } else {
            ZRNActivity.newPath(url, mOpenOption)
        }
        // 添加_present标志
        uri.getQueryParameter("_present")?.let {
            container += "&_present=${it}"
        }
        // 添加_poplayer标志
        uri.getQueryParameter("_poplayer")?.let {
            container += "&_poplayer=${it}"
        }
        // 添加_alpha标志
        uri.getQueryParameter("_alpha")?.let {
            container += "&_alpha=${it}"
        }
        // 添加_poplayerUrl标志
        uri.getQueryParameter("_poplayerUrl")?.let {
            container += "&_poplayerUrl=${ZRNRouteUtil.encodeUrl(it)}"
            if (popLayer == null) {
                container += "&_poplayer=true"
            }
        }
        // 添加_root标志
        uri.getQueryParameter("_root")?.let {
            container += "&_root=${ZRNRouteUtil.encodeUrl(it)}"
        }

        ZRNLog.d("$TAG openInternal called path=$container")
        val builder = ZRouterClient.Builder()
            .activityCallBack(*methods)
            .enableGlobalIntercept(false)
        uri.getQueryParameter("_requestCode")?.let {
            // A _requestCode that cannot be parsed falls back to 0.
            builder.requestCode(ZRNRouteUtil.parseInt(it, 0))
        }
        ZRouter.open(container, builder.build())
    }
}
