/*
 * Hosts a React Native application inside an Android view: a route URL, or a file path plus module
 * name, becomes a standard route URL, which is parsed into launch options that pick a React host,
 * load the JavaScript bundle and then start the named module. Control runs startApp,
 * startStandardRouteUrlApp, tryReload, runAfterReadyReactHost and loadScript, and ends in
 * loadScriptSuccess, which starts the module and caches the host, or in loadScriptFailure, which
 * reports to the listener. The host is created lazily and shared by all these steps through
 * mReactNativeHost, and the activity lifecycle methods forward resume, pause, back and result
 * events to its instance manager. Because a host can be created after the activity has already
 * resumed, the remembered activity is replayed into the host before any script or module is
 * loaded. One weakly held exception handler is attached to the host on each reload and detached on
 * teardown.
 */
package com.brivitro.framework.zrn.containers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.JSExceptionHandler as NativeModuleCallExceptionHandler
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.devsupport.DevInternalSettings
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.brivitro.framework.tools.Util
import com.brivitro.framework.zrn.R
import com.brivitro.framework.zrn.ZRN
import com.brivitro.framework.zrn.ZRNEventBus
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.bean.LaunchOption
import com.brivitro.framework.zrn.bean.PageCatInfo
import com.brivitro.framework.zrn.bean.TrackInfo
import com.brivitro.framework.zrn.cache.ZRNBundleManager
import com.brivitro.framework.zrn.react.ZRNReactNativeHost
import com.brivitro.framework.zrn.react.ZRNScriptLoader
import com.brivitro.framework.zrn.utils.ZRNRouteUtil
import java.lang.ref.WeakReference

/**
 * When dispatchLifeCycle is true, onHostResume and onHostPause also send the
 * viewWillAppear/viewDidAppear and viewWillDisappear/viewDidDisappear events to JavaScript.
 */
