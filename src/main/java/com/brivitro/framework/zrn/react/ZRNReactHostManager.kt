/*
 * Hands out React Native hosts for zrn pages from three sources, tried in order: hosts preloaded
 * for an appKey and url, hosts cached by url, and a queue of hosts whose React context is already
 * being built in the background. Taking a host from the queue starts preparing a replacement right
 * away, so one warm host is normally waiting. Preloading takes a queued host, waits until it is
 * ready, then has the preload manager run a bundle file in it. Flags on each host record whether
 * it is ready, preloaded or cached, and cacheReactHost reads them to keep preloaded hosts out of
 * the cache.
 */
package com.brivitro.framework.zrn.react

import android.app.Application
import androidx.core.util.Consumer
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.utils.ZRNRouteUtil
import java.util.ArrayDeque

class ZRNReactHostManager(
    private val application: Application,
    private val jSMainModuleName: String?,
    private val bundleAssetName: String?,
    private val reactPackages: List<ReactPackage>?
) {

    //进行中的 react host
    private val reactHosts: ArrayDeque<ZRNReactNativeHost> = ArrayDeque<ZRNReactNativeHost>()

    //缓存的 react host
    private val cacheHostManager = ZRNReactHostCacheManager()

    //预加载的 react host
    private val preloadHostManager = ZRNReactHostPreloadManager()

    //限制最大缓存 react host 数量
    var maxCacheCount: Int = 3
        set(value) {
            field = value
            cacheHostManager.maxCacheCount = value
        }

    //限制最大预加载的 react host 数量
    var maxPreloadCount: Int = 5
        set(value) {
            // Forwarded so the preload manager's eviction limit follows this value; the default of
            // 5 equals that manager's own default.
            field = value
            preloadHostManager.maxPreloadCount = value
        }

    /**
     * 缓存指定的 appKey 正在工作的 react host
     */
    fun cacheReactHostWithAppKeys(appKeys: List<String>) {
        cacheHostManager.cacheReactHostWithAppKeys(appKeys)
    }

    fun cacheReactHostWithAppKey(appKey: String) {
        cacheHostManager.cacheReactHostWithAppKey(appKey)
    }

    /**
     * 等待 react host 创建（不等 bundle加载）
     */
    fun runAfterReadyReactHost(host: ZRNReactNativeHost, runnable: Runnable) {
        // The flag is set by prepareReactHost once the bundle has run, or at once for dev hosts;
        // while it is unset, the runnable waits for the context and its JS queue.
        if (host.readyReactHostCompleted) {
            runnable.run()
        } else {
            runAfterBundleLoaded(host.reactInstanceManager, runnable)
        }
    }

    /**
     * 等待 bundle 加载完成
     *
     * 注意：ReactContext 创建是异步的
     * 注意：ReactContext.runOnJSQueueThread仅在js脚本执行完后才会被调用
     */
    fun runAfterBundleLoaded(reactInstanceManager: ReactInstanceManager, runnable: Runnable) {
        // With a context present, the runnable is first posted to the JS queue so it runs after
        // queued script work, then moved to the UI thread; without one, a listener does the same
        // once the context is initialized.
        reactInstanceManager.currentReactContext?.runOnJSQueueThread {
            UiThreadUtil.runOnUiThread(runnable)
        }?: reactInstanceManager.addReactInstanceEventListener(
            object : ReactInstanceManager.ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    // Removing itself makes the listener one-shot, so the runnable does not run
                    // again if a context is initialized later.
                    reactInstanceManager.removeReactInstanceEventListener(this)
                    context.runOnJSQueueThread {
                        UiThreadUtil.runOnUiThread(runnable)
                    }
                }
            }
        )
    }

    /**
     * 创建开发环境 react host
     */
    fun getDevReactHost(): ZRNReactNativeHost {
        return createReactHost(true).apply {
            // Dev hosts skip the warm queue and are marked ready at once, so
            // runAfterReadyReactHost runs their actions immediately.
            readyReactHostCompleted = true
        }
    }

    /**
     * 获取待用的 react host
     */
    fun getReactHost(appKey: String, url: String): ZRNReactNativeHost {
        //优先获取预加载的 react host
        val preloadKey = createPreloadKey(appKey, url)
        // The preload entry is returned without being removed, so repeated calls with the same
        // appKey and url get the same host.
        val reactNativeHostFromPreload = preloadHostManager.getPreloadHost(preloadKey)
        if(reactNativeHostFromPreload != null) {
            ZRNLog.d("${TAG} getReactHost called appKey=${appKey} url=${url} get from preload")
            return reactNativeHostFromPreload
        }

        //缓存中获取
        val cacheKey = createCacheKey(url)
        val reactNativeHostFromCache = cacheHostManager.getCacheHost(cacheKey)
        if(reactNativeHostFromCache != null) {
            ZRNLog.d("${TAG} getReactHost called appKey=${appKey} url=${url} get from cache")
            return reactNativeHostFromCache
        }

        //动态创建
        ZRNLog.d("${TAG} getReactHost called appKey=${appKey} url=${url} get from create")
        // The fallback is a queued host, which may still be loading its bundle.
        return getReadyReactHost()
    }

    /**
     * 预加载 react host
     *
     * @param appKey 应用标识
     * @param url zrn 路由
     * @param filePath bundle本地文件路径
     * @param consumer 加载完成回调
     */
    fun preloadReactHost(appKey: String, url: String, filePath: String, consumer: Consumer<Boolean>?) {
        ZRNLog.d("${TAG} preloadReactHost called appKey=${appKey} url=${url} filePath=${filePath}")

        val preloadKey = createPreloadKey(appKey, url)
        // An existing preload reports success at once, and no queued host is consumed.
        if(preloadHostManager.isPreloadHostExist(preloadKey)) {
            ZRNLog.d("${TAG} preloadReactHost called but preload host exist")
            consumer?.accept(true)
            return
        }

        val newReactHost = getReadyReactHost()
        // putPreloadHost needs a created ReactInstanceManager, so the script load waits until the
        // host is ready.
        runAfterReadyReactHost(newReactHost, Runnable {
            preloadHostManager.putPreloadHost(preloadKey, filePath, newReactHost) { success ->
                if(success) {
                    // Flags are set only on success; a failed host is not stored in the preload
                    // map.
                    newReactHost.typeForPreloadReactHost = true
                    newReactHost.preloadReactHostCompleted = true
                }
                consumer?.accept(success)
            }
        })
    }

    /**
     * 取消指定 appKey 和 url 的预加载 react host
     */
    fun clearPreloadReactHost(appKey: String, url: String) {
        val preloadKey = createPreloadKey(appKey, url)
        // Resetting the flag lets cacheReactHost accept this host later.
        preloadHostManager.clearPreloadHost(preloadKey)?.typeForPreloadReactHost = false
    }

    /**
     * 缓存 react host
     */
    fun cacheReactHost(appKey: String?, url: String?, reactNativeHost: ZRNReactNativeHost?) {
        if (url.isNullOrEmpty() || reactNativeHost == null) return

        //如果是预加载的 react host，不执行缓存
        if(reactNativeHost.typeForPreloadReactHost) return

        ZRNLog.d("${TAG} cacheReactHost called appKey=${appKey} url=${url}")

        val cacheKey = createCacheKey(url)
        // The first host stored under a url is kept; a later host for that url is not marked as
        // cached.
        if(cacheHostManager.isCacheHostExist(cacheKey)) {
            ZRNLog.d("$TAG cacheReactHost called but cache host exist")
            return
        }

        // typeForCacheReactHost is set only when the cache manager reports that it stored the
        // host.
        if(cacheHostManager.putCacheHost(appKey, cacheKey, reactNativeHost)){
            reactNativeHost.typeForCacheReactHost = true
        }
    }

    /**
     * 取消缓存指定 url 的 react host
     */
    fun clearCacheReactHost(url: String?) {
        if (url.isNullOrEmpty()) return
        val cacheKey = createCacheKey(url)
        // Resetting the flag marks the host as no longer cached for any code that checks it.
        cacheHostManager.clearCacheHost(cacheKey)?.typeForCacheReactHost = false
    }

    /**
     * 清理所有 react host（包括预加载的和缓存的）
     */
    fun clearAllReactHost() {
        ZRNLog.d("${TAG} clearAllReactHost called")
        // The warm queue in reactHosts is not touched here.
        preloadHostManager.clearAllPreloadHost()
        cacheHostManager.clearAllCacheHost()
    }

    /**
     * 创建 react host
     */
    private fun createReactHost(useDeveloperSupport: Boolean = false): ZRNReactNativeHost {
        return ZRNReactNativeHost(application, jSMainModuleName, bundleAssetName, reactPackages, useDeveloperSupport)
    }

    /**
     * 准备 react host，加入待用队列
     */
    private fun prepareReactHost() {
        ZRNLog.d("$TAG prepareReactHost called")
        val reactNativeHost = createReactHost()
        // Context creation starts here in the background, so the host is warm by the time
        // getReadyReactHost hands it out.
        reactNativeHost.reactInstanceManager.createReactContextInBackground()
        runAfterBundleLoaded(reactNativeHost.reactInstanceManager, Runnable {
            ZRNLog.d("$TAG prepareReactHost success")
            reactNativeHost.readyReactHostCompleted = true
        })
        synchronized(reactHosts) {
            reactHosts.add(reactNativeHost)
        }
    }

    /**
     * 获取已经创建的 react host
     */
    private fun getReadyReactHost(): ZRNReactNativeHost {
        synchronized(reactHosts) {
            // Example: on the first call the queue is empty, so one host is prepared and polled,
            // then another is prepared, leaving one waiting.
            if(reactHosts.peek() == null) {
                prepareReactHost()
            }
            val reactNativeHost = reactHosts.poll()
            prepareReactHost()
            return reactNativeHost
        }
    }

    //生成预加载 react host 的 key，一个应用的一个 zrn url 唯一确定一个预加载的 react host
    private fun createPreloadKey(appKey: String, url: String?): String {
        // Example: appKey shop gives shop_ followed by the resolved url, so the same url under
        // another appKey gets a separate preload.
        return appKey + "_" + ZRNRouteUtil.getRealUrl(url)
    }

    //生成缓存 react host 的 key，一个 zrn url 唯一确定一个缓存的 react host
    private fun createCacheKey(url: String?): String {
        val realUrl = ZRNRouteUtil.getRealUrl(url)
        // A null resolved url becomes an empty key, so every such url shares one cache entry.
        return realUrl?: ""
    }

    companion object {
        const val TAG = "ZRNReactHostManager"
    }

}
