/*
 * Forwards React host resume and pause events to JavaScript callbacks that were registered per
 * context. addEvent takes the second segment of a dotted method name and stores the callback id
 * under a key made of that event name, the context's hashCode and "_zrn". It also installs the
 * shared lifecycle listener the first time it is called. On resume or pause, the listener builds
 * the same kind of key from the current activity, or the application context when there is none,
 * and dispatchEvent sends any matching id back to JavaScript. A registration fires only if its
 * context hashes the same as the context current at dispatch time.
 */
package com.brivitro.framework.zrn.modules

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.brivitro.framework.zrn.ZRNEventBus
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.utils.ReadableMapUtil
import java.util.concurrent.ConcurrentHashMap

class ZLifeCycle(val reactContext: ReactApplicationContext) {
    companion object {
        const val TAG = "ZLifeCycle"
    }

    /**
     * Set right after the listener is added, so later addEvent calls skip adding it again.
     */
    @Volatile
    private var mLifecycleEventListenerSet = false

    /**
     * Maps event keys to callback ids; registering the same method for the same context again
     * replaces the earlier id.
     */
    private val mAcceptEvents: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    private val context: Context
        get() = (reactContext.currentActivity ?: reactContext) as Context

    private val mLifecycleEventListener: LifecycleEventListener = object : LifecycleEventListener {
        override fun onHostResume() {
            // Each resume sends both the "will" and the "did" keys one after the other, so a
            // callback registered for either one fires.
            val hashCode = context.hashCode()
            dispatchEvent("viewWillAppear_${hashCode}_zrn")
            dispatchEvent("viewDidAppear_${hashCode}_zrn")
        }

        override fun onHostPause() {
            val hashCode = context.hashCode()
            dispatchEvent("viewWillDisappear_${hashCode}_zrn")
            dispatchEvent("viewDidDisappear_${hashCode}_zrn")
        }

        override fun onHostDestroy() {}
    }

    /**
     * Matches only these four exact strings; addEvent does not call this check itself.
     */
    fun checkSupportMethod(method: String): Boolean {
        if (method == "ZMLifeCycle.viewWillAppear" ||
            method == "ZMLifeCycle.viewDidAppear" ||
            method == "ZMLifeCycle.viewWillDisappear" ||
            method == "ZMLifeCycle.viewDidDisappear") {
            return true
        }
        return false
    }

    /**
     * The listener is installed before the method is validated, so even a rejected call registers
     * it. For example, "ZMLifeCycle.viewDidAppear" with a context hash of 123 is stored as
     * "viewDidAppear_123_zrn".
     */
    fun <T> addEvent(context:Context, params: ReadableMap) {
        addLifecycleEventListener()

        val method = ReadableMapUtil.getString(params, "method")
        val callbackId = ReadableMapUtil.getString(params, "callbackId")
        // A name with no dot, or with more than one dot, does not give two parts, so it is logged
        // and dropped.
        val list = method.split(".")

        val event =
            if (list.size == 2) {
                list[1]
            } else {
                ZRNLog.e("ZLifeCycle addEvent called but method=$method is unavailable")
                return
            }

        val eventName = "${event}_${context.hashCode()}_zrn"
        ZRNLog.d("ZLifeCycle addEvent called event=$event eventName=$eventName")
        mAcceptEvents[eventName] = callbackId
    }

    private fun dispatchEvent(eventName: String) {
        // Keys with no registered callback are ignored without logging.
        val callbackId = mAcceptEvents[eventName] ?: return
        ZRNLog.d("ZLifeCycle dispatchEvent called eventName=$eventName callbackId=$callbackId")
        val writableMap: WritableMap = Arguments.createMap()
        writableMap.putBoolean("disableRemove", true)
        writableMap.putString("callbackId", callbackId)
        // The payload carries the stored id and an empty JSON object as its params.
        writableMap.putString("params", "{}")
        ZRNEventBus.sendEvent(reactContext, "callToJSEvent", writableMap)
    }

    private fun addLifecycleEventListener() {
        if (mLifecycleEventListenerSet) {
            return
        }
        ZRNLog.d("ZLifeCycle addLifecycleEventListener called")
        reactContext.addLifecycleEventListener(mLifecycleEventListener);
        mLifecycleEventListenerSet = true
    }

}