open class ZRNView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyle: Int = 0, private val dispatchLifeCycle: Boolean = false) :
        ReactRootView(context, attrs, defStyle) {
    /**
     * Set from the route URL on every startStandardRouteUrlApp; it selects the dev host, skips
     * waiting for host readiness and skips host caching.
     */
    private var debugMode: Boolean = false
    /**
     * Guards against overlapping loads: set in tryReload and cleared only by loadScriptSuccess or
     * loadScriptFailure, so a tryReload made while a load is pending is ignored.
     */
    private var reloading: Boolean = false
    var launchOption: LaunchOption? = null
        private set
    /**
     * Stays null until the zrnReactNativeHost getter first runs; tryReload and onHostDestroy reset
     * it so the next read picks a host for the current launch option.
     */
    var mReactNativeHost: ZRNReactNativeHost? = null
        private set
    private var mCurrentActivity: Activity? = null
    /**
     * True once the current host has received onHostResume for mCurrentActivity; false tells
     * ensureOnHostResume that it still has to replay the resume.
     */
    private var mCurrentActivitySet = false
    private var mPageCatInfo: PageCatInfo? = null
    /**
     * Lazy so that one handler instance is added and later removed from each host, because removal
     * needs that same instance.
     */
    private val mExceptionHandler by lazy {
        ZRNNativeModuleCallExceptionHandler(this)
    }

    // Dev host in debug mode, otherwise the host bound to the current appKey and bundle url
    private val zrnReactNativeHost: ZRNReactNativeHost
        get() {
            // ZRN.reactHostManager must already be set up, because the !! throws otherwise; a
            // missing appKey or download url is passed as an empty string.
            if (mReactNativeHost == null) {
                mReactNativeHost = if (debugMode) {
                    ZRN.reactHostManager!!.getDevReactHost()
                } else {
                    ZRN.reactHostManager!!.getReactHost(
                            launchOption?.appKey ?: "", launchOption?.downloadUrl ?: "")
                }
            }
            return mReactNativeHost!!
        }

    /**
     * Receives load failures with a numeric code and a message, completion after the module
     * starts, and native module exceptions; onHostDestroy sets it to null.
     */
    var onLoadAppListener: OnLoadAppListener? = null
    private var mTrackHelper: ZRNTrackHelper = ZRNTrackHelper()

    interface OnLoadAppListener {
        fun onException(e: Exception)
        fun onLoadComplete()
        fun onLoadFailure(code: Int, msg: String)
    }

    fun startApp(url: String?) {
        ZRNLog.d("ZRNView startApp called url=$url")
        // The error and the URL are checked separately, so a callback that carries both reports
        // the failure and still starts the app.
        ZRNBundleManager.getStandardRouteUrl(url ?: "") { standardRouteUrl, routeInterceptError ->
            routeInterceptError?.let {
                onLoadAppListener?.onLoadFailure(it.code, it.msg ?: "")
            }
            standardRouteUrl?.let {
                startStandardRouteUrlApp(it)
            }
        }
    }

    /**
     * Wraps the path in a standard route URL carrying a moduleName query; an empty path reports
     * code 96 and an empty module name reports code 97, and neither starts a load.
     */
    fun startApp(filePath: String?, moduleName: String?) {
        ZRNLog.d("ZRNView startApp called filePath=$filePath moduleName=$moduleName")
        if (filePath.isNullOrEmpty()) {
            ZRNLog.e("ZRNView startApp called but filePath is empty")
            onLoadAppListener?.onLoadFailure(96, "无效的URL")
            return
        }

        if (moduleName.isNullOrEmpty()) {
            ZRNLog.e("ZRNView startApp called but moduleName is empty")
            onLoadAppListener?.onLoadFailure(97, "ModuleName为空")
            return
        }

        startStandardRouteUrlApp(ZRNRouteUtil.createStandardRouteUrl(filePath, "moduleName=$moduleName"))
    }

    /**
     * debugMode and launchOption are replaced before tryReload, because every later step reads
     * them.
     */
    fun startStandardRouteUrlApp(standardRouteUrl: String) {
        debugMode = ZRNRouteUtil.isDebugMode(standardRouteUrl)
        launchOption = createLaunchOption(standardRouteUrl)

        ZRNLog.d("ZRNView startStandardRouteUrlApp standardRouteUrl=$standardRouteUrl for ${if (debugMode) "debug" else "release"} mode")
        tryReload()
    }

    fun tryReload() {
        // Checked before the reloading flag is set, so a launch with no module name never leaves
        // reloading stuck at true.
        if (launchOption?.moduleName.isNullOrEmpty()) {
            ZRNLog.e("ZRNView tryReload called but moduleName is empty")
            onLoadAppListener?.onLoadFailure(97, Util.getString(R.string.lego_zrn_module_empty))
            return
        }

        if (reloading) {
            ZRNLog.d("ZRNView tryReload called but loading")
            return
        }
        reloading = true

        // The view is already attached: it unmounts, detaches the handler from the old host, drops
        // the host so the getter picks one for the new launch option, and marks the activity as
        // not replayed so the new host gets onHostResume.
        if (reactInstanceManager != null) {
            ZRNLog.d("ZRNView tryReload called but This root view has already been attached to a catalyst instance manager")
            unmountReactApplication()
            mReactNativeHost?.removeNativeModuleCallExceptionHandler(mExceptionHandler)
            mReactNativeHost = null
            mCurrentActivitySet = false
        }

        // This getter read creates the host for the current launch option.
        zrnReactNativeHost.addNativeModuleCallExceptionHandler(mExceptionHandler)

        runAfterReadyReactHost(Runnable { loadScript() })
    }

    /**
     * In debug mode the load runs at once; otherwise the host manager runs it once the host is
     * ready.
     */
    private fun runAfterReadyReactHost(runnable: Runnable) {
        if (debugMode) {
            runnable.run()
        } else {
            ZRN.reactHostManager?.runAfterReadyReactHost(zrnReactNativeHost, runnable)
        }
    }

    private fun loadScript() {
        if (launchOption == null) {
            ZRNLog.e("ZRNView loadScript called but launchOption is null")
            return
        }
        // Starts timing of this page; onHostPause later reports the record and clears it.
        mPageCatInfo = PageCatInfo().apply {
            launchOption?.let {
                startRecord(it.loadUrl, it.appKey, it.version, it.moduleName)
            }
        }
        mTrackHelper.recordPageRenderStart()

        zrnReactNativeHost.let {
            // A preloaded or cached host has already evaluated its bundle, so loading is skipped
            // and the module starts directly.
            if (it.typeForPreloadReactHost || it.typeForCacheReactHost) {
                ZRNLog.d("ZRNView loadScript called but is preload or cache type")
                mTrackHelper.recordJsLoadStart()
                loadScriptSuccess()
                return
            }

            launchOption?.let { it ->
                var downloadUrl = it.downloadUrl ?: ""
                when {
                    !ZRNRouteUtil.isHttpUrl(downloadUrl) -> {
                        ZRNLog.d("ZRNView loadScript called but is file or assets type")
                        mTrackHelper.recordJsLoadStart()
                        loadScriptFromFile(ZRNRouteUtil.getRealUrl(downloadUrl)!!) { success ->
                            if (success) {
                                loadScriptSuccess()
                            } else {
                                loadScriptFailure()
                            }
                        }
                    }

                    debugMode -> {
                        ZRNLog.d("ZRNView loadScript called but is debug type")
                        mTrackHelper.recordJsLoadStart()
                        val uri = Uri.parse(downloadUrl)
                        setDebugServerHost(uri.authority)
                        loadScriptSuccess()
                    }

                    else -> {
                        ZRNLog.d("ZRNView loadScript called but is http type")

                        // Fetches or reuses the downloaded bundle file; on an error the message
                        // goes to loadScriptFailure as a non-null reason.
                        ZRNBundleManager.getBundleDownloadFile(downloadUrl) { file, routeInterceptError ->
                            routeInterceptError?.let {
                                ZRNLog.e("ZRNView loadScript called but getBundleDownloadFile failure")
                                loadScriptFailure(it.msg ?: "DOWNLOAD FAILED")
                            }

                            file?.let {
                                mTrackHelper.recordJsLoadStart()
                                loadScriptFromFile(it) { success ->
                                    if (success) {
                                        loadScriptSuccess()
                                    } else {
                                        loadScriptFailure()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes the host first, then, if the dev settings are DevInternalSettings, writes host:port
     * into the packager connection settings; any exception is forwarded to the host's handler.
     */
    private fun setDebugServerHost(hostAndPort: String?) {
        ZRNLog.d("ZRNView setDebugServerHost called hostAndPort=$hostAndPort")
        ensureOnHostResume()
        tryCatch(true) {
            zrnReactNativeHost.getReactInstanceManager().apply {
                devSupportManager.devSettings?.let {
                    if (it is DevInternalSettings) {
                        it.packagerConnectionSettings.setDebugServerHost(hostAndPort)
                    }
                }
            }
        }
    }

    /**
     * Order: record the end of the JS load, cache the host under appKey and download url (except
     * in debug mode), start the module, close the page record and render timing, and only then
     * clear reloading.
     */
    internal fun loadScriptSuccess() {
        ZRNLog.d("ZRNView loadScriptSuccess called")
        launchOption?.let {
            mTrackHelper.recordJsLoadEnd(TrackInfo.loadSuccess(it.downloadUrl, it.moduleName, it.version))

            if (!debugMode) {
                ZRN.reactHostManager?.cacheReactHost(it.appKey, it.downloadUrl, zrnReactNativeHost)
            }
        }

        // Falls back to an empty module name when launchOption is null.
        loadApp(launchOption?.moduleName ?: "")

        mPageCatInfo?.endRecordForSuccess()

        launchOption?.let {
            mTrackHelper.recordPageRenderEnd(TrackInfo.pageRenderSuccess(it.downloadUrl, it.moduleName, it.version))
        }

        reloading = false
    }

    /**
     * A null reason means the script failed to load; a non-null reason comes from a failed
     * download, where no JS load start was recorded, so only the null case closes JS load
     * tracking. The listener always receives code 111 with the reason, or LOAD FAILED when there
     * is none.
     */
    internal fun loadScriptFailure(reason: String? = null) {
        ZRNLog.d("ZRNView loadScriptFailure called reason=$reason")
        val failure = reason ?: "LOAD FAILED"

        if (reason == null) {
            launchOption?.let {
                mTrackHelper.recordJsLoadEnd(TrackInfo.loadFail(it.downloadUrl, it.moduleName, it.version, failure))
            }
        }

        mPageCatInfo?.endRecordForFailure(failure)

        launchOption?.let {
            mTrackHelper.recordPageRenderEnd(TrackInfo.pageRenderFail(it.downloadUrl, it.moduleName, it.version, failure))
        }

        reloading = false

        onLoadAppListener?.onLoadFailure(111, failure)
    }

    /**
     * The host is resumed before ZRNScriptLoader evaluates the file; the callback reports whether
     * the load succeeded.
     */
    internal fun loadScriptFromFile(filePath: String, callback: (success: Boolean) -> Unit) {
        ensureOnHostResume()
        zrnReactNativeHost.getReactInstanceManager().apply {
            ZRNScriptLoader.loadScript(this, filePath, callback)
        }
    }

    /**
     * Receives the module name from loadScriptSuccess; onLoadComplete fires only if
     * startReactApplication did not throw, since an exception skips the rest of the block.
     */
    private fun loadApp(appKey: String) {
        tryCatch(true) {
            ensureOnHostResume()
            zrnReactNativeHost.getReactInstanceManager().apply {
                startReactApplication(this, appKey, launchOption?.bundle)
            }
            onLoadAppListener?.onLoadComplete()
        }
    }

    /**
     * Only http bundles have a downloaded file to delete; file and asset bundles are left
     * untouched.
     */
    fun clearCache() {
        ZRNLog.d("ZRNView clearCache called")
        launchOption?.downloadUrl?.let {
            if (ZRNRouteUtil.isHttpUrl(it)) {
                ZRNBundleManager.deleteBundleDownloadFile(it)
            }
        }
    }

    /**
     * Must run on the UI thread. With no host yet, it only remembers the activity with the flag
     * false, so ensureOnHostResume replays the resume once a host exists.
     */
    fun onHostResume(activity: Activity) {
        ZRNLog.d("ZRNView onHostResume called activity=$activity")
        UiThreadUtil.assertOnUiThread()

        if (mReactNativeHost != null) {
            mCurrentActivitySet = true

            tryCatch {
                if (activity is DefaultHardwareBackBtnHandler) {
                    mReactNativeHost?.getReactInstanceManager()?.onHostResume(activity, activity)
                } else {
                    mReactNativeHost?.getReactInstanceManager()?.onHostResume(activity)
                }
            }

            if (dispatchLifeCycle) {
                dispatchLifeCycleEvent("viewWillAppear")
                dispatchLifeCycleEvent("viewDidAppear")
            }
        } else {
            mCurrentActivitySet = false
        }

        mCurrentActivity = activity

        mTrackHelper.recordPageViewStart()
    }

    /**
     * The pause is forwarded only when the host has an instance and an activity; page tracking is
     * closed whether or not a host exists.
     */
    fun onHostPause(activity: Activity) {
        ZRNLog.d("ZRNView onHostPause called activity=$activity")
        UiThreadUtil.assertOnUiThread()

        if (mReactNativeHost?.hasInstance() == true) {
            if (mReactNativeHost!!.hasActivity()) {
                tryCatch {
                    mReactNativeHost!!.getReactInstanceManager().onHostPause(activity)
                }
            }

            if (dispatchLifeCycle) {
                dispatchLifeCycleEvent("viewWillDisappear")
                dispatchLifeCycleEvent("viewDidDisappear")
            }
        }

        launchOption?.let {
            mTrackHelper.recordPageViewEnd(TrackInfo.pageView(it.downloadUrl, it.moduleName, it.version))
        }

        // The page record is reported once and then cleared, so later pauses report nothing until
        // loadScript starts a new record.
        mPageCatInfo?.let {
            ZRNCatHelper.page(activity, it.url, it.appKey, it.version, it.moduleName, it.loadTime, it.isWhite, it.isFailure, it.failureReason)
        }
        mPageCatInfo = null
    }

    /**
     * Preloaded and cached hosts are kept for reuse and only other hosts are cleared; afterwards
     * the handler, the host reference, the activity and the listener are all dropped.
     */
    fun onHostDestroy() {
        ZRNLog.d("ZRNView onHostDestroy called")
        unmountReactApplication()

        mReactNativeHost?.let {
            it.getReactInstanceManager()?.let { instanceManager ->
                instanceManager.onHostDestroy(mCurrentActivity)
            }
            if (!it.typeForCacheReactHost && !it.typeForPreloadReactHost) {
                mReactNativeHost?.clear()
            }
        }

        mCurrentActivity = null
        mCurrentActivitySet = false

        mReactNativeHost?.removeNativeModuleCallExceptionHandler(mExceptionHandler)
        mReactNativeHost = null

        onLoadAppListener = null
    }

    /**
     * Does nothing when there is no host or no current React context yet.
     */
    fun dispatchLifeCycleEvent(eventName: String) {
        ZRNLog.d("ZRNView, dispatchLifeCycleEvent called eventName=$eventName")
        mReactNativeHost?.let {
            it.getReactInstanceManager()?.let { instanceManager ->
                instanceManager.currentReactContext?.let { reactContext ->
                    ZRNEventBus.sendEvent(reactContext, eventName, null)
                }
            }
        }
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        mReactNativeHost?.getReactInstanceManager()?.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * Returns true, which consumes the back press, whenever the host has an instance; otherwise
     * the caller handles it.
     */
    fun onBackPressed(): Boolean {
        return if (mReactNativeHost?.hasInstance() == true) {
            mReactNativeHost?.getReactInstanceManager()?.onBackPressed()
            true
        } else {
            false
        }
    }

    @Deprecated(message = "不再推荐使用", replaceWith = ReplaceWith("onHostDestroy()"))
    fun destroy() {
        onHostDestroy()
    }

    @Deprecated(message = "不再推荐使用", replaceWith = ReplaceWith("onHostResume()"))
    fun setCurrentActivity(activity: Activity) {
        onHostResume(activity)
    }

    /**
     * Affects only the current page record, so it has no effect before loadScript or after
     * onHostPause.
     */
    fun setWhiteSpace(whiteSpace: Boolean) {
        mPageCatInfo?.let {
            it.isWhite = whiteSpace
        }
    }

    /**
     * Reading the getter creates a host when none exists.
     */
    fun getCurrentReactContext(): ReactContext? {
        return zrnReactNativeHost.getReactInstanceManager().currentReactContext
    }

    // Replays the remembered activity's resume on a host that was created after onHostResume
    private fun ensureOnHostResume() {
        if (!mCurrentActivitySet && mCurrentActivity != null) {
            ZRNLog.d("ZRNView ensureOnHostResume called activity=$mCurrentActivity")
            tryCatch {
                if (mCurrentActivity is DefaultHardwareBackBtnHandler) {
                    mReactNativeHost?.getReactInstanceManager()?.onHostResume(mCurrentActivity, mCurrentActivity as? DefaultHardwareBackBtnHandler)
                } else {
                    mReactNativeHost?.getReactInstanceManager()?.onHostResume(mCurrentActivity)
                }
            }
            // Set even if the resume call threw, so the replay is tried only once for each host.
            mCurrentActivitySet = true
        }
    }

    /**
     * With handle false a throwable is only printed; with handle true an Exception is passed to
     * the host as it is, and any other throwable is wrapped in an Exception that keeps its
     * message.
     */
    private fun tryCatch(handle: Boolean = false, block: () -> Unit) {
        try {
            block()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            if (handle) {
                if (throwable is Exception) {
                    mReactNativeHost?.onHandleException(throwable)
                } else {
                    mReactNativeHost?.onHandleException(Exception(throwable.message))
                }
            }
        }
    }

    /**
     * Every query parameter of the route URL is also copied into the launch bundle as a string.
     * appKey, version and md5 then come from the query of the download url; for example, a
     * download url whose query is appKey=k&version=2 gives appKey k, version 2 and an empty md5.
     */
    private fun createLaunchOption(standardRouteUrl: String): LaunchOption {
        val launchOption = LaunchOption().apply {
            loadUrl = standardRouteUrl
        }

        // A parse failure is only printed, and the launch option keeps whatever fields were
        // already set.
        try {
            val uri = Uri.parse(standardRouteUrl)
            launchOption.downloadUrl = uri.getQueryParameter("url") ?: ""
            launchOption.moduleName = uri.getQueryParameter("moduleName") ?: ""
            uri.queryParameterNames.forEach {
                launchOption.bundle.putString(it, uri.getQueryParameter(it))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val uri = Uri.parse(launchOption.downloadUrl)
            // Only fields that are still empty are filled from the download url.
            if (launchOption.appKey.isNullOrEmpty()) {
                launchOption.appKey = uri.getQueryParameter("appKey") ?: ""
            }
            if (launchOption.version.isNullOrEmpty()) {
                launchOption.version = uri.getQueryParameter("version") ?: ""
            }
            if (launchOption.md5.isNullOrEmpty()) {
                launchOption.md5 = uri.getQueryParameter("md5") ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return launchOption
    }

    // Drops the preloaded and cached hosts of the failing bundle and reports the exception on the UI thread
    class ZRNNativeModuleCallExceptionHandler(view: ZRNView) : NativeModuleCallExceptionHandler {
        /**
         * A weak reference, so a host that keeps this handler does not keep the view alive.
         */
        private val viewRef: WeakReference<ZRNView>

        init {
            viewRef = WeakReference(view)
        }

        override fun handleException(e: Exception) {
            viewRef.get()?.let {
                // Posted to the UI thread because it can be called from any thread; clearing the
                // preload and cache entries makes the next load build a fresh host for this
                // bundle.
                UiThreadUtil.runOnUiThread {
                    it.launchOption?.let { option ->
                        ZRN.reactHostManager?.clearPreloadReactHost(option.appKey, option.downloadUrl)
                        ZRN.reactHostManager?.clearCacheReactHost(option.downloadUrl)
                    }

                    it.onLoadAppListener?.onException(e)
                }
            }
        }
    }

    companion object {
        const val TAG = "ZRNView"
    }
}
