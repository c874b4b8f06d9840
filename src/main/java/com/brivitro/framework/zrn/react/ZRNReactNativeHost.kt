/*
 * Builds the React Native instance manager from the module name, bundle asset name, extra packages
 * and developer flag given to the constructor, and falls back to the superclass values when those
 * are null. Outside developer mode it installs a nested exception handler that holds the host only
 * weakly. Each exception that handler receives is sent to every handler registered through the add
 * and remove methods, then reported with the launch options of the current activity. clear() also
 * empties the registered handlers. The four volatile flags are public state that nothing in this
 * class reads or writes.
 */
package com.brivitro.framework.zrn.react

import android.app.Application

import com.facebook.infer.annotation.Assertions
import com.facebook.react.PackageList
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSExceptionHandler as NativeModuleCallExceptionHandler
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.common.LifecycleState
import com.brivitro.framework.zmas.ZMASCat
import com.brivitro.framework.zmas.ZMASLog
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.bean.LaunchOption
import com.brivitro.framework.zrn.components.brick.svg.SvgPackage
import com.brivitro.framework.zrn.containers.ZRNCatHelper
import com.brivitro.framework.zrn.containers.ZRNLaunchOptionOwner
import com.brivitro.framework.zrn.modules.sqlite.SQLitePluginPackage

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class ZRNReactNativeHost(
    application: Application?,
    private val jSMainModuleName: String?,
    private val bundleAssetName: String?,
    private val reactPackages: List<ReactPackage>?,
    private val useDeveloperSupport: Boolean
) : ReactNativeHost(application) {
    companion object {
        const val TAG = "ZRNReactNativeHost"
    }

    /**
     * Volatile so that a write on one thread is seen by readers on other threads; the flags below
     * follow the same rule.
     */
    @Volatile
    var readyReactHostCompleted = false

    @Volatile
    var preloadReactHostCompleted = false

    @Volatile
    var typeForPreloadReactHost = false

    @Volatile
    var typeForCacheReactHost = false

    /**
     * Copy-on-write, so onHandleException iterates over a snapshot while handlers are added or
     * removed on other threads, without a ConcurrentModificationException.
     */
    private val mExceptionHandlers = CopyOnWriteArrayList<NativeModuleCallExceptionHandler>()
    /**
     * Created with `this` during construction; the handler keeps only a WeakReference, so it does
     * not keep the host alive.
     */
    private val mNativeModuleCallExceptionHandler: ZRNNativeModuleCallExceptionHandler =
        ZRNNativeModuleCallExceptionHandler(
            this
        )

    /**
     * Same as the primary constructor with developer support turned off.
     */
    @Deprecated("")
    constructor(
        application: Application?,
        jSMainModuleName: String?,
        bundleAssetName: String?,
        reactPackages: List<ReactPackage>?,
    ) : this(application, jSMainModuleName, bundleAssetName, reactPackages, false)

    /**
     * Called by the superclass when it first needs an instance manager; the lifecycle starts at
     * BEFORE_CREATE and the build is wrapped in start and end markers.
     */
    override fun createReactInstanceManager(): ReactInstanceManager {
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START)
        val builder = ReactInstanceManager.builder()
            .setApplication(application).setJSMainModulePath(getJSMainModuleName())
            .setUseDeveloperSupport(useDeveloperSupport).setRedBoxHandler(redBoxHandler)
            .setJavaScriptExecutorFactory(javaScriptExecutorFactory)
            .setJSIModulesPackage(getJSIModulePackage())
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
        // Native exceptions are routed to the registered handlers only outside developer mode
        if (!useDeveloperSupport) builder.setJSExceptionHandler(
            mNativeModuleCallExceptionHandler
        )
        // `packages` calls getPackages(), which builds a new list and stores it in
        // ZRNReactPackageManager each time it runs.
        for (rp in packages) builder.addPackage(rp)
        val jsBundleFile = jsBundleFile
        // A non-null file path from the superclass wins; otherwise the asset name must be
        // non-null, or Assertions.assertNotNull throws and no manager is built.
        if (jsBundleFile != null) builder.setJSBundleFile(jsBundleFile) else builder.setBundleAssetName(
            Assertions.assertNotNull(getBundleAssetName())
        )
        val reactInstanceManager = builder.build()
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END)
        return reactInstanceManager
    }

    override fun getUseDeveloperSupport(): Boolean {
        return useDeveloperSupport
    }

    /**
     * Final order: auto-linked packages from PackageList first, then ZRNReactPackage, SvgPackage,
     * SQLitePluginPackage and the caller's packages; duplicates are not removed.
     */
    override fun getPackages(): List<ReactPackage> {
        val packages: MutableList<ReactPackage> = mutableListOf()
        packages.add(ZRNReactPackage())
        packages.add(SvgPackage())
        packages.add(SQLitePluginPackage())
        if (null != reactPackages && reactPackages.isNotEmpty()) {
            packages.addAll(reactPackages)
        }
        // Only the manually listed packages are stored, not the auto-linked ones added below.
        ZRNReactPackageManager.storeReactPackage(packages)
        val autoPackages = PackageList(this).packages
        autoPackages.addAll(packages)
        return autoPackages
    }

    override fun getJSMainModuleName(): String {
        return (jSMainModuleName ?: super.getJSMainModuleName())
    }

    override fun getBundleAssetName(): String? {
        // In developer mode the constructor's asset name is ignored and only the superclass value
        // is used.
        if (useDeveloperSupport) return super.getBundleAssetName()
        return (bundleAssetName ?: super.getBundleAssetName())
    }


    override fun clear() {
        super.clear()
        // Handlers are dropped together with the instance, so a later instance starts with none
        // registered.
        synchronized(mExceptionHandlers) { mExceptionHandlers.clear() }
    }

    /**
     * Forwards a native module exception to every registered handler.
     */
    fun onHandleException(e: Exception) {
        ZRNLog.e(TAG + " onHandleException called message=" + e.message)
        // A handler that throws has its stack trace printed and does not stop the rest; a handler
        // added during dispatch is not called for this exception.
        for (handler in mExceptionHandlers) {
            try {
                handler.handleException(e)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * Nothing is reported when there is no current React context or when its activity does not
     * implement ZRNLaunchOptionOwner; a null launch option or null field becomes an empty string.
     */
    private fun doAfterException(e: Exception) {
        // Report the exception together with the launch info of the current container
        val message = e.message ?: ""
        val context = reactInstanceManager.currentReactContext
        if (context != null) {
            val activity = context.currentActivity
            if (activity is ZRNLaunchOptionOwner) {
                val launchOption: LaunchOption? = activity.launchOption
                val appKey: String = launchOption?.appKey ?: ""
                val version: String = launchOption?.version ?: ""
                val moduleName: String = launchOption?.moduleName ?: ""
                val loadUrl: String = launchOption?.loadUrl ?: ""
                ZMASLog.warn(message, appKey, "ZRNException")
                ZMASCat.event(message, appKey, null)
                ZRNCatHelper.rnError(loadUrl, appKey, version, moduleName, e)
                // Upload runs after the warn, event and error calls, so it follows the entries
                // just logged.
                ZMASLog.upload()
            }
        }
    }

    fun addNativeModuleCallExceptionHandler(exceptionHandler: NativeModuleCallExceptionHandler) {
        ZRNLog.d(
            TAG + " addNativeModuleCallExceptionHandler called handler=" + exceptionHandler.hashCode()
                    + " curSize=" + mExceptionHandlers.size
        )
        // The contains check compares with equals, so registering the same handler twice keeps a
        // single entry.
        if (!mExceptionHandlers.contains(exceptionHandler)) {
            mExceptionHandlers.add(exceptionHandler)
        }
    }

    fun removeNativeModuleCallExceptionHandler(exceptionHandler: NativeModuleCallExceptionHandler) {
        ZRNLog.d(
            TAG + " removeNativeModuleCallExceptionHandler called handler=" + exceptionHandler.hashCode()
                    + " curSize=" + mExceptionHandlers.size
        )
        // Removing a handler that is not registered does nothing.
        mExceptionHandlers.remove(exceptionHandler)
    }

    /**
     * Whether the current React context is attached to an Activity.
     */
    fun hasActivity(): Boolean {
        var hasActivity = false
        // hasInstance() is checked first because reading reactInstanceManager on a host without
        // one would build it.
        if (hasInstance()) {
            val reactInstanceManager = reactInstanceManager
            if (reactInstanceManager.currentReactContext?.currentActivity != null) {
                hasActivity = true
            }
        }
        return hasActivity
    }

    /**
     * Only installed when developer support is off; see createReactInstanceManager.
     */
    class ZRNNativeModuleCallExceptionHandler(host: ZRNReactNativeHost) :
        NativeModuleCallExceptionHandler {
        private val hostRef: WeakReference<ZRNReactNativeHost>

        /**
         * The stack trace is printed even if the host has been garbage-collected, and then nothing
         * else runs; otherwise the handlers are notified before the report is sent.
         */
        override fun handleException(e: Exception) {
            e.printStackTrace()
            val host = hostRef.get()
            host?.onHandleException(e)
            host?.doAfterException(e)
        }

        init {
            hostRef = WeakReference(host)
        }
    }
}
